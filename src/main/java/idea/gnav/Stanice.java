/*
 * Parses one pipe-separated station record into its ids, name, codes and grid point, and at
 * construction converts that point to a pixel of the country map together with a mouse hit square.
 * Positions on a region or district detailed map stay null until NastavPoziciNaUK or
 * NastavPoziciNaUO is called for that territory.
 */
package idea.gnav;

import java.applet.Applet;
import java.awt.Rectangle;
import java.util.StringTokenizer;

/** Stanice: "ICstanice|nazev|kodUC|kodUCkraje|ICtypu|ICvlastnika|x|y" */
public class Stanice
{
    /** polovina strany čtverce, na který stanice reaguje myší */
    static final int POLOMER = 5;

    int ICstanice;
    String nazev;
    String kodUC;
    String kodUCkraje;
    int ICtypu;
    int ICvlastnika;
    /** poloha v síti */
    BodNeboPixel bod;
    /** index typu ve vTypyStanic */
    int indexVectoruTypu;

    BodNeboPixel poziceInUR, poziceInUK, poziceInUO;
    Rectangle rInUR, rInUK, rInUO;

    UzemiRepublika rep;

    public Stanice(String retez, Applet apl, UzemiRepublika rep)
    {
        this.rep = rep;
        StringTokenizer st = new StringTokenizer(retez,"|");
        ICstanice   = Integer.parseInt(st.nextToken());
        nazev       = st.nextToken();
        kodUC       = st.nextToken();
        kodUCkraje  = st.nextToken();
        ICtypu      = Integer.parseInt(st.nextToken());
        ICvlastnika = Integer.parseInt(st.nextToken());
        // Exactly eight tokens are read in record order. A missing token throws
        // NoSuchElementException, and a non-numeric id or coordinate throws NumberFormatException.
        bod = new BodNeboPixel(Integer.parseInt(st.nextToken()), Integer.parseInt(st.nextToken()));
        poziceInUR = rep.naPixel(bod.x, bod.y);
        rInUR = ctverec(poziceInUR);
    }

    private static Rectangle ctverec(BodNeboPixel b)
    {
        // A square of side 2*POLOMER+1 centred on the pixel. For example, pixel 280,216 gives
        // Rectangle(275, 211, 11, 11), covering 275..285 and 211..221.
        return new Rectangle(b.x - POLOMER, b.y - POLOMER, 2*POLOMER + 1, 2*POLOMER + 1);
    }

    /**
     * The territory scales by the size of its detailed image, so its kresliBig must already have
     * loaded that image before this is called.
     */
    public void NastavPoziciNaUK(UzemiKraj oKraj)
    {
        poziceInUK = oKraj.naPixelBig(bod.x, bod.y);
        rInUK = ctverec(poziceInUK);
    }

    public void NastavPoziciNaUO(UzemiOkres oOkres)
    {
        poziceInUO = oOkres.naPixelBig(bod.x, bod.y);
        rInUO = ctverec(poziceInUO);
    }

    /** Kreslí modrý puntík na mapě republiky */
    public void kresliInUR(PuntikStanice oPuntik)
    {
        rep.kresli(oPuntik.obrazek, poziceInUR);
    }

    public void setIndexT(int index)
    {
        indexVectoruTypu = index;
    }
}
