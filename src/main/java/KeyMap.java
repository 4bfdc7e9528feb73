/**
 * Panel entries bound to menus: keys[entry] is the menu the entry opens (0: none), masks[entry]
 * the button mask that selects and confirms it.
 */
final class KeyMap {

    /**
     * keys and masks are indexed alike, and apply scans every mask each step.
     */
    static int[] keys = new int[676];
    static int[] masks = new int[676];
}
