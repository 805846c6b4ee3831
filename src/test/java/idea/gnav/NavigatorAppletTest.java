/*
 * Drives NavigatorApplet through its user tasks on the sample site in web/: startup in both
 * languages, data arriving over HTTP in pieces, missing data, image and page files, grid-to-pixel
 * conversion, hover and click on stations, regions and districts, the owner filter, the back
 * button, and repainting after being covered. Each test builds a fresh HostApletu in h, which the
 * @After method closes. Results are checked by reading private fields and sampling screen colours
 * at positions taken from the applet's own vStanice entries.
 */
package idea.gnav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Label;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import idea.gnav.NavigatorApplet.DisplayMode;

/** Úlohy GNav na ukázkovém webu web/, applet v testovacím hostiteli */
public class NavigatorAppletTest
{
    /**
     * Expected screen colours. They must match the sample site's images and the colours the applet
     * paints.
     */
    static final Color MAPA = new Color(0xCCFF99), KRAJ_S = new Color(0xFFCC99), KRAJ_C = new Color(0xCC99FF),
        OKRES_PRAHA = new Color(0xFFCCCC), AUTO = new Color(0xCC0000), AUTO_A = new Color(0xFF9900),
        MANUAL = new Color(0x990099), MANUAL_A = new Color(0x009900), BOD = Color.red, PUNTIK = Color.blue,
        ZVYRAZNENI = Color.yellow;
    /**
     * A pixel near the top-left corner that shows which map, or which background, is on screen.
     */
    static final BodNeboPixel ROH = new BodNeboPixel(5, 5);

    HostApletu h;

    @After
    public void zavri()
    {
        // h stays null if the constructor threw, as can happen before an assignment.
        if(h != null) h.zavri();
    }

    /**
     * Each of these is null until the station has been placed on that map.
     */
    BodNeboPixel ur(int i) { return h.applet.vStanice.elementAt(i).poziceInUR; }
    BodNeboPixel uk(int i) { return h.applet.vStanice.elementAt(i).poziceInUK; }
    BodNeboPixel uo(int i) { return h.applet.vStanice.elementAt(i).poziceInUO; }

    String posledniDokument() { return h.dokumenty.get(h.dokumenty.size() - 1); }

    /** Přehled krajů, myš na kraj, v němž leží stanice i, a klik */
    void doKraje(int i) throws Exception
    {
        // The pointer moves onto the point before the click, as a real pointer would.
        h.zaskrtni(h.<Checkbox[]>pole("chBxsVyber")[0], true);
        h.pohyb(ur(i));
        h.klik(ur(i));
    }

    /** Filtr na vlastníka s indexem i */
    void filtr(int i) throws Exception
    {
        // Order matters: enable the filter group, pick the owner, then tick the filter checkbox.
        h.zaskrtni(h.<Checkbox[]>pole("chBxsFiltr")[0], true);
        h.vyber(h.pole("cbxFiltrVl"), i);
        h.zaskrtni(h.pole("chbxFiltr"), true);
    }

    @Test
    public void startANacteniCeskyIAnglicky() throws Exception
    {
        h = new HostApletu("cz");
        Choice s = h.pole("cbxVyberS");
        assertEquals(8, s.getItemCount());
        assertEquals("Praha 4-Libuš", s.getItem(1));
        assertTrue(s.isVisible());
        assertTrue(h.<Checkbox[]>pole("chBxsVyber")[2].getState());
        assertEquals("Načítání dat ...", h.stavy.get(0));
        assertEquals("Lokalita", h.<Label>pole("lblVyberS").getText());
        assertEquals(MAPA, h.pixel(ROH));
        for(int i = 1; i < 8; i++)
            assertEquals(BOD, h.pixel(ur(i)));
        h.zavri();

        h = new HostApletu("eng");
        assertEquals("Downloading data ...", h.stavy.get(0));
        assertEquals("localities", h.<Checkbox[]>pole("chBxsVyber")[2].getLabel());
        assertEquals("Locality", h.<Label>pole("lblVyberS").getText());
    }

