/*
 * Shows an interactive map navigator: init downloads six line-based data files relative to the
 * page, builds vectors of regions, districts, stations, owners and station types, then answers
 * mouse and keyboard input by drawing straight onto the Graphics taken at start-up. The mode in
 * coSeZobrazuje decides what hover and click do: highlight a region, district or station, open a
 * detailed map, or open a locality's HTML page. Listeners and paint share the fields
 * coJeVykresleno, coJeAktualniSt, coFiltrovat and coJeAktualniFiltr, each an index into the vector
 * the current mode or filter selects, or -1. A bottom control strip mirrors hover, switches modes,
 * leaves detailed maps and can filter by owner.
 */
package idea.gnav;

import java.applet.Applet;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import javax.swing.JOptionPane;

/** GNavApplet
 * @version 0.9.02
 */
public class NavigatorApplet extends Applet
{	
    private static final long serialVersionUID = 7526472185622776149L;
    /** Co se zobrazuje */
    public static enum DisplayMode {nic, kraje, okresy, stanice, krajePodrobne, okresyPodrobne}

    // Polozky applet
    private Label lblVyberCeho 		= new Label("Výběr");
    /**
     * Groups the three mode boxes in chBxsVyber so that at most one is on; box 0 switches to
     * regions, box 1 to districts and box 2 to localities through the listeners attached in
     * setAllListeners.
     */
    private CheckboxGroup rbtnVyber = new CheckboxGroup();
    /**
     * The array starts with null slots; init fills all three before constrain places them or any
     * listener is attached, so nothing may touch them earlier.
     */
    private Checkbox 	  chBxsVyber[] = new Checkbox[3];
    private Label 		  lblVyberK 	= new Label("Kraj");
    private Label 		  lblVyberO 	= new Label("Okres");
    private Label 		  lblVyberS 	= new Label("Lokalita");
    /**
     * The three choices hold names in the same order as vKraje, vOkresy and vStanice, so a choice
     * index and a vector index are interchangeable; hover calls select(i) and the item listeners
     * read getSelectedIndex() on that basis.
     */
    private Choice 		  cbxVyberK 	= new Choice();
    private Choice 		  cbxVyberO 	= new Choice();
    private Choice 		  cbxVyberS 	= new Choice();
    /**
     * Enabled only while a detailed region or district map is shown; its action returns to the
     * matching overview mode.
     */
    private Button 		  btnZpet 		= new Button("Zpět");

    /**
     * Filter switch; it stays disabled until an owner is picked in cbxFiltrVl, and turning it on
     * or off redraws the detailed map with only the matching stations or with all of them.
     */
    private Checkbox	  chbxFiltr		= new Checkbox("Filtr:",false);
    private CheckboxGroup rbtnFiltr		= new CheckboxGroup();
    /**
     * Single-element radio array; its one box selects owner filtering by setting coFiltrovat to 1.
     */
    private Checkbox 	  chBxsFiltr[]  = new Checkbox[1];
    /**
     * Filled in vTypyStanic order, so its selected index is a vTypyStanic index whenever
     * coFiltrovat is 0.
     */
    private Choice 		  cbxFiltrTS 	= new Choice();
    /**
     * Filled in vVlastnici order; its selected index becomes coJeAktualniFiltr when coFiltrovat is
     * 1.
     */
    private Choice 		  cbxFiltrVl 	= new Choice();

    /**
     * One GridBagLayout instance serves the applet and all four panels; constrain registers each
     * component's constraints in this object keyed by the component.
     */
    private GridBagLayout gridBagLayout = new GridBagLayout();

    /**
     * Outer strip that holds p1, p2, p3 and the back button side by side in one row.
     */
    private Panel pApletu;
    /**
     * Mode label and the three mode radios.
     */
    private Panel p1;
    /**
     * Region, district and locality labels with their choices; only one row is visible at a time
     * outside the detailed views.
     */
    private Panel p2;
    /**
     * Filter switch, owner radio and owner choice.
     */
    private Panel p3;

    // Mapa a ofarbené body
    UzemiRepublika oRepublika; // drzi mapu
    /**
     * Created at the end of setAllProperties from the P_blue.gif path; kresliInUR draws the
     * station marker with it, and its frameImage is handed to oRepublika.prekresli whenever the
     * marker moves.
     */
    PuntikStanice oPuntik;	   // drzi obrazek puntiku stanice

    /**
     * Obtained once in init and passed into the map, region, district and type constructors;
     * KresliBodyInUR also draws through it, so its dots appear immediately instead of waiting for
     * paint.
     */
    Graphics gAplet;

    // Vektory dat (kraje, okresy, stanice, vlastnici a typystanic)
    Vector<UzemiKraj> vKraje;
    /**
     * Each vector is filled in file order, one non-empty data line per element, so element
     * positions match the choice items and the indexes kept in the co* fields.
     */
    Vector<UzemiOkres> vOkresy;
    Vector<Stanice> vStanice;
    Vector<Vlastnik> vVlastnici;
    /**
     * Stations keep an index into this vector in indexVectoruTypu, set at the end of
     * setAllProperties, and the detailed views draw each station ball through that index.
     */
    Vector<TypStanice> vTypyStanic;

    /** Co se zobrazuje */
    public DisplayMode coSeZobrazuje = DisplayMode.stanice;
    /** Co je vykresleno - index */
    public int coJeVykresleno = -1;
    /** Co je aktuální stanice - index */
    public int coJeAktualniSt = -1;
    /** Co filtrovat - index */
    public int coFiltrovat = -1;
    /** Co je aktuální filtr - index */
    public int coJeAktualniFiltr = -1;
    /** Filtruje se */
    public boolean filtruJeSe = false;
    /** poprvé */
    public boolean poprve = true;

    /** jazyk */
    public String language;
    /** subsystem */
    protected String subsystem = "pollution";
    /** barva pozadí mapy */
    public Color barvaPozadiObr;
    /** applet byl inicializován úspěšně */
    private boolean succesfullyInitialized = false;

    /** extensou dat (defaultně ".data") */
    private String extension = ".data";

    /**
     * Returns a fixed bilingual description string that does not depend on any applet state.
     */
    public String getAppletInfo()
    {
        return "Grafický navigátor / Graphics navigator. Copyright ©2004-2006 Example Software s.r.o.";
    }

