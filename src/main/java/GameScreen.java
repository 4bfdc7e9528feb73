/*
 * Routes Canvas events to static Game methods. Key presses become masks through keyToMask and go
 * to Game.setKeyState and Game.pressKey, while any key release calls Game.releaseKeys. Painting,
 * commands and the run loop are handed to Game, and visibility changes pause or resume it unless
 * Game.lifecycleSkip is set. Pointer input arrives through the TouchCanvas hooks: a press near the
 * lower corners becomes a key press, and the null area action after each release releases the
 * direction keys. The constructor registers the areas and enables multi-area hit testing and drag
 * repeat on both axes.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Main game screen. Forwards input, painting and lifecycle events to Game.
 */
public final class GameScreen extends TouchCanvas implements Runnable, CommandListener {

	protected static boolean paused;

    private HitArea screenArea;
    /**
     * Left softkey zone, 30 pixels square at the bottom-left of a 240 by 320 layout; the
     * constructor copies its bounds into this screen's own areas.
     */
    private static HitArea leftSoftkey = TouchCanvas.createArea(0, 290, 30, 30, null);
    /**
     * The x of 240 - 30 = 210 puts this zone against the right edge of a 240-pixel-wide layout.
     */
    private static HitArea rightSoftkey = TouchCanvas.createArea(240 - 30, 290, 30, 30, null);
    

    public GameScreen() {

        // Full-layout area; inRect uses strict bounds, so points exactly on its edges, such as x 0
        // or x 240, do not match it.
        addArea(0, 0, 240, 320, null);

        // Zero-size area: inRect would need x > 0 and x < 0 at once, so this area never matches a
        // point.
        screenArea = addArea(0, 0, 0, 0, null);

        // The static softkey areas were created on the shared DefaultScreen instance, so matching
        // copies are registered on this canvas.
        addArea(leftSoftkey.left, leftSoftkey.top, leftSoftkey.width, leftSoftkey.height, null);
        addArea(rightSoftkey.left, rightSoftkey.top, rightSoftkey.width, rightSoftkey.height, null);

        setFullScreenMode(true);
        // Multi-area lookup tests every area, so a touch on a softkey matches both the full-screen
        // area and the softkey area.
        setMultiArea(true);
        setVerticalRepeat(true);
        setHorizontalRepeat(true);
    }

	/**
	 * A platform callback when the canvas leaves the display; Game.lifecycleSkip suppresses the
	 * pause.
	 */
	public final void hideNotify() {
        if (!Game.lifecycleSkip)
        	Game.pauseGame();
	}

	public final void showNotify() {
        if (!Game.lifecycleSkip)
	        Game.resumeGame();
	}

    public final void keyPressed(int keyCode) {
        // Keys that Game reports as consumed are neither mapped nor recorded.
        if (Game.consumesKey(keyCode))
            return;
        // Unmapped keys give mask 0, which is still passed on to Game.
        int mask = keyToMask(keyCode);
        Game.setKeyState(mask);
        Game.pressKey(mask);
    }

    public final void keyReleased(int keyCode) {
        // Any release clears all keys.
        Game.releaseKeys();
    }

    /**
     * Game.specialKeyCode is tested first, then digit, star and pound keys map to fixed masks, and
     * any other code goes through getGameAction. There, directions and FIRE map to Game constants
     * and GAME_A to GAME_D map to 8, 4, 2 and 1. Codes that map to no action, or that make
     * getGameAction throw, give 0.
     */
    private int keyToMask(int keyCode) {
        // Tested before the switch, so a special code equal to a digit key still yields BACK.
        if (keyCode == Game.specialKeyCode)
            return Game.BACK;
        switch (keyCode) {
            case Canvas.KEY_NUM2:
                return 262400;
            case Canvas.KEY_NUM8:
                return 4224;
            case Canvas.KEY_NUM4:
                return 65600;
            case Canvas.KEY_NUM6:
                return 16416;
            case Canvas.KEY_STAR:
                return 512;
            case Canvas.KEY_NUM5:
            	return 32784;
            case Canvas.KEY_POUND:
                return 1024;

            case Canvas.KEY_NUM9:
                return 2048;
            case Canvas.KEY_NUM7:
                return 8192;
            case Canvas.KEY_NUM1:
                return 524288;
            case Canvas.KEY_NUM3:
                return 131072;
            case Canvas.KEY_NUM0:
                return 1048576;
            default: {
                int action = 0;
                // getGameAction throws IllegalArgumentException for a code that is not a valid
                // key, which is turned into mask 0 here.
                try {
                    action = getGameAction(keyCode);
                } catch (Exception e) {
                    return 0;
                }
                switch (action) {
                    case Canvas.UP:
                        return Game.UP;
                    case Canvas.DOWN:
                        return Game.DOWN;
                    case Canvas.LEFT:
                        return Game.LEFT;
                    case Canvas.RIGHT:
                        return Game.RIGHT;
                    case Canvas.FIRE:
                        return Game.FIRE;
                    case Canvas.GAME_A:
                        return 8;
                    case Canvas.GAME_B:
                        return 4;
                    case Canvas.GAME_C:
                        return 2;
                    case Canvas.GAME_D:
                        return 1;
                    default:
                        return 0;
                }
            }
        }
    }

    protected static void setPaused(boolean paused) {
        GameScreen.paused = paused;
    }

    /**
     * Pauses only when currentTime is strictly past Game.timeLimit; an equal time does not pause.
     */
    protected static void checkTimeout(long currentTime) {
        if (currentTime > Game.timeLimit)
            Game.pauseGame();
    }

    /**
     * Any exception while creating or starting the launcher thread is discarded, so the caller
     * gets no sign of failure.
     */
    public static void launch(MIDlet midlet, String text) {
        try {
            new Thread(new Launcher(midlet, text)).start();
        } catch (Exception e) {
        }
    }

    /**
     * Runnable entry that gives the thread to Game.runLoop and returns when that call returns.
     */
    public final void run() {
        Game.runLoop();
    }

    /**
     * Exceptions from Game.render are printed and swallowed, so a failing frame does not escape
     * paint.
     */
    public final void paint(Graphics g) {
        try {
            Game.render(g);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    

    public final void commandAction(Command command, Displayable displayable) {
        Game.handleCommand(command);
    }

    /**
     * Heights below Game.minHeight request full-screen mode again instead of resizing; in both
     * cases the game is paused and then resumed at once.
     */
    public final void sizeChanged(int w, int h) {
        if (h < Game.minHeight)
            setFullScreenMode(true);
        else
            Game.resize(w, h);
        Game.pauseGame();
        Game.resumeGame();
    }

    /**
     * Called from pointerPressed. With a 240 by 320 Game screen, a touch at (230, 300) passes 230
     * >= 220 and 300 >= 280 and sends key code -7, and the mirrored bottom-left zone sends -6.
     */
    public final void onPointerHold(int x, int y) {
        try {
            if (x >= Game.screenWidth - 20 && y >= Game.screenHeight - 40) {
                keyPressed(-7);
            }
            
            if (x <= 20 && y >= Game.screenHeight - 40) {
                keyPressed(-6);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only the null call, which pointerReleased makes after every release, does anything here, and
     * each keyReleased call clears all keys.
     */
    public final void onAreaAction(HitArea area) {
        if (area == null) {
            keyReleased(KEY_NUM6);
            keyReleased(KEY_NUM2);
            keyReleased(KEY_NUM4);
            keyReleased(KEY_NUM8);
        }
    }
}
