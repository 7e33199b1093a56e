package game;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Image;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * The phone for the tests: MicroEmulator's own classes, headless and in-process, with a memory
 * record store. start() loads the game's MIDlet as the host does and paints its screen on an
 * offscreen image while the game's thread runs.
 */
class Phone
{
    /**
     * Codes handed to GameScreen.keyPressed and keyReleased.
     */
    static final int UP = 1, DOWN = 6, LEFT = 2, RIGHT = 5, FIRE = 20, SOFT_LEFT = 21, SOFT_RIGHT = 22;

    /**
     * The emulator is set up only once per JVM, and every test shares it.
     */
    private static boolean ready = false;

    /** The emulator's device, which notes how long it was last asked to vibrate. */
    public static class Device extends J2SEDevice
    {
        /**
         * Static, because the emulator makes its own Device from the class passed to initParams.
         */
        static int vibrated;

        public boolean vibrate(int duration)
        {
            vibrated = duration;
            return true;
        }
    }

    game_2 midlet;
    GameScreen screen;
    /**
     * Volatile, because the painter thread reads these flags while the test thread sets them.
     */
    private volatile boolean painting;
    volatile boolean hold;

    static synchronized void init()
    {
        if (ready) return;
        EmulatorContext context = new EmulatorContext()
        {
            private final DisplayComponent displayComponent = new NoUiDisplayComponent();
            private final InputMethod inputMethod = new J2SEInputMethod();
            private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            private final FontManager fontManager = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() { return displayComponent; }
            public InputMethod getDeviceInputMethod() { return inputMethod; }
            public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
            public FontManager getDeviceFontManager() { return fontManager; }
            public InputStream getResourceAsStream(String name) { return Phone.class.getResourceAsStream(name); }
            public boolean platformRequest(String url) { return false; }
        };
        // With memory record stores, fresh() can wipe them and nothing is written to disk.
        new Common(context).initParams(new ArrayList<String>(Arrays.asList("--rms", "memory")),
                new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
                Device.class);
        ready = true;
    }

    /** A phone whose record store is empty, as on a first run. */
    static Phone fresh() throws Exception
    {
        init();
        // Deleting all stores makes every phone start as on a first run.
        MIDletBridge.getRecordStoreManager().deleteStores();
        return new Phone();
    }

    /** A new game_2 as the current MIDlet: images are looked up through its class. */
    static game_2 midlet()
    {
        init();
        game_2 midlet = new game_2();
        MIDletBridge.setCurrentMIDlet(midlet);
        return midlet;
    }

    /** Starts game_2 as the host does and waits for the main menu. */
    Phone start() throws Exception
    {
        midlet = midlet();
        // startApp is protected, so it is called through the emulator's MIDletAccess.
        MIDletBridge.getMIDletAccess(midlet).startApp();
        screen = midlet.screen;
        painting = true;
        // This thread stands in for the host's repaints. The game moves on only while its screen
        // is painted.
        Thread painter = new Thread(() -> {
            Image buffer = Image.createImage(176, 208);
            while (painting)
            {
                // as the host does, a paint that fails is dropped and the next one goes on
                try { if (!hold) screen.paint(buffer.getGraphics()); } catch (RuntimeException e) { }
                pause(10);
            }
        });
        // As a daemon, a painter left running by a failed test cannot keep the JVM alive.
        painter.setDaemon(true);
        painter.start();
        // Menu 2 is the main menu.
        waitFor(() -> menu() == 2);
        return this;
    }

    /**
     * The phone is switched off: the game is left through its own menus and quits, so that its
     * thread no longer asks the host to repaint.
     */
    void stop() throws Exception
    {
        // In a race, SOFT_RIGHT pauses and SOFT_LEFT then leaves for the menus.
        if (screen.playgame != null)
        {
            key(SOFT_RIGHT);
            key(SOFT_LEFT);
        }
        // Menu 14 is the name board. The cursor is put on End, at column 5 of row 3, so that FIRE
        // closes the board.
        if (menu() == 14)
        {
            Object board = get(screen, "keyboard");
            set(board, "xpos", 5);
            set(board, "ypos", 3);
            key(FIRE);
        }
        // Back out at most three screens to the main menu.
        for (int i = 0; i < 3 && menu() != 2; i++) key(SOFT_RIGHT);
        // Step right to Quit, item 5. Six steps cover every item.
        for (int i = 0; i < 6 && menu() == 2 && !get(screen, "iMenu").equals(5); i++) key(RIGHT);
        key(FIRE);
        waitFor(() -> MIDletBridge.getMIDletContext(midlet) == null);
        // The painter stops only after the MIDlet has gone, so the game never waits on a paint.
        painting = false;
    }

    /** A race built as GameScreen builds it for the first car on level 1, run by the test itself. */
    static PlayGame testRace(boolean arcade)
    {
        // vibration goes to the display of a running game_2
        GameScreen.midlet = midlet();
        // Random(1) gives every race the same sequence.
        return new PlayGame(176, 208, new Random(1), new font(176, 208, "/gfx/font_range.png"), new Key(),
                arcade, 1, 1, 10, 5, 175, 18, 20, 9, new String[9], true);
    }

    int menu() throws Exception
    {
        return ((Integer) get(screen, "MENU")).intValue();
    }

    /** One press and release of a key, long enough for the game's thread to see it. */
    void key(int code)
    {
        screen.keyPressed(code);
        // A press shorter than the game's frame could be missed by its thread.
        pause(250);
        screen.keyReleased(code);
    }

    static Object get(Object o, String name) throws Exception
    {
        // getDeclaredField sees only the object's own class, not its superclasses.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static void set(Object o, String name, Object value) throws Exception
    {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }

    /** The race that GameScreen started, once it runs. */
    PlayGame race() throws Exception
    {
        waitFor(() -> screen.playgame != null && menu() == 0);
        return screen.playgame;
    }

    /** Sets a value in the running game again and again until the game shows its effect. */
    static void poke(Runnable set, Callable<Boolean> effect) throws Exception
    {
        // Every wait gives up after 20 seconds.
        long end = System.currentTimeMillis() + 20000;
        while (!effect.call())
        {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // The setter runs again each round, because the game's thread may overwrite the value
            // between frames.
            set.run();
            pause(10);
        }
    }

    static void waitFor(Callable<Boolean> condition) throws Exception
    {
        poke(() -> { }, condition);
    }

    static void pause(int ms)
    {
        try { Thread.sleep(ms); } catch (InterruptedException e) { }
    }
}
