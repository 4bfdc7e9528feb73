/*
 * Drives the started game with the key codes and pointer events a phone sends to GameScreen, then
 * checks the resulting static state of Game, Panel, Menu, Softkeys and Layout. Each test starts at
 * the title through Emulator.title and lets the loop act after each input. The last test builds
 * its own TouchCanvas to count the areas a release acts on.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import org.junit.Test;

/** Keys and touches through GameScreen, as the phone sends them. */
public class InputTest {

    /**
     * Key codes as the device sends them; Game treats -6 as the left softkey and -7 as the right
     * one.
     */
    private static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    private static void key(int keyCode) throws InterruptedException {
        Emulator.key(keyCode);
    }

    private static void tap(int x, int y) throws InterruptedException {
        Emulator.tap(x, y);
    }

    @Test
    public void keypadPlaysThroughTheScreens() throws Exception {
        Emulator.title();
        key(FIRE);
        assertEquals(2, Game.state);
        // Three DOWNs select entry 3; since 3 >= 0 + 3, select scrolls to 3 - 2 = 1.
        key(DOWN);
        key(DOWN);
        key(DOWN);
        assertEquals(3, Panel.selected);
        assertEquals(1, Panel.scrollOffset);
        // The 4 key acts as LEFT here, scrolling forward one row to 2; RIGHT scrolls back.
        key(Canvas.KEY_NUM4);
        assertEquals(2, Panel.scrollOffset);
        key(RIGHT);
        assertEquals(1, Panel.scrollOffset);
        // The 8 key carries entry 0's bound mask and opens the game menu.
        key(Canvas.KEY_NUM8);
        assertEquals(13, Menu.current);
        key(DOWN);
        assertEquals(1, Menu.selectedItem);
        // Exit opens the two-softkey question with No (1) selected.
        key(FIRE);
        assertTrue(Softkeys.enabled);
        assertEquals(2, Softkeys.mode);
        assertEquals(1, Softkeys.selected);
        key(LEFT);
        assertEquals(0, Softkeys.selected);
        key(RIGHT);
        // The 5 key closes the question; No was selected, so the game goes on.
        key(Canvas.KEY_NUM5);
        assertFalse(Softkeys.enabled);
        // UP wraps from Exit to Resume, so the left softkey, a FIRE press, resumes play.
        key(UP);
        key(SOFT_LEFT);
        assertEquals(2, Game.state);
    }

    @Test
    public void touchesPlayThroughTheScreens() throws Exception {
        Emulator.title();
        tap(120, 160);
        assertEquals(2, Game.state);
        // A tap on the left half scrolls forward like LEFT; one on the right half scrolls back
        // like RIGHT.
        tap(40, 200);
        assertEquals(1, Panel.scrollOffset);
        tap(200, 200);
        assertEquals(0, Panel.scrollOffset);
        // A drag sends an arrow each tenth of the screen; the tap on the left half scrolls too.
        Game.screen.pointerPressed(60, 200);
        Emulator.step();
        Game.screen.pointerDragged(60, 240);
        Emulator.step();
        Game.screen.pointerDragged(60, 280);
        Emulator.step();
        Game.screen.pointerReleased(60, 280);
        Emulator.step();
        assertEquals(2, Panel.selected);
        assertEquals(1, Panel.scrollOffset);
        Game.screen.pointerPressed(200, 200);
        Emulator.step();
        Game.screen.pointerDragged(150, 200);
        Game.screen.pointerReleased(150, 200);
        Emulator.step();
        assertEquals(1, Panel.scrollOffset);
        // The top-right corner resets the scroll; the top-left one goes through bound entry 0 into
        // the game menu.
        tap(230, 10);
        assertEquals(0, Panel.scrollOffset);
        tap(10, 10);
        assertEquals(13, Menu.current);
        assertEquals(0, Panel.selected);
        // A tap in the bottom-right corner leaves the game menu for play.
        tap(236, 310);
        assertEquals(2, Game.state);
    }

    @Test
    public void aTapSelectsAnItemOrSoftkeyAndASecondTapOnItConfirms() throws Exception {
        Emulator.title();
        // At the title only FIRE acts, so the right softkey changes nothing.
        key(SOFT_RIGHT);
        assertEquals(103, Menu.current);
        key(FIRE);
        key(SOFT_RIGHT);
        int[] exit = Layout.itemRects[1];
        // A first tap on an unselected item only selects it; a second tap on it confirms.
        tap(exit[0] + 5, exit[1] + 5);
        assertEquals(1, Menu.selectedItem);
        assertFalse(Softkeys.enabled);
        tap(exit[0] + 5, exit[1] + 5);
        assertTrue(Softkeys.enabled);
        int[] yes = Layout.doubleSoftkeyRects[0], no = Layout.doubleSoftkeyRects[1];
        tap(yes[0] + 5, yes[1] + 5);
        assertEquals(0, Softkeys.selected);
        assertTrue(Softkeys.enabled);
        tap(no[0] + 5, no[1] + 5);
        assertEquals(1, Softkeys.selected);
        tap(no[0] + 5, no[1] + 5);
        assertFalse(Softkeys.enabled);
        assertEquals(13, Menu.current);
        // The list wraps both ways, by keys and by its arrows.
        key(DOWN);
        assertEquals(0, Menu.selectedItem);
        int[] up = Layout.arrowRects[0];
        tap(up[0] + 5, up[1] + 5);
        assertEquals(1, Menu.selectedItem);
        // Rows show items from firstItem on.
        Menu.firstItem = 1;
        // With firstItem 1, row 1 shows item (1 + 1) % 2 = 0, so the tap selects Resume.
        tap(exit[0] + 5, exit[1] + 5);
        assertEquals(0, Menu.selectedItem);
        Menu.firstItem = 0;
    }