    /**
     * Sets colours and the shared Graphics, reads page parameters, loads all data and, only if
     * that succeeds, registers the mouse handlers, builds and labels the control strip and wires
     * the component listeners. On a load failure it returns with no listeners or panels, and paint
     * then draws nothing.
     */
    public void init()
    {
        setSize(800,600);
        // The hex text goes through string2Color: 0x40B9FF is 4241919, giving red 64, green 185
        // and blue 255; the same colour is stored in barvaPozadiObr, which the map object receives
        // at construction.
        setBackground(string2Color("40B9FF"));
        barvaPozadiObr = string2Color("40B9FF");
        setForeground(Color.black);
        // Must run before setAllProperties, which passes gAplet into the map, region, district and
        // type constructors.
        gAplet = getGraphics();

        try
        {
            // subsystem and extension keep the field defaults unless the page supplies them.
            // Only an exception here forces language to "ENG".
            language  = getParameter("language");
            if(getParameter("subsystem") != null) subsystem = getParameter("subsystem");
            if(getParameter("extension") != null) extension = getParameter("extension");
        }
        catch(Exception e)
        {
            // Reached on any exception from getParameter; values read before the failure stay, and
            // language is set to English.
            language  = "ENG";
        }

        // Upper-casing lets 'eng' or 'Eng' count as English; any other value, null included,
        // becomes 'CZ' in the else branch, so from here on language is only ever 'ENG' or 'CZ'.
        if(language != null) language = language.toUpperCase();
        if (language != null && language.equals("ENG"))
            showStatus("Downloading data ...");
        else
        {
            language = "CZ";
            showStatus("Načítání dat ...");
        }

        // vlastní načítání dat
        this.succesfullyInitialized = setAllProperties();
        // problém s načtením dat ?? tedy asi i nějaký další problém s appletem - výskok bez dalšího postupu
        if (!succesfullyInitialized) return;

        // MouseListener
        addMouseListener(new MouseListener()
        {
            // A click acts by coSeZobrazuje: in regions or districts mode it opens the detailed
            // map of the polygon under the pointer; in localities mode and in both detailed modes
            // it opens the locality page of each station whose hit rectangle contains the pointer;
            // mode nic does nothing.
            public void mouseClicked(MouseEvent e)
            {
                switch(coSeZobrazuje)
                {
                    case kraje:
                        // Every region is tested, and the click switches to krajePodrobne without
                        // changing coJeVykresleno, so the detailed view and later paints use the
                        // region that hover last stored there.
                        for(int i = 0; i < vKraje.size();i++)
                        {
                            if(vKraje.elementAt(i).uzemiPoly.contains(e.getPoint()))
                            {
                                //*** KRAJE
                                if(vKraje.elementAt(i).nactenBig)
                                    vKraje.elementAt(i).kresliBig();
                                else
                                {
                                    // Station positions on the big map are computed only on the
                                    // branch where nactenBig is false, and only after kresliBig
                                    // has run for that region.
                                    vKraje.elementAt(i).kresliBig();
                                    NastavPoziceStanicNaUK(vKraje.elementAt(i));
                                }
                                // Draws a ball for each station of this region, plus the 'A_'
                                // stations when the region code is 'S_'.
                                paintBallsInUK(vKraje.elementAt(i).kodUC);

                                // Locks the mode radios and choices while the detailed map is
                                // shown; only the owner radio, the choice matching the current
                                // coFiltrovat and the back button become usable, and the filter
                                // switch keeps its state until an owner is picked.
                                setEnabledP1(false);
                                setEnabledP2(false);
                                chBxsFiltr[0].setEnabled(true);
                                if(coFiltrovat == 0) cbxFiltrTS.setEnabled(true);
                                if(coFiltrovat == 1) cbxFiltrVl.setEnabled(true);
                                btnZpet.setEnabled(true);
                                btnZpet.requestFocus();
                                // The locality row is shown but stays disabled by setEnabledP2;
                                // hover still calls select on it to show the name of the station
                                // under the pointer.
                                lblVyberS.setVisible(true);
                                cbxVyberS.setVisible(true);
                                // The loop keeps going after a match, so if several polygons
                                // contained the point each would be drawn in turn and the last one
                                // drawn stays on screen.
                                coSeZobrazuje = DisplayMode.krajePodrobne;
                            }
                        }
                    break;

                    case okresy:
                        for(int i = 0; i < vOkresy.size(); i++)
                        {
                            // Same flow as regions, but for districts with their own polygons and
                            // the krajePodrobne counterpart okresyPodrobne.
                            if(vOkresy.elementAt(i).uzemiPoly.contains(e.getPoint()))
                            {
                                //*** OKRESY
                                if(vOkresy.elementAt(i).nactenBig)
                                    vOkresy.elementAt(i).kresliBig();
                                else
                                {
                                    vOkresy.elementAt(i).kresliBig();
                                    // Districts place stations by comparing the full kodUC,
                                    // whereas regions compare only its first two characters.
                                    NastavPoziceStanicNaUO(vOkresy.elementAt(i));
                                }
                                // Only stations whose kodUC equals this district's code get a
                                // ball.
                                paintBallsInUO(vOkresy.elementAt(i).kodUC);

                                setEnabledP1(false);
                                setEnabledP2(false);
                                chBxsFiltr[0].setEnabled(true);
                                if(coFiltrovat == 0) cbxFiltrTS.setEnabled(true);
                                if(coFiltrovat == 1) cbxFiltrVl.setEnabled(true);
                                btnZpet.setEnabled(true);
                                btnZpet.requestFocus();
                                lblVyberS.setVisible(true);
                                cbxVyberS.setVisible(true);
                                coSeZobrazuje = DisplayMode.okresyPodrobne;
                            }
                        }
                    break;

                    // Overview localities mode: each station is hit-tested with its rectangle on
                    // the whole map (rInUR), and every matching station opens its own page.
                    case stanice:
                        for(int i = 0; i < vStanice.size(); i++)
                            if(vStanice.elementAt(i).rInUR.contains(e.getPoint()))
                            {
                                // Pads the station number with leading zeros to four digits: 37
                                // becomes '0037', giving './pollution_locality/loc_0037.html'
                                // relative to the page with the default subsystem; numbers of four
                                // or more digits are used unchanged.
                                String sIC = String.valueOf(vStanice.elementAt(i).ICstanice);
                                while(sIC.length()<4)
                                    sIC = "0"+sIC;
                                // A malformed URL is ignored without any message; a URL that
                                // builds but cannot be opened is reported by the dialog in
                                // showDocument.
                                try
                                {
                                    showDocument(new URL(getDocumentBase(),"./"+subsystem+"_locality/loc_"+sIC+".html"));
                                }
                                catch(MalformedURLException E)
                                { }
                            }
                    break;

                    case krajePodrobne:
                        {
                            // coJeVykresleno still holds the region chosen before entering the
                            // detailed view; pomKod is its region code.
                            String pomKod = vKraje.elementAt(coJeVykresleno).kodUC;
                            for(int i = 0; i < vStanice.size(); i++)
                            {
                                // A station qualifies by region code: for region 'S_' stations
                                // coded 'A_' or 'S_' count, otherwise kodUCkraje must equal the
                                // region code; only then is the point tested against the station's
                                // rectangle on the big region map (rInUK).
                                if(
                                	(pomKod.compareTo("S_") != 0 ?
                                	 vStanice.elementAt(i).kodUCkraje.compareTo(pomKod) == 0 :
                                	 vStanice.elementAt(i).kodUCkraje.compareTo("A_") == 0 ||
                                	 vStanice.elementAt(i).kodUCkraje.compareTo("S_") == 0) &&
                                	vStanice.elementAt(i).rInUK.contains(e.getPoint()))
                                {
                                    String sIC = String.valueOf(vStanice.elementAt(i).ICstanice);
                                    while(sIC.length()<4)
                                        sIC = "0"+sIC;
                                    try
                                    {
                                        showDocument(new URL(getDocumentBase(),"./"+subsystem+"_locality/loc_"+sIC+".html"));
                                    }
                                    catch(MalformedURLException E)
                                    { }
                                }
                            }
                        }
                    break;

                    case okresyPodrobne:
                        {
                            // District detail: the station's full kodUC must equal the district
                            // code, and the point is tested against its rectangle on the big
                            // district map (rInUO).
                            String pomKod = vOkresy.elementAt(coJeVykresleno).kodUC;
                            for(int i = 0; i < vStanice.size(); i++)
                            {
                                if(vStanice.elementAt(i).kodUC.compareTo(pomKod) == 0 &&
                                   vStanice.elementAt(i).rInUO.contains(e.getPoint())   )
                                {
                                    String sIC = String.valueOf(vStanice.elementAt(i).ICstanice);
                                    while(sIC.length()<4)
                                        sIC = "0"+sIC;
                                    try
                                    {
                                        showDocument(new URL(getDocumentBase(),"./"+subsystem+"_locality/loc_"+sIC+".html"));
                                    }
                                    catch(MalformedURLException E)
                                    { }
                                }
                            }
                        }
                    break;
                }
            }

            // Clears any status text, such as the loading message set in init, when the pointer
            // enters or leaves.
            public void mouseEntered(MouseEvent e)
            { showStatus(""); }

            public void mouseExited(MouseEvent e)
            { showStatus(""); }

            public void mousePressed(MouseEvent e)
            {}

            public void mouseReleased(MouseEvent e)
            {}
        });

        // MouseMotionListener
        addMouseMotionListener(new MouseMotionListener()
        {
            public void mouseDragged(MouseEvent e)
            {}

            // Hover drives highlighting: in overview modes it moves the single highlight to the
            // region, district or station under the pointer and mirrors it in the matching choice;
            // in the detailed modes it moves the station highlight and respects an active filter.
            // Redrawing happens only when the index changes, so moving within one shape costs only
            // the hit tests.
            public void mouseMoved(MouseEvent e)
            {
                switch(coSeZobrazuje)
                {
                    case kraje:
                        for(int i = 0; i < vKraje.size(); i++)
                            if(vKraje.elementAt(i).uzemiPoly.contains(e.getPoint()))
                            {
                                //*** KRAJE
                                if(i!=coJeVykresleno)
                                {
                                    // -1 means nothing is highlighted yet; otherwise the old
                                    // highlight is erased with vymaz before the new one is drawn.
                                    if(coJeVykresleno != -1)
                                        vKraje.elementAt(coJeVykresleno).vymaz();

                                    vKraje.elementAt(i).kresli();
                                    coJeVykresleno = i;
                                    // Choice.select does not fire an ItemEvent, so this keeps the
                                    // choice in step without running its item listener.
                                    cbxVyberK.select(i);
                                }
                            }
                    break;

                    case okresy:
                        for(int i = 0; i < vOkresy.size(); i++)
                            if(vOkresy.elementAt(i).uzemiPoly.contains(e.getPoint()))
                            {
                                //*** OKRESY
                                if(i!=coJeVykresleno)
                                {
                                    if(coJeVykresleno != -1)
                                        vOkresy.elementAt(coJeVykresleno).vymaz();

                                    vOkresy.elementAt(i).kresli();
                                    coJeVykresleno = i;
                                    // Mirrors the hovered district in the district choice, again
                                    // without triggering its listener.
                                    cbxVyberO.select(i);
                                }
                            }
                    break;

                    case stanice:
                        // Stations are hit-tested with rInUR, the rectangle on the overall map.
                        for(int i = 0; i < vStanice.size(); i++)
                            if(vStanice.elementAt(i).rInUR.contains(e.getPoint()))
                            {
                                // **** STANICE
                                if(i!=coJeVykresleno)
                                {
                                    if(coJeVykresleno!=-1)
                                    {
                                        // Redraws the map through prekresli and then repaints
                                        // every red dot before the new marker is drawn at station
                                        // i.
                                        oRepublika.prekresli(oPuntik.frameImage);
                                        KresliBodyInUR();
                                    }


                                    vStanice.elementAt(i).kresliInUR(oPuntik);
                                    coJeVykresleno = i;
                                    cbxVyberS.select(i);
                                }
                            }
                    break;

                    case krajePodrobne:
                        {
                            // coJeAktualniSt is the highlighted station in the detailed view, or
                            // -1 for none; the i != coJeAktualniSt test below stops repeated
                            // redraws while the pointer stays on one station.
                            String pomKod = vKraje.elementAt(coJeVykresleno).kodUC;
                            for(int i = 0; i < vStanice.size(); i++)
                            {
                                // In the "S_" region stations coded "A_" or "S_" react to hover,
                                // as they do to a click.
                                if(	(pomKod.compareTo("S_") != 0 ?
                                     vStanice.elementAt(i).kodUCkraje.compareTo(pomKod) == 0 :
                                     vStanice.elementAt(i).kodUCkraje.compareTo("A_") == 0 ||
                                     vStanice.elementAt(i).kodUCkraje.compareTo("S_") == 0) &&
                                    vStanice.elementAt(i).rInUK.contains(e.getPoint()) &&
                                    (i != coJeAktualniSt) )
                                    {
                                        // **KRAJE - PODROBNÉ
                                        if(filtruJeSe)
                                        {
                                            // With the filter on, only stations of the chosen type
                                            // (coFiltrovat 0) or owner (coFiltrovat 1) can be
                                            // highlighted; coJeAktualniFiltr indexes vTypyStanic
                                            // or vVlastnici accordingly, and other stations are
                                            // ignored by hover.
                                            switch(coFiltrovat)
                                            {
                                                case 0: // Typy
                                                    // coJeAktualniFiltr must be a valid type index here;
                                                    // it is set by the type choice's listener.
                                                    int ICts = vTypyStanic.elementAt(coJeAktualniFiltr).ICtypu;
                                                    if(vStanice.elementAt(i).ICtypu == ICts)
                                                    {
                                                        // Redraws the previously highlighted station with
                                                        // the plain Kresli image of its own type, then draws
                                                        // the new one with KresliA; both look the type up
                                                        // through indexVectoruTypu.
                                                        if(coJeAktualniSt!=-1)
                                                        {
                                                            BodNeboPixel b = vStanice.elementAt(coJeAktualniSt).poziceInUK;
                                                            int pom = vStanice.elementAt(coJeAktualniSt).indexVectoruTypu;
                                                            vTypyStanic.elementAt(pom).Kresli(b);
                                                        }

                                                        BodNeboPixel b = vStanice.elementAt(i).poziceInUK;
                                                        int pom = vStanice.elementAt(i).indexVectoruTypu;
                                                        vTypyStanic.elementAt(pom).KresliA(b);
                                                        // Storing i is what lets paint and the filter switch
                                                        // redraw this highlight later, and what makes the
                                                        // next hover restore it to the plain image.
                                                        coJeAktualniSt = i;
                                                        cbxVyberS.select(i);
                                                    }
                                                break;

                                                case 1: // Vlastníci
                                                    // The owner filter only changes which stations
                                                    // qualify; the ball is still drawn with the
                                                    // station's type image via indexVectoruTypu.
                                                    int ICvl = vVlastnici.elementAt(coJeAktualniFiltr).ICvlastnika;
                                                    if(vStanice.elementAt(i).ICvlastnika == ICvl)
                                                    {
                                                        if(coJeAktualniSt!=-1)
                                                        {
                                                            BodNeboPixel b = vStanice.elementAt(coJeAktualniSt).poziceInUK;
                                                            int pom = vStanice.elementAt(coJeAktualniSt).indexVectoruTypu;
                                                            vTypyStanic.elementAt(pom).Kresli(b);
                                                        }

                                                        BodNeboPixel b = vStanice.elementAt(i).poziceInUK;
                                                        int pom = vStanice.elementAt(i).indexVectoruTypu;
                                                        vTypyStanic.elementAt(pom).KresliA(b);
                                                        coJeAktualniSt = i;
                                                        cbxVyberS.select(i);
                                                    }
                                                break;
                                            }
                                        }
                                        else
                                        {
                                            // Without a filter every station of the region that
                                            // passed the code and hit tests qualifies.
                                            if(coJeAktualniSt!=-1)
                                            {
                                                BodNeboPixel b = vStanice.elementAt(coJeAktualniSt).poziceInUK;
                                                int pom = vStanice.elementAt(coJeAktualniSt).indexVectoruTypu;
                                                vTypyStanic.elementAt(pom).Kresli(b);
                                            }

                                            BodNeboPixel b = vStanice.elementAt(i).poziceInUK;
                                            int pom = vStanice.elementAt(i).indexVectoruTypu;
                                            vTypyStanic.elementAt(pom).KresliA(b);
                                            coJeAktualniSt = i;
                                            cbxVyberS.select(i);
                                        }

                                    }
                            }
                        }
                    break;

                    case okresyPodrobne:
                        {
                            String pomKod = vOkresy.elementAt(coJeVykresleno).kodUC;
                            for(int i = 0; i < vStanice.size(); i++)
                            {
                                // District detail uses the full kodUC and the rInUO rectangle,
                                // with no special region codes.
                                if( vStanice.elementAt(i).kodUC.compareTo(pomKod) == 0 &&
                                    vStanice.elementAt(i).rInUO.contains(e.getPoint()) &&
                                    i != coJeAktualniSt )
                                    {
                                        //* OKRES - PODROBNÉ
                                        if(filtruJeSe)
                                        {
                                            switch(coFiltrovat)
                                            {
                                                case 0:
                                                    int ICts = vTypyStanic.elementAt(coJeAktualniFiltr).ICtypu;
                                                    if(vStanice.elementAt(i).ICtypu == ICts)
                                                    {
                                                        if(coJeAktualniSt!=-1)
                                                        {
                                                            // District views use poziceInUO, computed by
                                                            // NastavPoziceStanicNaUO, instead of poziceInUK.
                                                            BodNeboPixel b = vStanice.elementAt(coJeAktualniSt).poziceInUO;
                                                            int pom = vStanice.elementAt(coJeAktualniSt).indexVectoruTypu;
                                                            vTypyStanic.elementAt(pom).Kresli(b);
                                                        }
                                                        BodNeboPixel b = vStanice.elementAt(i).poziceInUO;
                                                        int pom = vStanice.elementAt(i).indexVectoruTypu;
                                                        vTypyStanic.elementAt(pom).KresliA(b);
                                                        coJeAktualniSt = i;
                                                        cbxVyberS.select(i);
                                                    }
                                                break;

                                                case 1:
                                                    int ICvl = vVlastnici.elementAt(coJeAktualniFiltr).ICvlastnika;
                                                    if(vStanice.elementAt(i).ICvlastnika == ICvl)
                                                    {
                                                        if(coJeAktualniSt!=-1)
                                                        {
                                                            BodNeboPixel b = vStanice.elementAt(coJeAktualniSt).poziceInUO;
                                                            int pom = vStanice.elementAt(coJeAktualniSt).indexVectoruTypu;
                                                            vTypyStanic.elementAt(pom).Kresli(b);
                                                        }

                                                        BodNeboPixel b = vStanice.elementAt(i).poziceInUO;
                                                        int pom = vStanice.elementAt(i).indexVectoruTypu;
                                                        vTypyStanic.elementAt(pom).KresliA(b);
                                                        coJeAktualniSt = i;
                                                        cbxVyberS.select(i);
                                                    }
                                                break;
                                            }

                                        }
                                        else
                                        {
                                            // Unfiltered district hover: restore the old station
                                            // with Kresli, highlight the new one with KresliA and
                                            // mirror it in the locality choice.
                                            if(coJeAktualniSt!=-1)
                                            {
                                                BodNeboPixel b = vStanice.elementAt(coJeAktualniSt).poziceInUO;
                                                int pom = vStanice.elementAt(coJeAktualniSt).indexVectoruTypu;
                                                vTypyStanic.elementAt(pom).Kresli(b);
                                            }

                                            BodNeboPixel b = vStanice.elementAt(i).poziceInUO;
                                            int pom = vStanice.elementAt(i).indexVectoruTypu;
                                            vTypyStanic.elementAt(pom).KresliA(b);
                                            coJeAktualniSt = i;
                                            cbxVyberS.select(i);
                                        }
                                    }
                            }
                        }
                    break;
                }
            }
        });

        // * Výběr ***********************************************************
        chBxsVyber[0] = new Checkbox("kraje", rbtnVyber, false);
        chBxsVyber[1] = new Checkbox("okresu", rbtnVyber, false);
        chBxsVyber[2] = new Checkbox("lokality", rbtnVyber, false);

        // * 1. Panel ********************************************************
        p1 = new Panel(gridBagLayout);
        // p1 puts the mode label in column 0 and the three radios stacked in column 1, rows 0 to
        // 2, with the NORTHWEST anchor and no stretching of the short constrain overload.
        p1.setBackground(Color.lightGray);
        constrain(p1, lblVyberCeho, 0, 0, 1, 1);
        constrain(p1, chBxsVyber[0], 1, 0, 1, 1);
        constrain(p1, chBxsVyber[1], 1, 1, 1, 1);
        constrain(p1, chBxsVyber[2], 1, 2, 1, 1);

        // naplnění cb

        for(int i = 0; i < vKraje.size(); i++)
            cbxVyberK.addItem(vKraje.elementAt(i).nazev);

        // Items are added in vector order, which is what makes each choice index equal to a vector
        // index.
        for(int i = 0; i < vOkresy.size(); i++)
            cbxVyberO.addItem(vOkresy.elementAt(i).nazev);

        for(int i = 0; i < vStanice.size(); i++)
            cbxVyberS.addItem(vStanice.elementAt(i).nazev);

        // * 2. Panel ********************************************************
        p2 = new Panel(gridBagLayout);
        p2.setBackground(Color.lightGray);

        // Labels go in column 0 and choices in column 1, one row each for region, district and
        // locality; the first paint hides all six and the mode listeners show one pair at a time.
        constrain(p2, lblVyberK, 0, 0, 1, 1);
        constrain(p2, lblVyberO, 0, 1, 1, 1);
        constrain(p2, lblVyberS, 0, 2, 1, 1);
        constrain(p2, cbxVyberK, 1, 0, 1, 1);
        constrain(p2, cbxVyberO, 1, 1, 1, 1);
        constrain(p2, cbxVyberS, 1, 2, 1, 1);

        // * 3. Panel ********************************************************
        chBxsFiltr[0] = new Checkbox("vlastník", rbtnFiltr, false);

        for(int i = 0; i < vTypyStanic.size(); i++)
            cbxFiltrTS.addItem(vTypyStanic.elementAt(i).nazev);

        for(int i = 0; i < vVlastnici.size(); i++)
            cbxFiltrVl.addItem(vVlastnici.elementAt(i).nazev);

        p3 = new Panel(gridBagLayout);
        p3.setBackground(Color.lightGray);
        // Row 0 of p3, left to right: filter switch, owner radio, owner choice.
        constrain(p3, chbxFiltr, 0, 0, 1, 1);
        constrain(p3, chBxsFiltr[0], 1, 0, 1, 1);
        constrain(p3, cbxFiltrVl, 2, 0, 1, 1);

        // * Applet **********************************************************
        pApletu = new Panel(gridBagLayout);
        pApletu.setBackground(Color.lightGray);

        // The four parts share one row: p1 anchored WEST with a 5-pixel left inset, p2 anchored
        // WEST with a 3-pixel top inset, p3 anchored EAST, and the back button filling its cell
        // with 5 pixels on each side; equal weights of 1.0 share spare width among the cells.
        constrain(pApletu, p1, 0, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 1.0, 1.0, 0, 5, 0, 0);
        constrain(pApletu, p2, 1, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 1.0, 1.0, 3, 0, 0, 0);
        constrain(pApletu, p3, 2, 0, 1, 1, GridBagConstraints.NONE,	GridBagConstraints.EAST, 1.0, 1.0, 0, 0, 0, 0);
        constrain(pApletu, btnZpet, 3, 0, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.EAST, 1.0, 1.0, 5, 5, 5, 5);

        // The applet uses the same GridBagLayout object, which lets constrain cast this
        // container's layout as well.
        setLayout(gridBagLayout);
        // The strip spans a 2 by 2 cell, stretches horizontally and is anchored SOUTHWEST; with
        // weights of 1.0 it owns the whole area and so sits at the bottom, 10 pixels in from left
        // and right and 7 above the lower edge.
        constrain(this, pApletu, 0, 0, 2, 2, GridBagConstraints.HORIZONTAL, GridBagConstraints.SOUTHWEST, 1.0, 1.0, 0, 10, 7, 10);

        // Czech texts come from the field initialisers, so only English needs relabelling;
        // language holds only 'ENG' or 'CZ' here.
        if(language.compareTo("ENG")==0)
        {
            lblVyberCeho.setText("Select");
            chBxsVyber[0].setLabel("regions");
            chBxsVyber[1].setLabel("districts");
            chBxsVyber[2].setLabel("localities");
            lblVyberK.setText("Region");
            lblVyberO.setText("District");
            lblVyberS.setText("Locality");
            chbxFiltr.setLabel("Filter");
            chBxsFiltr[0].setLabel("owner");
            btnZpet.setLabel("Back");
        }

        // The listeners refer to the components, choices and vectors built above, so this call
        // must stay after them.
        setAllListeners();

        // The filter controls and back button start disabled; entering a detailed map enables the
        // owner radio, one filter choice and the back button.
        setEnabledP3(false);
        btnZpet.setEnabled(false);
    }

