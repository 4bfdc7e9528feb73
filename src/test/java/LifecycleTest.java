/*
 * Checks the pause paths: hiding the screen, pauseApp and the idle deadline each pause the game.
 * Any key wakes it, and showing or restarting resumes it. Size changes then move the layout.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class LifecycleTest {

    @Test
    public void hidePausesWithTheMessageAKeyWakesAndShowResumes() throws Exception {
        Emulator.title();
        Emulator.key(-5);
        Game.screen.hideNotify();
        assertTrue(GameScreen.paused);
        assertTrue(Softkeys.enabled);
        assertEquals(1, Softkeys.mode);
        // DOWN only wakes the game and does not move the selection.
        Emulator.key(-2);
        assertFalse(GameScreen.paused);
        assertEquals(0, Panel.selected);
        int[] ok = Layout.singleSoftkeyRects[0];
        Emulator.tap(ok[0] + 5, ok[1] + 5);
        assertFalse(Softkeys.enabled);
        Emulator.midlet.pauseApp();
        assertTrue(GameScreen.paused);
        Emulator.midlet.startApp();
        assertFalse(GameScreen.paused);
        Game.screen.hideNotify();
        Game.screen.showNotify();
        assertFalse(GameScreen.paused);
        Emulator.key(Canvas.KEY_NUM5);
        assertFalse(Softkeys.enabled);
        assertEquals(2, Game.state);
    }

    @Test
    public void idleGamePausesAndTheLayoutFollowsTheScreenSize() throws Exception {
        Emulator.title();
        Emulator.key(-5);
        assertTrue(Game.timeLimit > System.currentTimeMillis() + 59000);
        // A deadline in the past pauses at the next loop step, with the Paused message.
        Game.timeLimit = System.currentTimeMillis() - 1;
        Emulator.step();
        assertTrue(GameScreen.paused);
        assertTrue(Softkeys.enabled);
        Emulator.key(-5);
        assertFalse(GameScreen.paused);
        assertTrue(Game.timeLimit > System.currentTimeMillis() + 59000);

        Game.screen.sizeChanged(240, 400);
        assertEquals(400, Game.screenHeight);
        // The softkeys sit 36 px above the bottom: 400 - 36 = 364, later 320 - 36 = 284; a height
        // of 300 is not taken.
        assertEquals(364, Layout.singleSoftkeyRects[0][1]);
        assertFalse(GameScreen.paused);
        Game.screen.sizeChanged(240, 300);
        assertEquals(400, Game.screenHeight);
        Game.screen.sizeChanged(240, 320);
        assertEquals(284, Layout.doubleSoftkeyRects[1][1]);
    }
}
