package idea.gnav;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;
import java.util.StringTokenizer;

/** Kraj nebo okres: "kodUC|nazev|obrazek|zapad|sever|vychod|jih|hranice", hranice jako body "x,y" oddělené mezerou */
public class Uzemi
{
    String kodUC;
    String nazev;
    /** hranice v pixelech mapy republiky */
    Polygon uzemiPoly = new Polygon();
    /** podrobná mapa je načtena */
    boolean nactenBig = false;

    String cestaBig;
    Image obrazekBig;
    int zapad, sever, vychod, jih;

    Applet apl;
    Graphics g;
    UzemiRepublika rep;
    String language;

    Uzemi(String retez, Applet apl, Graphics g, UzemiRepublika rep, String language)
    {
        this.apl = apl;
        this.g = g;
        this.rep = rep;
        this.language = language;
        StringTokenizer st = new StringTokenizer(retez,"|");
        kodUC    = st.nextToken();
        nazev    = st.nextToken();
        cestaBig = st.nextToken();
        zapad    = Integer.parseInt(st.nextToken());
        sever    = Integer.parseInt(st.nextToken());
        vychod   = Integer.parseInt(st.nextToken());
        jih      = Integer.parseInt(st.nextToken());
        StringTokenizer body = new StringTokenizer(st.nextToken()," ");
        while(body.hasMoreTokens())
        {
            StringTokenizer bod = new StringTokenizer(body.nextToken(),",");
            BodNeboPixel p = rep.naPixel(Integer.parseInt(bod.nextToken()), Integer.parseInt(bod.nextToken()));
            uzemiPoly.addPoint(p.x, p.y);
        }
    }

    /** Vybarví území na mapě republiky */
    public void kresli()
    {
        g.setColor(Color.yellow);
        g.fillPolygon(uzemiPoly);
    }

    /** Smaže vybarvení území */
    public void vymaz()
    {
        rep.kresli();
    }

    /** Kreslí podrobnou mapu území na místo mapy republiky; obrázek načte při prvním volání */
    public void kresliBig()
    {
        if(!nactenBig)
        {
            obrazekBig = UzemiRepublika.nactiObrazek(cestaBig, apl, language);
            nactenBig = true;
        }
        rep.kresli(obrazekBig);
    }

    /** Pixel podrobné mapy území */
    BodNeboPixel naPixelBig(int x, int y)
    {
        return UzemiRepublika.naPixel(x, y, obrazekBig, zapad, sever, vychod, jih);
    }
}
