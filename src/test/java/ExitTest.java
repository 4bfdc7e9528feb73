/*
 * Checks that Yes in the Exit? question and the Exit command both end the MIDlet, and that the
 * hide after an exit does not pause.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;

import org.junit.Test;

public class ExitTest {

    @Test
    public void yesInTheExitQuestionAndTheExitCommandEndTheMidlet() throws Exception {
        Emulator.title();
        Emulator.key(-5);
        // The right softkey opens the game menu; DOWN and FIRE ask Exit?, and LEFT picks Yes.
        Emulator.key(-7);
        Emulator.key(-2);
        Emulator.key(-5);
        Emulator.key(-3);
        Emulator.key(-5);
        assertTrue(Emulator.destroyed);
        assertTrue(Game.lifecycleSkip);
        Game.screen.hideNotify();
        assertFalse(GameScreen.paused);

        Emulator.destroyed = false;
        Game.screen.commandAction(new Command("Exit", Command.EXIT, 1), Game.screen);
        assertTrue(Emulator.destroyed);
    }
}