    /** Vykreslí applet */
    public void paint(Graphics g)
    {
        // After a failed load the map object or the vectors may not be filled, so paint draws
        // nothing at all.
        if(!succesfullyInitialized) return;

        // The first paint draws the map, hides all choice rows and, in the default localities
        // mode, ticks the localities radio, draws every station dot and shows the locality choice;
        // the flag limits this set-up to one run.
        if(poprve)
        {
            oRepublika.kresli();
            lblVyberK.setVisible(false);
            lblVyberO.setVisible(false);
            lblVyberS.setVisible(false);
            cbxVyberK.setVisible(false);
            cbxVyberO.setVisible(false);
            cbxVyberS.setVisible(false);
            chBxsVyber[0].requestFocus();
            poprve = false;
            if(coSeZobrazuje==DisplayMode.stanice)
            {
                chBxsVyber[2].setState(true);
                chBxsVyber[2].requestFocus();
                KresliBodyInUR();
                lblVyberS.setVisible(true);
                cbxVyberS.setVisible(true);
            }
        }
        // A -1 index becomes 0 so the switch below can call elementAt; a repaint right after a
        // mode change therefore highlights element 0, and on the first paint in localities mode
        // station 0 gets the marker. The vector for the current mode must not be empty.
        if(coJeVykresleno < 0) coJeVykresleno=0;

        switch(coSeZobrazuje)
        {
            case nic:
                oRepublika.kresli();
            break;

            case kraje:
                oRepublika.kresli();
                vKraje.elementAt(coJeVykresleno).kresli();
            break;

            case okresy:
                oRepublika.kresli();
                vOkresy.elementAt(coJeVykresleno).kresli();
            break;

            // Map first, then all dots, then the marker, so the marker ends up on top.
            case stanice:
                oRepublika.kresli();
                KresliBodyInUR();
                vStanice.elementAt(coJeVykresleno).kresliInUR(oPuntik);
            break;

            // Detailed views repaint the big map, then either only the stations passing the active
            // filter or, with no filter, all stations of the area; the highlighted station is
            // redrawn last with KresliA so it stays on top.
            case krajePodrobne:
                vKraje.elementAt(coJeVykresleno).kresliBig();
                if(filtruJeSe)
                {
                    // If filtering is on but coFiltrovat or coJeAktualniFiltr is -1, neither
                    // filter branch runs and only the big map and the highlighted station are
                    // drawn.
                    if(coFiltrovat == 0 && coJeAktualniFiltr!=-1)
                    {
                        int ICts = vTypyStanic.elementAt(coJeAktualniFiltr).ICtypu;
                        String kod = vKraje.elementAt(coJeVykresleno).kodUC;
                        for(int i = 0; i < vStanice.size(); i++)
                        {
                            // Region membership takes the first two characters of kodUC, the same
                            // rule NastavPoziceStanicNaUK uses to place stations; the second test
                            // below adds 'A_' stations to region 'S_'.
                            if(vStanice.elementAt(i).kodUC.substring(0,2).compareTo(kod) == 0 && vStanice.elementAt(i).ICtypu == ICts)
                            {
                                BodNeboPixel b = vStanice.elementAt(i).poziceInUK;
                                int pom = vStanice.elementAt(i).indexVectoruTypu;
                                vTypyStanic.elementAt(pom).Kresli(b);
                            }
                            if(kod.compareTo("S_") == 0 && vStanice.elementAt(i).ICtypu == ICts && vStanice.elementAt(i).kodUC.substring(0,2).compareTo("A_")==0)
                            {
                                BodNeboPixel b = vStanice.elementAt(i).poziceInUK;
                                int pom = vStanice.elementAt(i).indexVectoruTypu;
                                vTypyStanic.elementAt(pom).Kresli(b);
                            }
                        }
                    }
                    if(coFiltrovat == 1 && coJeAktualniFiltr!=-1)
                    {
                        // Owner filter: that owner's stations in the region are drawn, each with
                        // its own type's image.
                        int ICvl = vVlastnici.elementAt(coJeAktualniFiltr).ICvlastnika;
                        String kod = vKraje.elementAt(coJeVykresleno).kodUC;
                        for(int i = 0; i < vStanice.size(); i++)
                        {
                            if(vStanice.elementAt(i).kodUC.substring(0,2).compareTo(kod) == 0 && vStanice.elementAt(i).ICvlastnika == ICvl)
                            {
                                BodNeboPixel b = vStanice.elementAt(i).poziceInUK;
                                int pom = vStanice.elementAt(i).indexVectoruTypu;
                                vTypyStanic.elementAt(pom).Kresli(b);
                            }
                            if(kod.compareTo("S_") == 0 && vStanice.elementAt(i).ICvlastnika == ICvl && vStanice.elementAt(i).kodUC.substring(0,2).compareTo("A_")==0)
                            {
                                BodNeboPixel b = vStanice.elementAt(i).poziceInUK;
                                int pom = vStanice.elementAt(i).indexVectoruTypu;
                                vTypyStanic.elementAt(pom).Kresli(b);
                            }
                        }
                    }
                }
                else
                    paintBallsInUK(vKraje.elementAt(coJeVykresleno).kodUC);

                if(coJeAktualniSt!=-1)
                {
                    BodNeboPixel b = vStanice.elementAt(coJeAktualniSt).poziceInUK;
                    int pom = vStanice.elementAt(coJeAktualniSt).indexVectoruTypu;
                    vTypyStanic.elementAt(pom).KresliA(b);
                }
            break;

            case okresyPodrobne:
                vOkresy.elementAt(coJeVykresleno).kresliBig();
                // District counterpart of the region case, with poziceInUO positions and no
                // special codes.
                if(filtruJeSe)
                {
                    if(coFiltrovat == 0 && coJeAktualniFiltr!=-1)
                    {
                        int ICts = vTypyStanic.elementAt(coJeAktualniFiltr).ICtypu;
                        String kod = vOkresy.elementAt(coJeVykresleno).kodUC;
                        for(int i = 0; i < vStanice.size(); i++)
                        {
                            // District membership compares the full kodUC, not its first two
                            // characters.
                            if(vStanice.elementAt(i).kodUC.compareTo(kod) == 0 && vStanice.elementAt(i).ICtypu == ICts)
                            {
                                BodNeboPixel b = vStanice.elementAt(i).poziceInUO;
                                int pom = vStanice.elementAt(i).indexVectoruTypu;
                                vTypyStanic.elementAt(pom).Kresli(b);
                            }
                        }
                    }
                    if(coFiltrovat == 1 && coJeAktualniFiltr!=-1)
                    {
                        int ICvl = vVlastnici.elementAt(coJeAktualniFiltr).ICvlastnika;
                        String kod = vOkresy.elementAt(coJeVykresleno).kodUC;
                        for(int i = 0; i < vStanice.size(); i++)
                        {
                            if(vStanice.elementAt(i).kodUC.compareTo(kod) == 0 && vStanice.elementAt(i).ICvlastnika == ICvl)
                            {
                                BodNeboPixel b = vStanice.elementAt(i).poziceInUO;
                                int pom = vStanice.elementAt(i).indexVectoruTypu;
                                vTypyStanic.elementAt(pom).Kresli(b);
                            }
                        }
                    }
                }
                else
                    paintBallsInUO(vOkresy.elementAt(coJeVykresleno).kodUC);

                if(coJeAktualniSt!=-1)
                {
                    BodNeboPixel b = vStanice.elementAt(coJeAktualniSt).poziceInUO;
                    int pom = vStanice.elementAt(coJeAktualniSt).indexVectoruTypu;
                    vTypyStanic.elementAt(pom).KresliA(b);
                }
            break;
        }
    }

