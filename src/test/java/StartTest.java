/*
 * Starts the emulated game, then checks that its screen is current, that the menu and title are
 * set, and that the title is drawn centred with lit glyph pixels and dark gaps.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class StartTest {

    @Test
    public void startedGameShowsTheTitleDrawnWithTheFont() throws Exception {
        Emulator.start();
        assertSame(Game.screen, Display.getDisplay(Emulator.midlet).getCurrent());
        assertEquals(103, Menu.current);
        assertEquals("Panel Game", Game.text);
        Image frame = Emulator.frame();
        // The title is expected centred on x 120, so its left edge sits half its measured width
        // before that.
        int left = 120 - TextRenderer.measureString("Panel Game") / 2;
        // "P" is a tall glyph from y 160, and the space after "Panel" is blank.
        assertEquals(0xffffff, Emulator.pixel(frame, left + 2, 161));
        assertEquals(0, Emulator.pixel(frame, left + 31, 165));
        // Two pixels left of the text must stay unlit.
        assertEquals(0, Emulator.pixel(frame, left - 2, 165));
    }
}
