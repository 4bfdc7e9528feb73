/**
 * Countdown timers with an optional reload interval.
 */
public final class Timers {

    /**
     * Five shared timer slots, indexed 0 to 4; any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    private static boolean[] active = new boolean[5];
    private static int[] remaining = new int[5];
    /**
     * A reload of 0 makes a timer one-shot, and a positive reload restarts its countdown.
     */
    private static int[] reload = new int[5];

    public static void start(int timer, int millis) {
        reload[timer] = 0;
        remaining[timer] = millis;
        active[timer] = true;
    }

    public static void startDefault(int timer, int millis) {
        millis = 250;
        // start clears reload, so the 250 ms reload must be set afterwards.
        start(timer, millis);
        reload[timer] = millis;
    }

    public static boolean tick(int timer, int duration) {
        boolean timeout = false;
        if (active[timer]) {
            // Remaining 100, reload 250 and a tick of 120 leave -20, then 230 after reloading, so
            // the overshoot carries into the next period.
            remaining[timer] -= duration;

            if (remaining[timer] <= 0) {
                if (reload[timer] > 0) {
                    remaining[timer] += reload[timer];
                } else {
                    active[timer] = false;
                }
                timeout = true;
            }
        }
        return timeout;
    }
}