    /** Umisťování komponent na plochu - klasicky */
    public void constrain(Container container, Component component,int grid_x, int grid_y, int grid_width, int grid_height,int fill, int anchor, double weight_x, double weight_y, int top, int left, int bottom, int right)
    {
        // Builds one GridBagConstraints from the arguments, registers it for the component in the
        // container's layout and adds the component. The container must use a GridBagLayout, or
        // the cast throws ClassCastException; the inset arguments come in the order top, left,
        // bottom, right.
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = grid_x;
        c.gridy = grid_y;
        c.gridwidth = grid_width;
        c.gridheight = grid_height;
        c.fill = fill;
        c.anchor = anchor;
        c.weightx = weight_x;
        c.weighty = weight_y;

        // Insets are set only when the four values sum above zero, e.g. (0, 5, 0, 0) gives p1 a
        // 5-pixel left gap; a zero sum keeps the default of no insets.
        if ((top + bottom + left + right) > 0)
            c.insets = new Insets(top, left, bottom, right);

        ((GridBagLayout)container.getLayout()).setConstraints(component, c);
        container.add(component);
    }

    /**
     * Short form for cells inside the panels: no fill, NORTHWEST anchor, zero weights and no
     * insets.
     */
    public void constrain(Container container,Component component, int grid_x, int grid_y, int grid_width, int grid_height)
    {
        constrain(container, component, grid_x, grid_y, grid_width, grid_height,GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0, 0, 0, 0, 0);
    }

