/*
 * Region variant of the territory record; it only forwards everything to the shared Uzemi parser.
 */
package idea.gnav;

import java.applet.Applet;
import java.awt.Graphics;

/** Kraj */
public class UzemiKraj extends Uzemi
{
    public UzemiKraj(String retez, Applet apl, Graphics g, UzemiRepublika rep, String language)
    {
        super(retez, apl, g, rep, language);
    }
}
