/*
 * Runs the game. runLoop loads the font and icon images and opens the title. Then, every 50 ms, it
 * takes the button mask gathered by pressKey, adds repeats of held arrows, hands the result to
 * apply and repaints. Input threads write pressed under the class lock, and the loop swaps it out,
 * so each press acts in one step. apply gives input to the topmost of message, title, game menu
 * and panel. render draws the same layers bottom up, with the message last. All this state lives
 * in static fields shared with Menu, Panel, Softkeys and Layout.
 */
import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Game state, loop and drawing. The screens follow one another as title (Menu 103), playing
 * (state 2, the panel), game menu (Menu 13), with the messages of Softkeys on top.
 */
public final class Game {

    static final int UP = 256, DOWN = 128, LEFT = 64, RIGHT = 32, FIRE = 16;
    /** The special key's mask. */
    static final int BACK = 35651584;

    /** 0 the title, 1 a menu open, 2 playing. */
    static int state;
    static int screenWidth, screenHeight;
    static int minHeight = 320;
    static boolean cornerKeys;
    /** Set on exit, so that the hide that follows does not pause. */
    static boolean lifecycleSkip;
    /** The right softkey. */
    static int specialKeyCode = -7;
    /** An idle game pauses after this time. */
    static long timeLimit;

    static MIDlet midlet;
    static GameScreen screen;
    /** Shown on the title screen. */
    static String text;
    static GlyphDrawer font;

    private static int pressed, held;
    private static boolean running = true;

    static void resize(int w, int h) {
        screenWidth = w;
        screenHeight = h;
    }

    static void runLoop() {
        try {
            TextRenderer.loadFont(Resources.FONT);
            font = new GlyphDrawer(Image.createImage(Resources.open(Resources.FONT_SHEET)), 1);
            Panel.icon = new GlyphDrawer(Image.createImage(Resources.open(Resources.ICONS)), Panel.ENTRIES);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Binds panel entry 0 to the game menu (13) and to mask 4096, so that mask while playing
        // selects entry 0 and opens the menu.
        KeyMap.keys[0] = 13;
        KeyMap.masks[0] = 4096;
        Menu.open(103);
        timeLimit = System.currentTimeMillis() + 60000;
        long last = System.currentTimeMillis();
        while (running) {
            final long now = System.currentTimeMillis();
            // While paused nothing is applied and pressed is left alone, so presses wait for the
            // resume; painting goes on.
            if (!GameScreen.paused) {
                int mask;
                // Read and cleared under the lock pressKey holds, so a press arriving in between
                // is not lost.
                synchronized (Game.class) {
                    mask = pressed;
                    pressed = 0;
                }
                // Held arrows repeat every 250 ms while playing: the taps on lists and messages
                // press keys that nothing releases.
                if (held != 0 && state == 2 && !Softkeys.enabled && Timers.tick(0, (int) (now - last)))
                    mask |= held & (UP | DOWN | LEFT | RIGHT);
                if (mask != 0)
                    apply(mask);
                GameScreen.checkTimeout(now);
            }
            // Updated even while paused, so the repeat timer's first tick after a resume sees one
            // step, not the whole pause.
            last = now;
            screen.repaint();
            screen.serviceRepaints();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
            }
        }
    }

    /** Applies the buttons pressed since the last step to the current screen. */
    private static void apply(int mask) {
        // One layer takes the mask, topmost first: an open message blocks the title, the menu and
        // the panel.
        if (Softkeys.enabled) {
            if (Softkeys.mode == 2 && (mask & (LEFT | RIGHT)) != 0) {
                Softkeys.selected = (mask & LEFT) != 0 ? 0 : 1;
            } else if ((mask & BACK) == BACK || (mask & FIRE) != 0) {
                Softkeys.enabled = false;
                // Only FIRE on Yes exits. BACK closes the question even with Yes selected, and a
                // mask holding both counts as BACK.
                if ((mask & BACK) != BACK && Softkeys.mode == 2 && Softkeys.selected == 0)
                    exit();
            }
        } else if (Menu.current == 103) {
            if ((mask & FIRE) != 0)
                Menu.open(0);
        } else if (Menu.current == 13) {
            // Checked in this order, so BACK beats the arrows and FIRE. The arrows wrap: with 2
            // items, UP from 0 gives (0 + 2 - 1) % 2 = 1.
            if ((mask & BACK) == BACK)
                Menu.open(0);
            else if ((mask & UP) != 0)
                Menu.selectedItem = (Menu.selectedItem + Menu.itemCount - 1) % Menu.itemCount;
            else if ((mask & DOWN) != 0)
                Menu.selectedItem = (Menu.selectedItem + 1) % Menu.itemCount;
            else if ((mask & FIRE) != 0) {
                if (Menu.selectedItem == 0)
                    Menu.open(0);
                else
                    Softkeys.open(2);
            }
        } else {
            // Bound masks come first, in entry order. The first whose every bit is present wins
            // and the rest of the mask is ignored; a zero mask is skipped, as it would match
            // anything.
            for (int entry = 0; entry < KeyMap.masks.length; entry++) {
                if (KeyMap.masks[entry] != 0 && (mask & KeyMap.masks[entry]) == KeyMap.masks[entry]) {
                    Panel.select(entry);
                    Panel.confirm(entry);
                    return;
                }
            }
            // BACK before FIRE before the arrows; UP at entry 0 or DOWN at the last does nothing,
            // as select ignores entries out of range.
            if ((mask & BACK) == BACK)
                Menu.open(13);
            else if ((mask & FIRE) != 0)
                Panel.confirm(Panel.selected);
            else if ((mask & UP) != 0)
                Panel.select(Panel.selected - 1);
            else if ((mask & DOWN) != 0)
                Panel.select(Panel.selected + 1);
            // Right scrolls back, so the top-right corner's reset is not undone by its half tap.
            else if ((mask & LEFT) != 0)
                Panel.scroll(1);
            else if ((mask & RIGHT) != 0)
                Panel.scroll(-1);
        }
    }