    /**
     * Same defaults as the short form, but with caller-given insets.
     */
    public void constrain(Container container, Component component, int grid_x, int grid_y, int grid_width, int grid_height, int top, int left, int bottom, int right)
    {
        constrain(container, component, grid_x, grid_y, grid_width, grid_height,GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0, top, left, bottom, right);
    }

    /** Nastavení datových vektorů
     *  @return boolean načteny data 
     */
    private boolean setAllProperties()
    {
        // Hides the type choice, creates empty vectors and reads six files under
        // '<subsystem>_gnav/data/' relative to the page: main, rg, ds, locality, owners and type,
        // each with the configured extension. A malformed URL or failed read shows a status line
        // and an error dialog and returns false; elements already read stay in the vectors. On
        // success it creates the station marker and links each station to its type.
        cbxFiltrTS.setVisible(false);
        vKraje = new Vector<UzemiKraj>();
        vOkresy = new Vector<UzemiOkres>();
        vStanice = new Vector<Stanice>();
        vVlastnici = new Vector<Vlastnik>();
        vTypyStanic = new Vector<TypStanice>();

        System.out.println("ApletGNav. Version 0.9.02");

        try
        {
            URL documentBase = this.getDocumentBase();
            // Logs the page address that the relative data paths are resolved against.
            System.out.println(documentBase.getProtocol() + "://" + documentBase.getHost() + documentBase.getPath());

            String sDataR = "./"+subsystem+"_gnav/data/main"+extension;
            // With the defaults the regions file resolves to './pollution_gnav/data/rg.data'
            // relative to the page.
            String sDataK = "./"+subsystem+"_gnav/data/rg"+extension;
            String sDataO = "./"+subsystem+"_gnav/data/ds"+extension;
            String sDataS = "./"+subsystem+"_gnav/data/locality"+extension;
            String sDataV = "./"+subsystem+"_gnav/data/owners"+extension;
            String sDataT = "./"+subsystem+"_gnav/data/type"+extension;

            // The main file must be read first: oRepublika, built from its first line, is passed
            // to every region, district, station and type object read later.
            URL mojeURL = new URL(documentBase,sDataR);
            InputStream is = mojeURL.openStream();

            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            // Spins, logging on each pass, until the reader reports input available; the same wait
            // precedes each of the six files.
            while(!br.ready())
                System.out.println("Not ready ! " + mojeURL.toString());

            // Only the first line of the main file is used.
            if(br.ready())
                oRepublika = new UzemiRepublika(br.readLine(),barvaPozadiObr,this,gAplet,language); // *** Republika

            // Only the raw stream is closed; each file gets a fresh URL, stream and reader.
            is.close();

            mojeURL = new URL(documentBase,sDataK);
            is = mojeURL.openStream();
            br = new BufferedReader(new InputStreamReader(is));

            while(!br.ready()) // musi se na to cekat ???!!! :-/
                System.out.println("Not ready ! " + mojeURL.toString());

            // Reading ends at the end of the file. Empty lines are skipped, and each other line
            // builds one UzemiKraj.
            for(String ret = br.readLine(); ret != null; ret = br.readLine())
            {
                if(ret.length()!=0)
                    vKraje.addElement(new UzemiKraj(ret,this,gAplet,oRepublika,language));   // *** Kraje
            }

            is.close();
            // Logs how many regions were read.
            System.out.println("vKraje :"+vKraje.size());

            mojeURL = new URL(documentBase,sDataO);
            is = mojeURL.openStream();
            br = new BufferedReader(new InputStreamReader(is));

            while(!br.ready())
                System.out.println("Not ready ! " + mojeURL.toString());

            for(String ret = br.readLine(); ret != null; ret = br.readLine())
            {
                // Empty lines are skipped; each other line builds one district.
                if(ret.length()!=0)
                    vOkresy.addElement(new UzemiOkres(ret,this,gAplet,oRepublika,language));   // *** Okresy
            }

            is.close();

            mojeURL = new URL(documentBase, sDataS);
            is = mojeURL.openStream();
            br = new BufferedReader(new InputStreamReader(is));

            while(!br.ready())
                System.out.println("Not ready ! "+mojeURL.toString());

            for(String ret = br.readLine(); ret != null; ret = br.readLine()) // *** Stanice
            {
                // Stations receive only the applet and the map, not the Graphics or the language.
                if (ret.length()!=0) vStanice.addElement(new Stanice(ret,this,oRepublika));
            }

            is.close();

            mojeURL = new URL(documentBase,sDataV);
            is = mojeURL.openStream();
            br = new BufferedReader(new InputStreamReader(is));

            while(!br.ready())
                System.out.println("Not ready ! " + mojeURL.toString());

            for(String ret = br.readLine(); ret != null; ret = br.readLine()) // *** Vlastník
            {
                // Each non-empty line builds one owner.
                if(ret.length()!=0) vVlastnici.addElement(new Vlastnik(ret,this));
            }

            is.close();

            mojeURL = new URL(documentBase,sDataT);
            is = mojeURL.openStream();
            br = new BufferedReader(new InputStreamReader(is));

            while(!br.ready())
                System.out.println("Not ready ! " + mojeURL.toString());

            for(String ret = br.readLine(); ret != null; ret = br.readLine()) // *** Typ stanice
            {
                // Each non-empty line builds one station type.
                if(ret.length()!=0)
                    vTypyStanic.addElement(new TypStanice(ret,this,gAplet,oRepublika,language));
            }

            is.close();
        }
        catch(MalformedURLException e)
        {
            // language is already 'ENG' or 'CZ', so the else branch gives the Czech status and log
            // text; the dialog has no parent window.
            if(language.equals("ENG"))
            {
                showStatus("Error - bad URL");
                System.out.println("Error - bad URL "+e.toString());
                JOptionPane.showMessageDialog(null,"Error - bad URL. "+e.toString(),"GNav applet",JOptionPane.ERROR_MESSAGE);
            }
            else
            {
                showStatus("Chyba - špatné URL");
                System.out.println("Chyba - špatné URL "+e.toString());
                JOptionPane.showMessageDialog(null,"Chyba - špatné URL. "+e.toString(),"GNav applet",JOptionPane.ERROR_MESSAGE);
            }
            // false makes init return before building any UI, and paint then draws nothing.
            return false;
        }
        catch(IOException e)
        {
            // Read failures end loading just like a bad URL, with matching status, log and dialog.
            if(language.equals("ENG"))
            {
                showStatus("Error on reading ...");
                System.out.println("Error on reading "+e.toString());
                JOptionPane.showMessageDialog(null,"Error on reading. "+e.toString(),"GNav applet",JOptionPane.ERROR_MESSAGE);
            }
            else
            {
                showStatus("Chyba při čtení ...");
                System.out.println("Chyba při čtení "+e.toString());
                JOptionPane.showMessageDialog(null,"Error on reading. "+e.toString(),"GNav applet",JOptionPane.ERROR_MESSAGE);
            }
            return false;
        }

        // The marker receives oRepublika, so it is created only once the map object exists and all
        // files were read.
        oPuntik = new PuntikStanice("./gnav/images/P_blue.gif",oRepublika,this,gAplet,language);

        // Links each station to the first type with the same ICtypu by storing that type's vector
        // position; e.g. with types of ICtypu 3, 7 and 9, a station of type 7 gets index 1. A
        // station with no matching type gets no index here.
        for(int i = 0; i < vStanice.size(); i++)
            for(int j = 0; j < vTypyStanic.size(); j++)
                if(vStanice.elementAt(i).ICtypu == vTypyStanic.elementAt(j).ICtypu)
                {
                    vStanice.elementAt(i).setIndexT(j);
                    break;
                }
        return true;
    }

