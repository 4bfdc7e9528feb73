/**
 * The open message: mode 1 has one softkey ("Paused"), mode 2 two ("Exit?": Yes, No).
 */
final class Softkeys {

    static boolean enabled;
    static int mode;
    static int selected;

    static void open(int newMode) {
        mode = newMode;
        // One softkey: it is selected. Two: "No" is.
        selected = newMode - 1;
        // It is enabled last, after mode and selection are set; from then on the loop sends every
        // key to the message.
        enabled = true;
    }
}