    /** Keeps the mask for the next step; a key sent several times before it acts once. */
    static synchronized void pressKey(int mask) {
        // ORed, so FIRE and DOWN in one step arrive as 16 | 128 = 144, which while playing acts as
        // FIRE alone.
        pressed |= mask;
        timeLimit = System.currentTimeMillis() + 60000;
    }

    /**
     * Restarts timer slot 0, the one the loop ticks for arrow repeats.
     */
    static void setKeyState(int mask) {
        held = mask;
        Timers.startDefault(0, 250);
    }

    static void releaseKeys() {
        held = 0;
    }

    /** While paused any key wakes the game; the left softkey is a FIRE press. */
    static boolean consumesKey(int keyCode) {
        // The waking key is consumed, not pressed, so it does nothing else.
        if (GameScreen.paused) {
            resumeGame();
            return true;
        }
        if (keyCode == -6) {
            pressKey(FIRE);
            return true;
        }
        return false;
    }

    static void pauseGame() {
        GameScreen.setPaused(true);
        // The Paused message comes up only while playing; on the title or a menu the game just
        // pauses.
        if (state == 2)
            Softkeys.open(1);
    }

    static void resumeGame() {
        // An open message stays until dismissed; activate lays the menu out again for the current
        // screen size.
        GameScreen.setPaused(false);
        timeLimit = System.currentTimeMillis() + 60000;
        Menu.activate();
    }

    static void handleCommand(Command command) {
        if (command.getCommandType() == Command.EXIT)
            exit();
    }

    static void exit() {
        // Set before notifyDestroyed so a following hide does not pause; running false ends the
        // loop after its step.
        lifecycleSkip = true;
        running = false;
        midlet.notifyDestroyed();
    }

    static void render(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setColor(0xffffff);
        if (Menu.current == 103)
            TextRenderer.drawString(g, font, text, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.TOP);
        // && binds first: the panel shows while playing, or in the game menu when expanded.
        if (state == 2 || Menu.current == 13 && Panel.expanded) {
            final int rowHeight = Panel.icon.getRowHeight();
            // Row i shows strip row scrollOffset + i: with scrollOffset 1 and rows 32 high it
            // copies from y 32, 64, 96 to panelY, panelY + 32, panelY + 64.
            for (int i = 0; i < 3; i++) {
                final int y = Panel.panelY + i * rowHeight;
                Panel.icon.drawGlyph(g, 0, (Panel.scrollOffset + i) * rowHeight, Panel.icon.getWidth(), rowHeight,
                        Panel.panelX, y, Graphics.TOP | Graphics.LEFT);
                if (Panel.scrollOffset + i == Panel.selected)
                    g.drawRect(Panel.panelX - 2, y, Panel.icon.getWidth() + 3, rowHeight - 1);
            }
        }
        if (Layout.layoutOpen) {
            for (int i = 0; i < Layout.itemCount; i++) {
                // Rows start at firstItem and wrap: with firstItem 1 and 2 items, row 0 shows item
                // 1 and row 1 item 0.
                final int item = (Menu.firstItem + i) % Menu.itemCount;
                drawBox(g, Menu.ITEMS[item], Layout.itemRects[i], item == Menu.selectedItem);
            }
            int[] a = Layout.arrowRects[0];
            g.fillTriangle(a[0], a[1] + a[3], a[0] + a[2], a[1] + a[3], a[0] + a[2] / 2, a[1]);
            a = Layout.arrowRects[1];
            g.fillTriangle(a[0], a[1], a[0] + a[2], a[1], a[0] + a[2] / 2, a[1] + a[3]);
        }
        if (Softkeys.enabled) {
            final boolean single = Softkeys.mode == 1;
            g.setColor(0);
            // The band starts 20 px above mid-height and is tall enough to reach the bottom: on a
            // 320 screen it fills y 140 to 320.
            g.fillRect(0, screenHeight / 2 - 20, screenWidth, screenHeight / 2 + 20);
            g.setColor(0xffffff);
            TextRenderer.drawString(g, font, single ? "Paused" : "Exit?", screenWidth / 2, screenHeight / 2 - 10,
                    Graphics.HCENTER | Graphics.TOP);
            if (single)
                drawBox(g, "OK", Layout.singleSoftkeyRects[0], true);
            else
                for (int i = 0; i < 2; i++)
                    drawBox(g, i == 0 ? "Yes" : "No", Layout.doubleSoftkeyRects[i], i == Softkeys.selected);
        }
    }

    /** A label centred in the rect {x, y, w, h}, framed when marked. */
    private static void drawBox(Graphics g, String label, int[] r, boolean marked) {
        // For the rect {40, 284, 80, 28} and text 12 high, it draws at x 80, y 284 + 8 = 292.
        TextRenderer.drawString(g, font, label, r[0] + r[2] / 2, r[1] + (r[3] - TextRenderer.getHeight()) / 2,
                Graphics.HCENTER | Graphics.TOP);
        if (marked)
            g.drawRect(r[0], r[1], r[2], r[3]);
    }
}