    /** Nastavení listenerů na komponenty */
    private void setAllListeners()
    {
        // ItemListener
        // **********
        // výběr
        chBxsVyber[0].addItemListener(new ItemListener()
        {
            // Switching to regions clears what the previous mode showed, either the district
            // highlight and row or the station view, then shows the region row; coJeVykresleno is
            // reset so the next hover or repaint starts afresh.
            public void itemStateChanged(ItemEvent IE)
            {
                if(coSeZobrazuje == DisplayMode.okresy)
                {
                    if(coJeVykresleno != -1)
                    {
                        vOkresy.elementAt(coJeVykresleno).vymaz();
                        coJeVykresleno = -1;
                    }
                    lblVyberO.setVisible(false);
                    cbxVyberO.setVisible(false);
                }

                if(coSeZobrazuje == DisplayMode.stanice)
                {
                    // In localities mode no single element is erased; the whole map is redrawn
                    // with kresli instead.
                    if(coJeVykresleno != -1)
                    {
                        coJeVykresleno = -1;
                    }
                    oRepublika.kresli();
                    lblVyberS.setVisible(false);
                    cbxVyberS.setVisible(false);
                }
                // The mode changes only after the clean-up, because the checks above read the old
                // mode.
                coSeZobrazuje = DisplayMode.kraje;
                lblVyberK.setVisible(true);
                cbxVyberK.setVisible(true);
            }
        });

        chBxsVyber[1].addItemListener(new ItemListener()
        {
            // Mirror of the regions handler: clears a region highlight or the station view, then
            // shows the district row.
            public void itemStateChanged(ItemEvent IE)
            {
                if(coSeZobrazuje == DisplayMode.kraje)
                {
                    if(coJeVykresleno != -1)
                    {
                        vKraje.elementAt(coJeVykresleno).vymaz();
                        coJeVykresleno = -1;
                    }
                    lblVyberK.setVisible(false);
                    cbxVyberK.setVisible(false);
                }

                if(coSeZobrazuje == DisplayMode.stanice)
                {
                    if(coJeVykresleno != -1)
                    {
                        coJeVykresleno = -1;
                    }
                    oRepublika.kresli();
                    lblVyberS.setVisible(false);
                    cbxVyberS.setVisible(false);
                }
                coSeZobrazuje = DisplayMode.okresy;
                lblVyberO.setVisible(true);
                cbxVyberO.setVisible(true);
            }
        });

        chBxsVyber[2].addItemListener(new ItemListener()
        {
            // Switching to localities erases a region or district highlight, then draws every red
            // dot; coJeVykresleno is -1 after either clean-up branch, so no marker shows until the
            // next hover or selection.
            public void itemStateChanged(ItemEvent IE)
            {
                if(coSeZobrazuje == DisplayMode.kraje)
                {
                    if(coJeVykresleno != -1)
                    {
                        vKraje.elementAt(coJeVykresleno).vymaz();
                        coJeVykresleno = -1;
                    }
                    lblVyberK.setVisible(false);
                    cbxVyberK.setVisible(false);
                }

                if(coSeZobrazuje == DisplayMode.okresy)
                {
                    if(coJeVykresleno != -1)
                    {
                        vOkresy.elementAt(coJeVykresleno).vymaz();
                        coJeVykresleno = -1;
                    }
                    lblVyberO.setVisible(false);
                    cbxVyberO.setVisible(false);
                }
                KresliBodyInUR();
                coSeZobrazuje = DisplayMode.stanice;
                lblVyberS.setVisible(true);
                cbxVyberS.setVisible(true);
            }
        });

        cbxVyberK.addItemListener(new ItemListener()
        {
            // Selecting a region erases the old highlight and draws the chosen one, using the item
            // index directly as a vKraje index.
            public void itemStateChanged(ItemEvent IE)
            {
                int i = cbxVyberK.getSelectedIndex();

                if(coJeVykresleno != -1)
                    vKraje.elementAt(coJeVykresleno).vymaz();

                vKraje.elementAt(i).kresli();
                coJeVykresleno = i;
            }
        });

        cbxVyberO.addItemListener(new ItemListener()
        {
            // Same as the region choice, for districts.
            public void itemStateChanged(ItemEvent IE)
            {
                int i = cbxVyberO.getSelectedIndex();
                if(coJeVykresleno != -1)
                    vOkresy.elementAt(coJeVykresleno).vymaz();

                vOkresy.elementAt(i).kresli();
                coJeVykresleno = i;
            }
        });

        cbxVyberS.addItemListener(new ItemListener()
        {
            // Selecting a station redraws the map via prekresli when one was marked, repaints all
            // dots and marks the chosen one, just as hover does.
            public void itemStateChanged(ItemEvent IE)
            {
                int i = cbxVyberS.getSelectedIndex();
                if(coJeVykresleno != -1)
                    oRepublika.prekresli(oPuntik.frameImage);

                KresliBodyInUR();
                vStanice.elementAt(i).kresliInUR(oPuntik);
                coJeVykresleno = i;
            }
        });

        // filtry
        chbxFiltr.addItemListener(new ItemListener()
        {
            // Filter switch. On: sets filtruJeSe, clears the station highlight, locks the rest of
            // panel 3 and redraws the detailed map with only the stations passing the filter. Off:
            // clears the flag, unlocks the owner radio and the current filter's choice, and
            // redraws all stations and any highlight.
            public void itemStateChanged(ItemEvent IE)
            {
                if(chbxFiltr.getState()) // zapnuto
                {
                    filtruJeSe = true;
                    coJeAktualniSt = -1;
                    // setEnabledP3(false) also disables this switch, so it is enabled again at
                    // once to let the user turn filtering off.
                    setEnabledP3(false);
                    chbxFiltr.setEnabled(true);

                    // Only the two detailed modes redraw; in any other mode the flag is set and
                    // nothing is drawn.
                    switch(coSeZobrazuje)
                    {
                        case krajePodrobne:
                            // Same drawing rules as the detailed region case in paint, including
                            // the 'A_' stations on region 'S_'.
                            vKraje.elementAt(coJeVykresleno).kresliBig();
                            if(coFiltrovat == 0 && coJeAktualniFiltr!=-1)
                            {
                                int ICts = vTypyStanic.elementAt(coJeAktualniFiltr).ICtypu;
                                String kod = vKraje.elementAt(coJeVykresleno).kodUC;
                                for(int i = 0; i < vStanice.size(); i++)
                                {
                                    if(vStanice.elementAt(i).kodUC.substring(0,2).compareTo(kod) == 0 && vStanice.elementAt(i).ICtypu == ICts)
                                    {
                                        BodNeboPixel b = vStanice.elementAt(i).poziceInUK;
                                        int pom = vStanice.elementAt(i).indexVectoruTypu;
                                        vTypyStanic.elementAt(pom).Kresli(b);
                                    }
                                    if(kod.compareTo("S_") == 0 && vStanice.elementAt(i).ICtypu == ICts && vStanice.elementAt(i).kodUC.substring(0,2).compareTo("A_")==0)
                                    {
                                        BodNeboPixel b = vStanice.elementAt(i).poziceInUK;
                                        int pom = vStanice.elementAt(i).indexVectoruTypu;
                                        vTypyStanic.elementAt(pom).Kresli(b);
                                    }
                                }
                            }
                            if(coFiltrovat == 1 && coJeAktualniFiltr!=-1)
                            {
                                int ICvl = vVlastnici.elementAt(coJeAktualniFiltr).ICvlastnika;
                                String kod = vKraje.elementAt(coJeVykresleno).kodUC;
                                for(int i = 0; i < vStanice.size(); i++)
                                {
                                    if(vStanice.elementAt(i).kodUC.substring(0,2).compareTo(kod) == 0 && vStanice.elementAt(i).ICvlastnika == ICvl)
                                    {
                                        BodNeboPixel b = vStanice.elementAt(i).poziceInUK;
                                        int pom = vStanice.elementAt(i).indexVectoruTypu;
                                        vTypyStanic.elementAt(pom).Kresli(b);
                                    }
                                    if(kod.compareTo("S_") == 0 && vStanice.elementAt(i).ICvlastnika == ICvl && vStanice.elementAt(i).kodUC.substring(0,2).compareTo("A_")==0)
                                    {
                                        BodNeboPixel b = vStanice.elementAt(i).poziceInUK;
                                        int pom = vStanice.elementAt(i).indexVectoruTypu;
                                        vTypyStanic.elementAt(pom).Kresli(b);
                                    }
                                }
                            }
                        break;

                        case okresyPodrobne:
                            // Same drawing rules as the detailed district case in paint, with full
                            // kodUC matching.
                            vOkresy.elementAt(coJeVykresleno).kresliBig();
                            if(coFiltrovat == 0 && coJeAktualniFiltr!=-1)
                            {
                                int ICts = vTypyStanic.elementAt(coJeAktualniFiltr).ICtypu;
                                String kod = vOkresy.elementAt(coJeVykresleno).kodUC;
                                for(int i = 0; i < vStanice.size(); i++)
                                    if(vStanice.elementAt(i).kodUC.compareTo(kod) == 0 && vStanice.elementAt(i).ICtypu == ICts)
                                    {
                                        BodNeboPixel b = vStanice.elementAt(i).poziceInUO;
                                        int pom = vStanice.elementAt(i).indexVectoruTypu;
                                        vTypyStanic.elementAt(pom).Kresli(b);
                                    }
                            }
                            if(coFiltrovat == 1 && coJeAktualniFiltr!=-1)
                            {
                                int ICvl = vVlastnici.elementAt(coJeAktualniFiltr).ICvlastnika;
                                String kod = vOkresy.elementAt(coJeVykresleno).kodUC;
                                for(int i = 0; i < vStanice.size(); i++)
                                    if(vStanice.elementAt(i).kodUC.compareTo(kod) == 0 && vStanice.elementAt(i).ICvlastnika == ICvl)
                                    {
                                        BodNeboPixel b = vStanice.elementAt(i).poziceInUO;
                                        int pom = vStanice.elementAt(i).indexVectoruTypu;
                                        vTypyStanic.elementAt(pom).Kresli(b);
                                    }
                            }
                        break;
                    }
                }
                else // vypnuto
                {
                    filtruJeSe = false;
                    chBxsFiltr[0].setEnabled(true);
                    // Only the choice for the active filter kind is re-enabled; with coFiltrovat
                    // -1 neither is.
                    if(coFiltrovat == 0) cbxFiltrTS.setEnabled(true);
                    if(coFiltrovat == 1) cbxFiltrVl.setEnabled(true);

                    switch(coSeZobrazuje)
                    {
                        // Redraws the big map with every station ball, then the highlight if hover
                        // set one while filtering.
                        case krajePodrobne:
                            vKraje.elementAt(coJeVykresleno).kresliBig();
                            paintBallsInUK(vKraje.elementAt(coJeVykresleno).kodUC);
                            if(coJeAktualniSt!=-1)
                            {
                                BodNeboPixel b = vStanice.elementAt(coJeAktualniSt).poziceInUK;
                                int pom = vStanice.elementAt(coJeAktualniSt).indexVectoruTypu;
                                vTypyStanic.elementAt(pom).KresliA(b);
                            }
                        break;

                        case okresyPodrobne:
                            vOkresy.elementAt(coJeVykresleno).kresliBig();
                            paintBallsInUO(vOkresy.elementAt(coJeVykresleno).kodUC);
                            if(coJeAktualniSt!=-1)
                            {
                                BodNeboPixel b = vStanice.elementAt(coJeAktualniSt).poziceInUO;
                                int pom = vStanice.elementAt(coJeAktualniSt).indexVectoruTypu;
                                vTypyStanic.elementAt(pom).KresliA(b);
                            }
                        break;
                    }
                }
            }
        });

        chBxsFiltr[0].addItemListener(new ItemListener()
        {
            // Owner radio: switches coFiltrovat to 1 and enables the owner choice; if type
            // filtering was active, the type choice and the filter switch are disabled first, so
            // the switch waits for an owner to be picked.
            public void itemStateChanged(ItemEvent IE)
            {
                if(coFiltrovat == 0)
                {
                    cbxFiltrTS.setEnabled(false);
                    chbxFiltr.setEnabled(false);
                }
                coFiltrovat = 1;
                cbxFiltrVl.setEnabled(true);
            }
        });

        cbxFiltrTS.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent IE)
            {
                // getSelectedIndex is -1 only for an empty choice; a real selection enables the
                // filter switch and becomes coJeAktualniFiltr, read as a type index.
                if(cbxFiltrTS.getSelectedIndex() != -1)
                {
                    chbxFiltr.setEnabled(true);
                    coJeAktualniFiltr = cbxFiltrTS.getSelectedIndex();
                }
            }
        });

        cbxFiltrVl.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent IE)
            {
                // Stores the owner index without redrawing; hover uses it at once, while the map
                // shows the new owner only after the switch is toggled or paint runs.
                if(cbxFiltrVl.getSelectedIndex() != -1)
                {
                    chbxFiltr.setEnabled(true);
                    coJeAktualniFiltr = cbxFiltrVl.getSelectedIndex();
                }
            }
        });

        // KeyListener
        // ***********
        cbxVyberK.addKeyListener(new KeyListener()
        {
            // Space in the region choice opens the detailed map of coJeVykresleno with the same
            // steps as clicking that region and also clears coJeAktualniSt; coJeVykresleno must
            // already hold a region index, set by hover or by the choice.
            public void keyPressed(KeyEvent KE)
            {
                if(KE.getKeyCode() == KeyEvent.VK_SPACE)
                {
                    if(vKraje.elementAt(coJeVykresleno).nactenBig)
                        vKraje.elementAt(coJeVykresleno).kresliBig();
                    else
                    {
                        vKraje.elementAt(coJeVykresleno).kresliBig();
                        NastavPoziceStanicNaUK(vKraje.elementAt(coJeVykresleno));
                    }
                    paintBallsInUK(vKraje.elementAt(coJeVykresleno).kodUC);

                    setEnabledP1(false);
                    setEnabledP2(false);
                    chBxsFiltr[0].setEnabled(true);
                    if(coFiltrovat == 0) cbxFiltrTS.setEnabled(true);
                    if(coFiltrovat == 1) cbxFiltrVl.setEnabled(true);

                    btnZpet.setEnabled(true);
                    btnZpet.requestFocus();
                    lblVyberS.setVisible(true);
                    cbxVyberS.setVisible(true);
                    coJeAktualniSt = -1;
                    coSeZobrazuje = DisplayMode.krajePodrobne;
                }
            }

            public void keyReleased(KeyEvent KE)
            {}

            public void keyTyped(KeyEvent KE)
            {}
        });

        cbxVyberO.addKeyListener(new KeyListener()
        {
            // Space in the district choice opens that district's detailed map in the same way, and
            // also moves the locality choice to its first item.
            public void keyPressed(KeyEvent KE)
            {
                if(KE.getKeyCode() == KeyEvent.VK_SPACE)
                {
                    if(vOkresy.elementAt(coJeVykresleno).nactenBig)
                        vOkresy.elementAt(coJeVykresleno).kresliBig();
                    else
                    {
                        vOkresy.elementAt(coJeVykresleno).kresliBig();
                        NastavPoziceStanicNaUO(vOkresy.elementAt(coJeVykresleno));
                    }
                    paintBallsInUO(vOkresy.elementAt(coJeVykresleno).kodUC);

                    setEnabledP1(false);
                    setEnabledP2(false);
                    chBxsFiltr[0].setEnabled(true);
                    if(coFiltrovat == 0) cbxFiltrTS.setEnabled(true);
                    if(coFiltrovat == 1) cbxFiltrVl.setEnabled(true);

                    btnZpet.setEnabled(true);
                    btnZpet.requestFocus();
                    lblVyberS.setVisible(true);
                    cbxVyberS.setVisible(true);
                    cbxVyberS.select(0);
                    coJeAktualniSt = -1;
                    coSeZobrazuje = DisplayMode.okresyPodrobne;
                }
            }
            public void keyReleased(KeyEvent KE)
            {}

            public void keyTyped(KeyEvent KE)
            {}
        });

        cbxVyberS.addKeyListener(new KeyListener()
        {
            public void keyPressed(KeyEvent KE)
            {
                // Space opens the locality page only in localities mode and only once a station is
                // marked; padding gives four digits, as in the click handler.
                if(KE.getKeyCode() == KeyEvent.VK_SPACE && coSeZobrazuje == DisplayMode.stanice && coJeVykresleno!=-1)
                {
                    String sIC = String.valueOf(vStanice.elementAt(coJeVykresleno).ICstanice);
                    while(sIC.length() < 4)
                        sIC = "0"+sIC;

                    try
                    {
                        showDocument(new URL(getDocumentBase(),"./"+subsystem+"_locality/loc_"+sIC+".html"));
                    }
                    catch(MalformedURLException E)
                    {
                    }
                }
            }

            public void keyReleased(KeyEvent KE)
            {}

            public void keyTyped(KeyEvent KE)
            {}
        });

        // ActionListener
        // **************
        btnZpet.addActionListener(new ActionListener()
        {
            // Back button: restores the overview of whichever detailed mode is active, redrawing
            // the map with the region or district still highlighted, re-enabling the selection
            // panels, turning the filter off and clearing the station highlight.
            public void actionPerformed(ActionEvent AE)
            {
                // Two separate ifs are safe: the first block sets the mode to kraje, so the second
                // test then fails.
                if(coSeZobrazuje == DisplayMode.krajePodrobne)
                {
                    lblVyberS.setVisible(false);
                    cbxVyberS.setVisible(false);
                    setEnabledP1(true);
                    setEnabledP2(true);
                    btnZpet.setEnabled(false);
                    oRepublika.kresli();
                    vKraje.elementAt(coJeVykresleno).kresli();
                    cbxVyberK.requestFocus();
                    setEnabledP3(false);
                    // Checkbox.setState does not fire an ItemEvent, so the filter listener does
                    // not run and filtruJeSe is cleared by hand on the next line.
                    chbxFiltr.setState(false);
                    filtruJeSe = false;
                    coSeZobrazuje = DisplayMode.kraje;
                    coJeAktualniSt = -1;
                }

                if(coSeZobrazuje == DisplayMode.okresyPodrobne)
                {
                    lblVyberS.setVisible(false);
                    cbxVyberS.setVisible(false);
                    setEnabledP1(true);
                    setEnabledP2(true);
                    btnZpet.setEnabled(false);
                    oRepublika.kresli();
                    vOkresy.elementAt(coJeVykresleno).kresli();
                    cbxVyberO.requestFocus();
                    setEnabledP3(false);
                    chbxFiltr.setState(false);
                    filtruJeSe = false;
                    coSeZobrazuje = DisplayMode.okresy;
                    coJeAktualniSt = -1;
                }
            }
        });
    }

    // nastavení pozic stanic na podrobné mapě kraje / okresu
    private void NastavPoziceStanicNaUK(UzemiKraj oKraj)
    {
        // Places stations on a region's big map: a station belongs to the region when the first
        // two characters of its kodUC equal the region code, and region 'S_' also takes each
        // station whose code starts with 'A_'. Each station's kodUC must be at least two
        // characters, or substring throws.
        for(Stanice oStanice:vStanice)
        {
            if(oKraj.kodUC.compareTo(oStanice.kodUC.substring(0,2))==0)
                oStanice.NastavPoziciNaUK(oKraj);

            if(oKraj.kodUC.compareTo("S_")==0 && oStanice.kodUC.substring(0,2).compareTo("A_")==0)
            	oStanice.NastavPoziciNaUK(oKraj);
        }
    }

    /**
     * Places stations on a district's big map; here the whole kodUC must equal the district code,
     * so a station whose code only starts with it is skipped.
     */
    private void NastavPoziceStanicNaUO(UzemiOkres oOkres)
    {
        for(Stanice oStanice:vStanice)
            if(oOkres.kodUC.compareTo(oStanice.kodUC)==0)
                oStanice.NastavPoziciNaUO(oOkres);
    }

    /** Zapínání a vypínání panelů */
    public void setEnabledP1(boolean b)
    {
        // Enables or disables the mode label and all three mode radios together.
        if(b)
        {
            lblVyberCeho.setEnabled(true);
            chBxsVyber[0].setEnabled(true);
            chBxsVyber[1].setEnabled(true);
            chBxsVyber[2].setEnabled(true);
        }
        else
        {
            lblVyberCeho.setEnabled(false);
            chBxsVyber[0].setEnabled(false);
            chBxsVyber[1].setEnabled(false);
            chBxsVyber[2].setEnabled(false);
        }
    }

    /** Zapínání a vypínání panelů */
    public void setEnabledP2(boolean b)
    {
        // Enables or disables all six labels and choices of panel 2, whether or not they are
        // visible.
        if(b)
        {
            lblVyberK.setEnabled(true);
            lblVyberO.setEnabled(true);
            lblVyberS.setEnabled(true);
            cbxVyberK.setEnabled(true);
            cbxVyberO.setEnabled(true);
            cbxVyberS.setEnabled(true);
        }
        else
        {
            lblVyberK.setEnabled(false);
            lblVyberO.setEnabled(false);
            lblVyberS.setEnabled(false);
            cbxVyberK.setEnabled(false);
            cbxVyberO.setEnabled(false);
            cbxVyberS.setEnabled(false);
        }
    }

    /** Zapínání a vypínání panelů */
    public void setEnabledP3(boolean b)
    {
        // Enables or disables all four filter controls, the type choice included.
        if(b)
        {
            chbxFiltr.setEnabled(true);
            chBxsFiltr[0].setEnabled(true);
            cbxFiltrTS.setEnabled(true);
            cbxFiltrVl.setEnabled(true);
        }
        else
        {
            chbxFiltr.setEnabled(false);
            chBxsFiltr[0].setEnabled(false);
            cbxFiltrTS.setEnabled(false);
            cbxFiltrVl.setEnabled(false);
        }
    }

    /** Kreslí všechny body */
    public void KresliBodyInUR()
    {
        // Draws each station as a red 3 by 3 square centred on its overall-map position: a station
        // at (100, 50) fills x 99 to 101 and y 49 to 51. gAplet is left set to red for whatever
        // draws next.
        gAplet.setColor(Color.red);

        for(int i = 0; i < vStanice.size(); i++)
        {
            BodNeboPixel b =  vStanice.elementAt(i).poziceInUR;
            gAplet.fillRect(b.x-1,b.y-1,3,3);
        }
    }

    /** malování 
     * 
     * @param kod
     */
    public void paintBallsInUK(String kod)
    {
        // Draws with every type whose ICtypu matches. Region "S_" also takes the "A_" stations,
        // which NastavPoziceStanicNaUK places on its map.
        for(int i = 0; i < vStanice.size(); i++)
            if(vStanice.elementAt(i).kodUC.substring(0,2).compareTo(kod)==0 ||
               kod.compareTo("S_")==0 && vStanice.elementAt(i).kodUC.substring(0,2).compareTo("A_")==0)
            {
                // A station is drawn once for each type entry with its ICtypu, so a duplicated
                // type number would draw it more than once.
                Stanice oS = vStanice.elementAt(i);
                for(TypStanice oTS:vTypyStanic)
                    if(oTS.ICtypu == oS.ICtypu)
                        oTS.Kresli(oS.poziceInUK);
            }
    }

    /** malování 
     * 
     * @param kod
     */
    public void paintBallsInUO(String kod)
    {
        // District version: stations whose full kodUC equals the district code are drawn at
        // poziceInUO with each type of matching ICtypu.
        for(int i = 0; i < vStanice.size(); i ++)
            if(vStanice.elementAt(i).kodUC.compareTo(kod)==0)
            {
                Stanice oS = vStanice.elementAt(i);
                for(int j = 0; j < vTypyStanic.size(); j++)
                {
                    TypStanice oTS = vTypyStanic.elementAt(j);
                    if(oTS.ICtypu == oS.ICtypu)
                        oTS.Kresli(oS.poziceInUO);
                }
            }
    }

    /**
     * Parses the text as a hexadecimal RGB value, e.g. 'FF0000' is 16711680, pure red; a leading
     * '#' or any other non-hex character throws NumberFormatException.
     */
    public Color string2Color(String c)
    {
        return new Color(Integer.valueOf(c,16).intValue());
    }

    /**
     * Checks that the page exists by opening and at once closing a stream to it, then asks the
     * applet context to show it in a new window; if opening fails the user gets an information
     * dialog in the current language instead.
     */
    private void showDocument(URL url)
    {
        try
        {
            url.openStream().close();
            this.getAppletContext().showDocument(url, "_blank");
        }
        catch(IOException e)
        {
            if(language.equals("ENG"))
                JOptionPane.showMessageDialog(null,"Page not exists","GNav applet",JOptionPane.INFORMATION_MESSAGE);
            else
                JOptionPane.showMessageDialog(null,"Stránka není k dispozici","GNav applet",JOptionPane.INFORMATION_MESSAGE);
        }
    }

}