    /** Stránka bez parametrů subsystem a extension; data po síti, první řádek a zbytek až po chvíli */
    @Test(timeout = 30000)
    public void startBezParametruDatAPoSitiPoCastech() throws Exception
    {
        // Loopback with port 0, so the system picks a free port, read back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            byte[] data = Files.readAllBytes(Paths.get("web" + x.getRequestURI().getPath()));
            // ISO-8859-1 maps each byte to one char, so the char index equals the byte offset.
            // With no newline, indexOf gives -1 and prvniRadek becomes 0, so the whole body
            // arrives after the delay.
            int prvniRadek = new String(data, "ISO-8859-1").indexOf('\n') + 1;
            // The full length is announced up front, and the body is then sent in two writes
            // separated by a 300 ms pause.
            x.sendResponseHeaders(200, data.length);
            x.getResponseBody().write(data, 0, prvniRadek);
            x.getResponseBody().flush();
            try { Thread.sleep(300); } catch(InterruptedException e) { }
            x.getResponseBody().write(data, prvniRadek, data.length - prvniRadek);
            x.close();
        });
        server.start();
        try
        {
            // Only language is given; subsystem and extension are left unset. The constructor
            // waits for loading, so the server can stop as soon as it returns.
            h = new HostApletu(new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/"), "language", "CZ");
        }
        finally
        {
            server.stop(0);
        }
        assertEquals(3, h.applet.vKraje.size());
        assertEquals(4, h.applet.vOkresy.size());
        assertEquals(8, h.applet.vStanice.size());
        assertEquals(2, h.applet.vVlastnici.size());
        assertEquals(2, h.applet.vTypyStanic.size());
    }

    @Test
    public void chybejiciDataHlasiChybuAAppletZustanePrazdny() throws Exception
    {
        // The site copy lacks the locality data file.
        File web = HostApletu.webBez("pollution_gnav/data/locality.data");
        PrintStream out = System.out;
        ByteArrayOutputStream konzole = new ByteArrayOutputStream();
        String zprava;
        // Console output is captured, and restored in finally even if construction throws.
        System.setOut(new PrintStream(konzole, true, "UTF-8"));
        try
        {
            // Loading fails inside the constructor with a modal dialog, which zavriDialog closes
            // so the constructor can return.
            zprava = HostApletu.zavriDialog(() -> h = new HostApletu(web, "CZ"));
        }
        finally
        {
            System.setOut(out);
        }
        assertTrue(zprava, zprava.startsWith("Error on reading. java.io.FileNotFoundException"));
        assertEquals("Chyba při čtení ...", h.stavy.get(h.stavy.size() - 1));
        assertTrue(konzole.toString("UTF-8").contains("Chyba při čtení java.io.FileNotFoundException"));
        // After the failure the applet has no components, and the corner shows only its
        // background.
        assertEquals(0, h.applet.getComponentCount());
        assertEquals(new Color(0x40B9FF), h.pixel(ROH));
    }

    @Test
    public void nenactenyObrazekSeOhlasiAAppletJedeDal() throws Exception
    {
        h = new HostApletu(HostApletu.webBez("gnav/images/P_blue.gif"), "CZ");
        // The status quotes the path exactly as configured, including the leading "./".
        assertTrue(h.stavy.contains("Chyba - obrázek nenačten: ./gnav/images/P_blue.gif"));
        h.pohyb(ur(3));
        // Hover selection still works without the blue dot image.
        assertEquals(3, h.<Choice>pole("cbxVyberS").getSelectedIndex());
    }

    @Test
    public void sitNaPixelMapyRepublikyIPodrobneMapy() throws Exception
    {
        h = new HostApletu("CZ");
        // Praha 4-Libuš 460300,5539600 na mapě 800×500 výřezu 285000,5675000 – 785000,5362500
        assertEquals(280, ur(1).x);
        assertEquals(216, ur(1).y);
        // Station 3 lies inside region 0's polygon and station 4 does not; doKraje(3) relies on
        // this.
        assertTrue(h.applet.vKraje.elementAt(0).uzemiPoly.contains(ur(3).x, ur(3).y));
        assertFalse(h.applet.vKraje.elementAt(0).uzemiPoly.contains(ur(4).x, ur(4).y));
        doKraje(3);
        // na mapě kraje S_ 800×500 výřezu 344800,5617800 – 579800,5470925
        assertEquals(393, uk(1).x);
        assertEquals(266, uk(1).y);
    }

    @Test
    public void prehledLokalit() throws Exception
    {
        h = new HostApletu("CZ");
        Choice s = h.pole("cbxVyberS");
        h.pohyb(ur(3));
        // In this data the locality choice index equals the vStanice index.
        assertEquals(3, s.getSelectedIndex());
        assertEquals(PUNTIK, h.pixel(ur(3)));
        assertEquals(BOD, h.pixel(ur(0)));
        h.vyber(s, 5);
        assertEquals(PUNTIK, h.pixel(ur(5)));
        // Moving the selection puts the previous station's red dot back.
        assertEquals(BOD, h.pixel(ur(3)));
    }

    @Test
    public void strankaStaniceKlikemIMezernikem() throws Exception
    {
        h = new HostApletu("CZ");
        h.klik(ur(1));
        assertEquals("pollution_locality/loc_0007.html _blank", posledniDokument());
        Choice s = h.pole("cbxVyberS");
        h.vyber(s, 0);
        // The space key opens the page of the station selected in the choice, here index 0.
        h.mezernik(s);
        assertEquals("pollution_locality/loc_1040.html _blank", posledniDokument());
    }

    @Test
    public void chybejiciStrankaStanice() throws Exception
    {
        h = new HostApletu(HostApletu.webBez("pollution_locality/loc_0007.html"), "ENG");
        assertEquals("Page not exists", HostApletu.zavriDialog(() -> h.klik(ur(1))));
        // A missing page shows an English dialog, and no document is requested.
        assertTrue(h.dokumenty.isEmpty());
    }

    @Test
    public void prehledKraju() throws Exception
    {
        h = new HostApletu("CZ");
        Choice k = h.pole("cbxVyberK");
        h.zaskrtni(h.<Checkbox[]>pole("chBxsVyber")[0], true);
        assertTrue(k.isVisible());
        // The regions overview swaps the locality choice for the region choice.
        assertFalse(h.<Choice>pole("cbxVyberS").isVisible());
        h.pohyb(ur(6));
        assertEquals(2, k.getSelectedIndex());
        assertEquals(ZVYRAZNENI, h.pixel(ur(6)));
        h.pohyb(ur(3));
        assertEquals(0, k.getSelectedIndex());
        assertEquals(ZVYRAZNENI, h.pixel(ur(3)));
        // Hovering another region returns the previous one to plain map colour.
        assertEquals(MAPA, h.pixel(ur(6)));
        h.vyber(k, 1);
        // Selecting in the choice highlights a region, just as hover does.
        assertEquals(ZVYRAZNENI, h.pixel(ur(4)));
        assertEquals(MAPA, h.pixel(ur(3)));
    }

    @Test
    public void podrobnaMapaKraje() throws Exception
    {
        h = new HostApletu("CZ");
        doKraje(3);
        assertEquals(DisplayMode.krajePodrobne, h.applet.coSeZobrazuje);
        assertEquals(KRAJ_S, h.pixel(ROH));
        assertEquals(AUTO, h.pixel(uk(2)));
        assertEquals(MANUAL, h.pixel(uk(3)));
        // On the detailed map, region selection is locked, while the filter and the back button
        // become active.
        assertFalse(h.<Checkbox[]>pole("chBxsVyber")[0].isEnabled());
        assertFalse(h.<Choice>pole("cbxVyberK").isEnabled());
        assertTrue(h.<Checkbox[]>pole("chBxsFiltr")[0].isEnabled());
        assertTrue(h.<Button>pole("btnZpet").isEnabled());
        h.pohyb(uk(2));
        assertEquals(AUTO_A, h.pixel(uk(2)));
        assertEquals(2, h.<Choice>pole("cbxVyberS").getSelectedIndex());
        h.pohyb(uk(3));
        assertEquals(AUTO, h.pixel(uk(2)));
        assertEquals(MANUAL_A, h.pixel(uk(3)));
        h.klik(uk(2));
        assertEquals("pollution_locality/loc_0412.html _blank", posledniDokument());
    }

    @Test
    public void krajSKresliStanicePrahyBezFiltruIsNim() throws Exception
    {
        h = new HostApletu("CZ");
        doKraje(3);
        // Station 4 lies outside region 0, so it was never placed on that region's map.
        assertNull(uk(4));
        assertEquals(MANUAL, h.pixel(uk(0)));
        assertEquals(AUTO, h.pixel(uk(1)));
        h.pohyb(uk(1));
        assertEquals(AUTO_A, h.pixel(uk(1)));
        h.klik(uk(1));
        assertEquals("pollution_locality/loc_0007.html _blank", posledniDokument());
        filtr(0);
        assertEquals(MANUAL, h.pixel(uk(0)));
        assertEquals(AUTO, h.pixel(uk(1)));
        // Owner 0 keeps stations 0 and 1; station 2 disappears, leaving the map colour.
        assertEquals(KRAJ_S, h.pixel(uk(2)));
    }

    @Test
    public void prehledOkresuAPodrobnaMapaOkresu() throws Exception
    {
        h = new HostApletu("CZ");
        Choice o = h.pole("cbxVyberO");
        h.zaskrtni(h.<Checkbox[]>pole("chBxsVyber")[1], true);
        h.pohyb(ur(3));
        assertEquals(1, o.getSelectedIndex());
        h.pohyb(ur(1));
        assertEquals(0, o.getSelectedIndex());
        assertEquals(ZVYRAZNENI, h.pixel(ur(1)));
        h.klik(ur(1));
        assertEquals(DisplayMode.okresyPodrobne, h.applet.coSeZobrazuje);
        assertEquals(OKRES_PRAHA, h.pixel(ROH));
        assertEquals(MANUAL, h.pixel(uo(0)));
        assertEquals(AUTO, h.pixel(uo(1)));
        // Station 3 lies outside the Praha district, so it has no district position.
        assertNull(uo(3));
        h.pohyb(uo(1));
        assertEquals(AUTO_A, h.pixel(uo(1)));
        assertEquals(1, h.<Choice>pole("cbxVyberS").getSelectedIndex());
        h.klik(uo(1));
        assertEquals("pollution_locality/loc_0007.html _blank", posledniDokument());
    }

    @Test
    public void filtrNaVlastnika() throws Exception
    {
        h = new HostApletu("CZ");
        doKraje(3);
        filtr(1);
        assertEquals(AUTO, h.pixel(uk(2)));
        // Owner 1 hides station 3, and hovering its spot below selects no station, giving -1.
        assertEquals(KRAJ_S, h.pixel(uk(3)));
        h.pohyb(uk(3));
        assertEquals(-1, h.applet.coJeAktualniSt);
        h.pohyb(uk(2));
        assertEquals(AUTO_A, h.pixel(uk(2)));
        h.zaskrtni(h.pole("chbxFiltr"), false);
        assertEquals(MANUAL, h.pixel(uk(3)));
        // Clearing the filter redraws station 3 and keeps station 2 highlighted.
        assertEquals(AUTO_A, h.pixel(uk(2)));
    }

    @Test
    public void zpetNaPrehledKraju() throws Exception
    {
        h = new HostApletu("CZ");
        Choice k = h.pole("cbxVyberK");
        h.zaskrtni(h.<Checkbox[]>pole("chBxsVyber")[0], true);
        h.vyber(k, 1);
        // The space key on the region choice opens that region's detailed map.
        h.mezernik(k);
        assertEquals(KRAJ_C, h.pixel(ROH));
        filtr(0);
        Button zpet = h.pole("btnZpet");
        h.naEdt(() -> zpet.dispatchEvent(new ActionEvent(zpet, ActionEvent.ACTION_PERFORMED, "")));
        assertEquals(DisplayMode.kraje, h.applet.coSeZobrazuje);
        assertEquals(MAPA, h.pixel(ROH));
        // Going back restores the overview with the same region highlighted and the filter reset.
        assertEquals(ZVYRAZNENI, h.pixel(ur(4)));
        assertFalse(h.applet.filtruJeSe);
        assertFalse(h.<Checkbox>pole("chbxFiltr").getState());
        assertTrue(k.isEnabled());
        assertFalse(zpet.isEnabled());
    }

    @Test
    public void prekresleniPoZakryti() throws Exception
    {
        h = new HostApletu("CZ");
        doKraje(3);
        filtr(1);
        h.pohyb(uk(2));
        Window w = new Window(h.frame);
        w.setBackground(Color.black);
        w.setBounds(h.frame.getBounds());
        w.setVisible(true);
        h.pockej();
        // The black window covers the applet completely before the repaint is checked.
        assertEquals(Color.black, h.pixel(ROH));
        w.dispose();
        h.pockej();
        assertEquals(KRAJ_S, h.pixel(ROH));
        assertEquals(AUTO_A, h.pixel(uk(2)));
        // The repaint restores the highlighted marker and keeps the filtered station hidden.
        assertEquals(KRAJ_S, h.pixel(uk(3)));
    }
}