    @Test
    public void theBoundEntryOpensTheGameMenuByItsMaskAndByTheCorner() throws Exception {
        Emulator.title();
        key(FIRE);
        key(DOWN);
        key(DOWN);
        // From entry 2 the 2 key moves up to 1; the bound mask then selects entry 0.
        key(Canvas.KEY_NUM2);
        assertEquals(1, Panel.selected);
        key(Canvas.KEY_NUM8);
        assertEquals(13, Menu.current);
        assertEquals(0, Panel.selected);
        int itemTop = Layout.itemRects[0][1];
        // In the game menu this corner expands the panel, moving the list down by panelY + 3 *
        // SIZE = 32 + 96 = 128, so 48 becomes 176.
        tap(10, 10);
        assertTrue(Panel.expanded);
        assertEquals(itemTop + Panel.panelY + 3 * Panel.SIZE, Layout.itemRects[0][1]);
        key(SOFT_RIGHT);
        key(DOWN);
        // While playing, the same corner confirms entry 0 like its mask, whatever entry was
        // selected.
        tap(10, 10);
        assertEquals(13, Menu.current);
        assertEquals(0, Panel.selected);
    }

    @Test
    public void aDoubleTapOnThePanelConfirmsTheSelectedEntry() throws Exception {
        Emulator.title();
        key(FIRE);
        // Two quick taps away from the panel confirm nothing, and play goes on.
        Game.screen.pointerPressed(40, 200);
        Game.screen.pointerReleased(40, 200);
        Game.screen.pointerPressed(40, 200);
        Game.screen.pointerReleased(40, 200);
        Emulator.step();
        assertEquals(2, Game.state);
        int x = Panel.panelX + 5, y = Panel.panelY + 5;
        // A double tap on the panel's first row confirms the selected entry 0, bound to the game
        // menu.
        Game.screen.pointerPressed(x, y);
        Game.screen.pointerReleased(x, y);
        Game.screen.pointerPressed(x, y);
        Game.screen.pointerReleased(x, y);
        Emulator.step();
        assertEquals(13, Menu.current);
    }

    @Test
    public void backClosesMessagesAndTheMenuAndOpensTheMenuWhilePlaying() throws Exception {
        Emulator.title();
        key(FIRE);
        // The first key only wakes the paused game, so the Paused message stays open.
        Game.pauseGame();
        key(FIRE);
        assertTrue(Softkeys.enabled);
        // The right softkey closes a message, opens the game menu while playing, and leaves the
        // menu again.
        key(SOFT_RIGHT);
        assertFalse(Softkeys.enabled);
        assertEquals(2, Game.state);
        key(SOFT_RIGHT);
        assertEquals(13, Menu.current);
        key(DOWN);
        key(FIRE);
        key(SOFT_RIGHT);
        assertFalse(Softkeys.enabled);
        assertEquals(13, Menu.current);
        key(SOFT_RIGHT);
        assertEquals(2, Game.state);
    }

    /** Counts the areas that releases act on. */
    static final class Areas extends TouchCanvas {
        /**
         * Counts releases handed a non-null area.
         */
        int actions;

        void onPointerHold(int x, int y) {
        }

        void onAreaAction(HitArea area) {
            if (area != null)
                actions++;
        }

        public void paint(Graphics g) {
        }
    }

    @Test
    public void aReleaseActsOnTheAreasUnderItAndSingleAreaModeCanComeBack() throws Exception {
        Emulator.title();
        Areas canvas = new Areas();
        // The second area lies inside the first; with multi-area on, a release at (50, 50) acts on
        // both.
        canvas.addArea(30, 30, 100, 100, null);
        canvas.addArea(30, 30, 50, 50, null);
        canvas.setMultiArea(true);
        canvas.pointerPressed(50, 50);
        canvas.pointerReleased(50, 50);
        assertEquals(2, canvas.actions);
        // Released outside the canvas, below it.
        canvas.pointerPressed(50, 50);
        // Released off the canvas, no area acts.
        canvas.pointerReleased(50, 400);
        assertEquals(2, canvas.actions);
        // In single-area mode the same release acts once; (150, 150) lies beyond both rectangles.
        canvas.setMultiArea(false);
        canvas.pointerPressed(50, 50);
        canvas.pointerReleased(50, 50);
        assertEquals(3, canvas.actions);
        canvas.pointerPressed(150, 150);
        canvas.pointerReleased(150, 150);
        assertEquals(3, canvas.actions);
    }
}
