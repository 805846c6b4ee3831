package idea.gnav;

import java.applet.Applet;
import java.awt.Graphics;
import java.awt.Image;

/** Modrý puntík vybrané stanice na mapě republiky */
public class PuntikStanice
{
    Image obrazek;
    /** čistý obrázek mapy republiky, kterým se puntík maže */
    Image frameImage;

    public PuntikStanice(String cesta, UzemiRepublika rep, Applet apl, Graphics g, String language)
    {
        obrazek = UzemiRepublika.nactiObrazek(cesta, apl, language);
        frameImage = rep.obrazek;
    }
}
