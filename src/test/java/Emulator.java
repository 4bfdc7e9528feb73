/*
 * Sets up MicroEmulator headless with a 240 x 320 display and starts the game on it through
 * GameMIDlet. device and start both return early once done, so every test in the JVM shares one
 * running game. A proxy implements MicroEmulator: it answers getAppProperty from the jar manifest
 * and records notifyDestroyed in destroyed. Tests reset shared state with title and drive the game
 * with key, tap and step, which sleep so the game loop can act. frame paints one frame offscreen
 * and pixel reads from it.
 */
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.util.Properties;

import javax.microedition.lcdui.Image;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceDisplayImpl;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Test helper: MicroEmulator's headless 240 x 320 device, and the game started on it once per
 * JVM as the phone starts it, through GameMIDlet.
 */
final class Emulator {

    static GameMIDlet midlet;
    static boolean destroyed;

    /**
     * Synchronized together with the null check, so concurrent callers build the device once.
     */
    static synchronized void device() throws Exception {
        if (DeviceFactory.getDevice() != null)
            return;
        EmulatorContext context = new EmulatorContext() {
            final DisplayComponent display = new NoUiDisplayComponent();
            final InputMethod input = new J2SEInputMethod();
            final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            final FontManager fonts = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() {
                return display;
            }

            public InputMethod getDeviceInputMethod() {
                return input;
            }

            public DeviceDisplay getDeviceDisplay() {
                return deviceDisplay;
            }

            public FontManager getDeviceFontManager() {
                return fonts;
            }

            // Resources are read from the test classpath.
            public InputStream getResourceAsStream(String name) {
                return Emulator.class.getResourceAsStream(name);
            }

            public boolean platformRequest(String url) {
                return false;
            }
        };
        // The display rectangle is fixed at 240 x 320 before the device is registered.
        DeviceImpl device = DeviceImpl.create(context, Emulator.class.getClassLoader(), DeviceImpl.RESIZABLE_LOCATION,
                J2SEDevice.class);
        ((DeviceDisplayImpl) device.getDeviceDisplay()).setDisplayRectangle(new Rectangle(0, 0, 240, 320));
        DeviceFactory.setDevice(device);
    }

    /** Starts the game as the phone does, with the jar's MIDlet attributes, and waits for the title. */
    static synchronized void start() throws Exception {
        if (midlet != null)
            return;
        device();
        final Properties manifest = new Properties();
        // Properties accepts ':' as a separator, so it reads the manifest's "Name: value" lines.
        manifest.load(new FileInputStream("src/main/resources/META-INF/MANIFEST.MF"));
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(Emulator.class.getClassLoader(),
                new Class[] { MicroEmulator.class }, (proxy, method, args) -> {
                    if (method.getName().equals("getAppProperty"))
                        return manifest.getProperty((String) args[0]);
                    if (method.getName().equals("notifyDestroyed"))
                        destroyed = true;
                    // Every other call is ignored and returns null.
                    return null;
                }));
        midlet = new GameMIDlet();
        MIDletBridge.setCurrentMIDlet(midlet);
        midlet.startApp();
        // Waits up to 100 × 50 ms = 5 s for the title, and carries on either way.
        for (int i = 0; i < 100 && Menu.current != 103; i++)
            Thread.sleep(50);
    }

    /** Brings the started game back to a quiet title screen. */
    static void title() throws Exception {
        start();
        // Undoes what earlier tests may have left: message, expanded panel, scroll, selection,
        // held keys and pause.
        Softkeys.enabled = false;
        Panel.expanded = false;
        Panel.scrollOffset = 0;
        Panel.selected = 0;
        Game.releaseKeys();
        Game.resumeGame();
        Menu.open(103);
        // Lets the loop settle, and keeps the next tap from pairing with an earlier one into a
        // double tap.
        Thread.sleep(600);
    }

    /** Lets the game loop take a few steps. */
    static void step() throws InterruptedException {
        // About four steps of the 50 ms loop.
        Thread.sleep(200);
    }

    /** A key typed: pressed, released, then applied by the loop. */
    static void key(int keyCode) throws InterruptedException {
        // Pressed and released before the loop runs; step gives the loop time to apply the press.
        Game.screen.keyPressed(keyCode);
        Game.screen.keyReleased(keyCode);
        step();
    }

    /** A tap, then the loop's steps; taps closer than 500 ms make a double tap. */
    static void tap(int x, int y) throws InterruptedException {
        Game.screen.pointerPressed(x, y);
        Game.screen.pointerReleased(x, y);
        // Longer than the 500 ms window, so consecutive tap calls never pair.
        Thread.sleep(600);
    }

    static Image frame() {
        Image image = Image.createImage(240, 320);
        Game.screen.paint(image.getGraphics());
        return image;
    }

    static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Drops the alpha byte, so colours compare as plain RGB.
        return rgb[0] & 0xffffff;
    }
}
