/**
 * Countdown timers with an optional reload interval.
 */
public final class Timers {

    /**
     * Every operation below works on this timer slot only; the timer index arguments are ignored.
     */
    private static final int TIMER_DEFAULT = 1;

    private static boolean[] active = new boolean[5];
    private static int[] remaining = new int[5];
    private static int[] reload = new int[5];

    public static void start(int timer, int millis) {
        reload[timer] = 0;
        remaining[timer] = millis;
        active[timer] = true;
    }

    public static void startDefault(int timer, int millis) {
        // The requested interval is replaced by a fixed 250 ms repeating interval.
        millis = 250;
        start(TIMER_DEFAULT, millis);
        reload[TIMER_DEFAULT] = millis;
    }

    public static boolean tick(int timer, int duration) {
        boolean timeout = false;
        if (active[TIMER_DEFAULT]) {
            remaining[TIMER_DEFAULT] -= duration;

            if (remaining[TIMER_DEFAULT] <= 0) {
                if (reload[TIMER_DEFAULT] > 0) {
                    // Reloading adds the interval to the remaining time instead of resetting it,
                    // so overshoot carries into the next period. For example, -30 plus 250 gives
                    // 220.
                    remaining[TIMER_DEFAULT] += reload[TIMER_DEFAULT];
                } else {
                    active[TIMER_DEFAULT] = false;
                }
                timeout = true;
            }
        }
        return timeout;
    }
}
