/*
 * Gives every test one headless emulated phone, plus helpers that drive SpaceQuest as a user
 * would. The static block loads the descriptor, picks the device and installs a MicroEmulator
 * whose record stores are the shared STORES and whose notifyDestroyed sets the destroyed flag; it
 * runs before any MIDlet because tests create MIDlets through start(). The helpers poll the
 * current Displayable, since screens change on other threads. They reach the menu, start play with
 * the timer stopped and step ticks by hand, so game state moves only when a test says so.
 */
package com.lanlevel.javagames;

import static org.junit.Assert.fail;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.launcher.Launcher;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.util.JadProperties;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * MicroEmulator's phone without its window, set up once per JVM: the default 176x220 device, or
 * the 128x128 Series 40 device of stubs/ when the system property screen is 128. The MIDlet reads
 * its properties from the descriptor the system property descriptor names, and its record stores
 * live in memory.
 */
final class Phone {
    /**
     * Filled once in the static block; getAppProperty answers from it.
     */
    static final JadProperties DESCRIPTOR = new JadProperties();
    /**
     * Static and in memory, so stored data survives a restart through start() within the JVM;
     * tests call deleteStores() to begin empty.
     */
    static final MemoryRecordStoreManager STORES = new MemoryRecordStoreManager();
    /**
     * Set when the MIDlet exits; start() clears it, so a test sees only its own exit.
     */
    static boolean destroyed;

    static {
        try {
            // If the descriptor property is unset or the file cannot be read, class initialisation
            // fails with ExceptionInInitializerError.
            DESCRIPTOR.read(new FileInputStream(System.getProperty("descriptor")));
            EmulatorContext context = new EmulatorContext() {
                // NoUiDisplayComponent lets the device run without a window.
                private final DisplayComponent display = new NoUiDisplayComponent();
                private final InputMethod input = new J2SEInputMethod();
                private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
                private final FontManager fonts = new J2SEFontManager();

                public DisplayComponent getDisplayComponent() { return display; }
                public InputMethod getDeviceInputMethod() { return input; }
                public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
                public FontManager getDeviceFontManager() { return fonts; }
                public InputStream getResourceAsStream(String name) { return Phone.class.getResourceAsStream(name); }
                public boolean platformRequest(String url) { return false; }
            };
            // Any other value, or none, gives the default device.
            boolean small = "128".equals(System.getProperty("screen"));
            DeviceFactory.setDevice(DeviceImpl.create(context, Phone.class.getClassLoader(),
                    small ? "com/nokia/device/series40/device.xml" : DeviceImpl.DEFAULT_LOCATION, J2SEDevice.class));
            MicroEmulator emulator = new MicroEmulator() {
                public RecordStoreManager getRecordStoreManager() { return STORES; }
                public Launcher getLauncher() { return null; }
                public String getAppProperty(String key) { return DESCRIPTOR.getProperty(key); }
                public InputStream getResourceAsStream(String name) { return Phone.class.getResourceAsStream(name); }
                // Only records the exit, so a test can assert it and then start a new MIDlet in
                // the same JVM.
                public void notifyDestroyed(MIDletContext midletContext) { destroyed = true; }
                public void destroyMIDletContext(MIDletContext midletContext) {}
                // 1 is the MIDP answer for an allowed permission, so every permission check
                // passes.
                public int checkPermission(String permission) { return 1; }
                public boolean platformRequest(String url) { return false; }
            };
            // The store manager is initialised with this emulator, and the emulator is then
            // installed as the one MIDlets reach through MIDletBridge.
            STORES.init(emulator);
            MIDletBridge.setMicroEmulator(emulator);
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    interface Condition {
        boolean holds();
    }

    /** Waits up to five seconds for the display thread or the game's own threads. */
    static void await(String what, Condition condition) throws InterruptedException {
        // 500 polls of 10 ms give the five-second bound; the loop ends as soon as the condition
        // holds.
        for (int i = 0; i < 500 && !condition.holds(); i++) {
            Thread.sleep(10);
        }
        // Checked once more, so a condition that turns true during the last sleep still passes.
        if (!condition.holds()) {
            fail("timed out waiting for " + what);
        }
    }

    /** Starts the MIDlet as the phone does, and waits for its menu. */
    static SpaceQuest start() throws Exception {
        destroyed = false;
        // Each new MIDlet gets a fresh context on this thread before it is constructed.
        MIDletBridge.setThreadMIDletContext(new MIDletContext());
        SpaceQuest game = new SpaceQuest();
        // startApp goes through the bridge's access object, the way the emulator starts a MIDlet.
        MIDletBridge.getMIDletAccess(game).startApp();
        // Returns only once the menu is current, so callers start from a known screen.
        menu(game);
        return game;
    }

    static Displayable current(SpaceQuest game) {
        return Display.getDisplay(game).getCurrent();
    }

    static SpaMenu menu(SpaceQuest game) throws InterruptedException {
        return shown(game, SpaMenu.class);
    }

    static String[] items(List list) {
        String[] items = new String[list.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = list.getString(i);
        }
        return items;
    }

    /** Selects the menu item with this text, as the phone's select key does. */
    static void choose(SpaceQuest game, String item) throws InterruptedException {
        SpaMenu menu = menu(game);
        // Text that is not in the menu gives index -1, which List.setSelectedIndex rejects with
        // IndexOutOfBoundsException.
        menu.setSelectedIndex(java.util.Arrays.asList(items(menu)).indexOf(item), true);
        // SELECT_COMMAND is what an implicit List sends when its select key is pressed.
        menu.commandAction(List.SELECT_COMMAND, menu);
    }

    static <T extends Displayable> T shown(final SpaceQuest game, final Class<T> type) throws InterruptedException {
        await(type.getSimpleName(), new Condition() {
            // isInstance is false for null, so a moment with no current screen just keeps the wait
            // going.
            public boolean holds() { return type.isInstance(current(game)); }
        });
        return type.cast(current(game));
    }

    /** Starts a new game from the menu; its timer is stopped so the test ticks it. */
    static SpaCanvas play(SpaceQuest game) throws InterruptedException {
        choose(game, game.getString("MENU_NEW"));
        SpaCanvas canvas = shown(game, SpaCanvas.class);
        // With the timer stopped, only ticks(), which calls run() directly, moves the game.
        canvas.stop();
        // A short pause lets a tick that was already under way finish before the test reads the
        // position.
        Thread.sleep(50);
        return canvas;
    }

    /** Plays a new game that a crash ends with this score, then presses a soft key. */
    static void gameOver(SpaceQuest game, long score) throws InterruptedException {
        SpaCanvas canvas = play(game);
        canvas.position.score = score;
        // A shield below zero starts the ship's explosion, and four ticks carry it to a finished
        // game.
        canvas.position.ship[SpaPosition.SHIELD] = -1;
        ticks(canvas, 4);
        if (!canvas.position.finished) {
            fail("the game goes on");
        }
        // The soft key leaves the finished game for the next screen: name entry for a ranking
        // score, otherwise the menu.
        canvas.keyPressed(-7);
    }

    static void key(GingerCanvas canvas, int gameAction) {
        // Game actions are mapped to this device's key codes, so the tests do not depend on one
        // keypad layout.
        canvas.keyPressed(canvas.getKeyCode(gameAction));
    }

    static void ticks(SpaCanvas canvas, int count) {
        for (int i = 0; i < count; i++) {
            // Each run() is one game tick, made on the test thread.
            canvas.run();
        }
    }
}
