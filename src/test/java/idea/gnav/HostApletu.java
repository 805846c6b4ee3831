/*
 * Hosts a NavigatorApplet in an undecorated AWT frame and serves as both its stub and its context.
 * Parameters come from a map and the document base from a directory or URL, while status texts and
 * requested documents are only recorded in lists. The constructor runs init, shows the frame and
 * calls start, then waits for the applet to settle. The helpers post synthetic mouse, key and item
 * events on the event thread and wait afterwards; they also read private applet fields by
 * reflection, sample screen colours with one shared Robot, and copy the sample site without one
 * file.
 */
package idea.gnav;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/** Testovací hostitel appletu: document base, parametry, obrázky; schovává showStatus a showDocument */
class HostApletu implements AppletStub, AppletContext
{
    final NavigatorApplet applet = new NavigatorApplet();
    final Frame frame = new Frame();
    final URL base;
    final Map<String, String> parametry = new HashMap<String, String>();
    /**
     * Every showStatus text in call order; tests read the first or the last entry.
     */
    final List<String> stavy = new ArrayList<String>();
    /**
     * Each showDocument call, stored as the URL relative to base plus a space and the target, for
     * example "pollution_locality/loc_0007.html _blank".
     */
    final List<String> dokumenty = new ArrayList<String>();
    /**
     * Shared by every host and created on first construction.
     */
    static Robot robot;

    /** Applet nad webem web s jazykem language, spuštěný jako v hostiteli */
    HostApletu(File web, String language) throws Exception
    {
        // The file URI of an existing directory ends in a slash, so relative image and data paths
        // resolve inside it.
        this(web.toURI().toURL(), "language", language, "subsystem", "pollution", "extension", ".data");
    }

    /** Applet nad document base base s parametry jméno, hodnota, ... */
    HostApletu(URL base, String... jmenaAHodnoty) throws Exception
    {
        this.base = base;
        // Arguments are taken as name, value pairs. An odd count throws
        // ArrayIndexOutOfBoundsException on the last name.
        for(int i = 0; i < jmenaAHodnoty.length; i += 2)
            parametry.put(jmenaAHodnoty[i], jmenaAHodnoty[i + 1]);
        if(robot == null)
        {
            robot = new Robot();
            // Parks the real pointer outside the 800×600 frame placed at the screen origin, so it
            // does not hover over the applet.
            robot.mouseMove(1010, 760);
        }
        // The stub must be set before init, because parameters and the document base are read
        // through it. addNotify creates the native peers before init runs.
        applet.setStub(this);
        frame.setUndecorated(true);
        frame.add(applet);
        frame.addNotify();
        applet.init();
        frame.setBounds(0, 0, 800, 600);
        frame.setVisible(true);
        applet.start();
        // Polls for up to 100 × 50 ms while poprve stays true. After a failed load the applet has
        // no components, so the loop ends at once.
        for(int i = 0; i < 100 && applet.poprve && applet.getComponentCount() > 0; i++)
            Thread.sleep(50);
        pockej();
    }

    HostApletu(String language) throws Exception
    {
        this(new File("web"), language);
    }

    /** Kopie webu bez jednoho souboru */
    static File webBez(String vynechat) throws Exception
    {
        Path zdroj = Paths.get("web");
        Path cil = Files.createTempDirectory("gnav");
        for(Iterator<Path> it = Files.walk(zdroj).iterator(); it.hasNext();)
        {
            Path p = it.next();
            if(!Files.isDirectory(p) && !zdroj.relativize(p).toString().equals(vynechat))
            {
                // Directories are skipped in the walk, so each copied file first creates its
                // parent directories in the copy. createDirectories does nothing if they already
                // exist.
                Files.createDirectories(cil.resolve(zdroj.relativize(p)).getParent());
                Files.copy(p, cil.resolve(zdroj.relativize(p)));
            }
        }
        return cil.toFile();
    }

    void zavri()
    {
        frame.dispose();
    }

    void pockej() throws Exception
    {
        // Flushes drawing, lets the event queue drain, then allows 100 ms more for painting before
        // pixels are sampled.
        Toolkit.getDefaultToolkit().sync();
        robot.waitForIdle();
        Thread.sleep(100);
    }

    void naEdt(Runnable akce) throws Exception
    {
        // Blocks until the action has run on the event thread, so its effects are visible when the
        // method returns.
        EventQueue.invokeAndWait(akce);
        pockej();
    }

