/*
 * Holds a station type parsed from "nazev|ICtypu|obrazek|obrazekA", with both marker images loaded
 * and waited for at construction. Kresli and KresliA draw the normal or highlighted marker centred
 * on a pixel through the shared map graphics.
 */
package idea.gnav;

import java.applet.Applet;
import java.awt.Graphics;
import java.awt.Image;
import java.util.StringTokenizer;

/** Typ stanice: "nazev|ICtypu|obrazek|obrazekA" */
public class TypStanice
{
    String nazev;
    int ICtypu;
    Image obrazek;
    /** zvýrazněná značka */
    Image obrazekA;

    UzemiRepublika rep;

    public TypStanice(String retez, Applet apl, Graphics g, UzemiRepublika rep, String language)
    {
        this.rep = rep;
        StringTokenizer st = new StringTokenizer(retez,"|");
        nazev     = st.nextToken();
        ICtypu    = Integer.parseInt(st.nextToken());
        obrazek   = UzemiRepublika.nactiObrazek(st.nextToken(), apl, language);
        obrazekA  = UzemiRepublika.nactiObrazek(st.nextToken(), apl, language);
    }

    public void Kresli(BodNeboPixel b)
    {
        rep.kresli(obrazek, b);
    }

    public void KresliA(BodNeboPixel b)
    {
        rep.kresli(obrazekA, b);
    }
}
