package idea.gnav;

import java.applet.Applet;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class Vlastnik {

  String nazev;
  int ICvlastnika;


  // Parses "name|id"; on malformed input the fields not yet read keep their defaults.
  public Vlastnik(String retez, Applet apl) {
    try{
    // Empty fields are skipped, so "|5" sets nazev to "5" and leaves ICvlastnika 0.
    StringTokenizer st = new StringTokenizer(retez,"|");
    nazev=st.nextToken();
    ICvlastnika=Integer.parseInt(st.nextToken());
    }catch(NoSuchElementException e){}
    catch(NumberFormatException e){}
  }
}
