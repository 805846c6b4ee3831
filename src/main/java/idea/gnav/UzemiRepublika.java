package idea.gnav;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.util.StringTokenizer;

/** Mapa republiky: "obrazek|zapad|sever|vychod|jih" */
public class UzemiRepublika
{
    Image obrazek;
    int zapad, sever, vychod, jih;

    Color barvaPozadi;
    Applet apl;
    Graphics g;

    public UzemiRepublika(String retez, Color barvaPozadi, Applet apl, Graphics g, String language)
    {
        this.barvaPozadi = barvaPozadi;
        this.apl = apl;
        this.g = g;
        StringTokenizer st = new StringTokenizer(retez,"|");
        obrazek = nactiObrazek(st.nextToken(), apl, language);
        zapad  = Integer.parseInt(st.nextToken());
        sever  = Integer.parseInt(st.nextToken());
        vychod = Integer.parseInt(st.nextToken());
        jih    = Integer.parseInt(st.nextToken());
    }

    /** Načte obrázek z cesty pod document base a počká na něj; nenačtený ohlásí a applet jede dál */
    static Image nactiObrazek(String cesta, Applet apl, String language)
    {
        Image obr = apl.getImage(apl.getDocumentBase(), cesta);
        MediaTracker mt = new MediaTracker(apl);
        mt.addImage(obr, 0);
        try
        {
            mt.waitForID(0);
        }
        catch(InterruptedException e)
        { }
        if(mt.isErrorID(0))
        {
            String zprava = language.equals("ENG") ? "Error - image not loaded: " : "Chyba - obrázek nenačten: ";
            apl.showStatus(zprava + cesta);
            System.out.println(zprava + cesta);
        }
        return obr;
    }

    /** Pixel mapy obr, který dělí její šířku a výšku ve stejném poměru jako bod [x,y] výřez zapad, sever, vychod, jih */
    static BodNeboPixel naPixel(int x, int y, Image obr, int zapad, int sever, int vychod, int jih)
    {
        return new BodNeboPixel((int)((long)(x - zapad) * obr.getWidth(null) / (vychod - zapad)),
                                (int)((long)(sever - y) * obr.getHeight(null) / (sever - jih)));
    }

    /** Pixel mapy republiky */
    BodNeboPixel naPixel(int x, int y)
    {
        return naPixel(x, y, obrazek, zapad, sever, vychod, jih);
    }

    /** Kreslí mapu republiky na barvě pozadí */
    public void kresli()
    {
        kresli(obrazek);
    }

    /** Kreslí mapu na místo mapy republiky, na barvě pozadí */
    void kresli(Image mapa)
    {
        g.setColor(barvaPozadi);
        g.fillRect(0, 0, obrazek.getWidth(null), obrazek.getHeight(null));
        g.drawImage(mapa, 0, 0, apl);
    }

    /** Kreslí čistý obrázek mapy přes to, co je na ní */
    public void prekresli(Image obr)
    {
        g.drawImage(obr, 0, 0, apl);
    }

    /** Kreslí značku se středem v pixelu b */
    void kresli(Image znacka, BodNeboPixel b)
    {
        g.drawImage(znacka, b.x - znacka.getWidth(null)/2, b.y - znacka.getHeight(null)/2, apl);
    }
}
