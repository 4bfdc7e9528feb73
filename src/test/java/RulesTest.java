/*
 * Checks ArrayUtil.search's exclusive low and inclusive high bounds, and when the Timers slots
 * fire and repeat.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class RulesTest {

    @Test
    public void searchFindsKeysBetweenExclusiveLowAndInclusiveHigh() {
        int[] a = { 2, 5, 9, 14 };
        assertEquals(0, ArrayUtil.search(a, 2, -1, 3));
        assertEquals(3, ArrayUtil.search(a, 14, -1, 3));
        // For 9: mid 1 holds 5 < 9, so low = 1; mid 2 holds 9, so high = 2; the loop ends and a[2]
        // is 9.
        assertEquals(2, ArrayUtil.search(a, 9, -1, 3));
        assertTrue(ArrayUtil.search(a, 6, -1, 3) < 0);
        assertTrue(ArrayUtil.search(a, 20, -1, 3) < 0);
        // High 2 leaves index 3, which holds 14, out of range.
        assertTrue(ArrayUtil.search(a, 14, -1, 2) < 0);
        assertTrue(ArrayUtil.search(new int[0], 2, -1, -1) < 0);
    }

    @Test
    public void timersFireOnTheirOwnSlotAndTheDefaultOneRepeatsEvery250MsCarryingTheOvershoot() {
        Timers.startDefault(3, 1000);
        Timers.start(0, 100);
        assertFalse(Timers.tick(3, 249));
        assertTrue(Timers.tick(3, 31));
        // -30 + 250 leaves 220.
        assertFalse(Timers.tick(3, 219));
        assertTrue(Timers.tick(3, 1));
        assertTrue(Timers.tick(0, 100));
        assertFalse(Timers.tick(0, 100));
    }
}