    /** Soukromá položka appletu */
    @SuppressWarnings("unchecked")
    <T> T pole(String jmeno) throws Exception
    {
        // getDeclaredField finds only fields declared in NavigatorApplet itself. The unchecked
        // cast fails with ClassCastException at the caller's assignment if T is wrong.
        Field f = NavigatorApplet.class.getDeclaredField(jmeno);
        f.setAccessible(true);
        return (T) f.get(applet);
    }

    /** Barva pixelu appletu na obrazovce */
    Color pixel(BodNeboPixel b)
    {
        // b is relative to the applet's top-left corner on screen.
        Point p = applet.getLocationOnScreen();
        return robot.getPixelColor(p.x + b.x, p.y + b.y);
    }

    void mys(int id, BodNeboPixel b) throws Exception
    {
        // No modifiers, click count 1 and no popup. The event goes straight to the applet, and the
        // real pointer stays where it is.
        naEdt(() -> applet.dispatchEvent(new MouseEvent(applet, id, System.currentTimeMillis(), 0, b.x, b.y, 1, false)));
    }

    void pohyb(BodNeboPixel b) throws Exception
    {
        mys(MouseEvent.MOUSE_MOVED, b);
    }

    void klik(BodNeboPixel b) throws Exception
    {
        mys(MouseEvent.MOUSE_CLICKED, b);
    }

    /** Zaškrtne checkbox appletu, jak to udělá uživatel */
    void zaskrtni(Checkbox c, boolean stav) throws Exception
    {
        // Checkbox.setState fires no ItemEvent, so the event a user's click would produce is
        // dispatched by hand. Choice.select below behaves the same way.
        naEdt(() -> { c.setState(stav); c.dispatchEvent(new ItemEvent(c, ItemEvent.ITEM_STATE_CHANGED, c, stav ? ItemEvent.SELECTED : ItemEvent.DESELECTED)); });
    }

    void vyber(Choice c, int i) throws Exception
    {
        naEdt(() -> { c.select(i); c.dispatchEvent(new ItemEvent(c, ItemEvent.ITEM_STATE_CHANGED, c.getItem(i), ItemEvent.SELECTED)); });
    }

    void mezernik(Component c) throws Exception
    {
        // Only KEY_PRESSED is sent; the release and typed events never follow.
        naEdt(() -> c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_SPACE, ' ')));
    }

    /** Provede akci a zavře modální dialog, který otevře; vrátí jeho zprávu */
    static String zavriDialog(Akce akce) throws Exception
    {
        // A one-element array lets the watcher lambda hand the message back to this thread.
        String[] zprava = new String[1];
        Thread t = new Thread(() -> {
            // Polls up to 200 × 50 ms, that is 10 s, for a showing dialog. If none appears, null
            // is returned.
            for(int i = 0; i < 200 && zprava[0] == null; i++)
            {
                for(Window w : Window.getWindows())
                    if(w instanceof JDialog && w.isShowing())
                    {
                        // Expects the dialog's first content component to be a JOptionPane, as in
                        // dialogs it creates.
                        JOptionPane o = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                        zprava[0] = String.valueOf(o.getMessage());
                        EventQueue.invokeLater(w::dispose);
                    }
                try { Thread.sleep(50); } catch(InterruptedException e) { return; }
            }
        });
        t.start();
        // The action runs on the calling thread and may block inside the modal dialog until the
        // watcher disposes it.
        akce.call();
        t.join();
        return zprava[0];
    }

    interface Akce
    {
        void call() throws Exception;
    }

    // AppletStub
    public boolean isActive() { return true; }
    public URL getDocumentBase() { return base; }
    public URL getCodeBase() { return base; }
    public String getParameter(String name) { return parametry.get(name); }
    public AppletContext getAppletContext() { return this; }
    public void appletResize(int width, int height) { }

    // AppletContext
    public AudioClip getAudioClip(URL url) { return null; }
    /**
     * The image loads lazily here; the applet's MediaTracker waits for it.
     */
    public Image getImage(URL url) { return Toolkit.getDefaultToolkit().createImage(url); }
    public Applet getApplet(String name) { return null; }
    public Enumeration<Applet> getApplets() { return Collections.enumeration(Collections.<Applet>singletonList(applet)); }
    public void showDocument(URL url) { showDocument(url, "_self"); }
    /**
     * Strips the base prefix, which assumes every requested URL lies under base.
     */
    public void showDocument(URL url, String target) { dokumenty.add(url.toString().substring(base.toString().length()) + " " + target); }
    public void showStatus(String status) { stavy.add(status); }
    public void setStream(String key, InputStream stream) { }
    public InputStream getStream(String key) { return null; }
    public Iterator<String> getStreamKeys() { return null; }
}
