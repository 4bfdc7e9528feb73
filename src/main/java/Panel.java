/**
 * The icon panel shown while playing: three rows of the icon strip from scrollOffset, one entry a
 * row.
 */
final class Panel {

    static final int ENTRIES = 6;
    /** Width and row height of the icon strip. */
    static final int SIZE = 32;

    static int panelX, panelY = 32;
    static GlyphDrawer icon;
    static int scrollOffset;
    static int selected;
    static boolean expanded;

    /** Selects the entry, when there is one, and scrolls it into view. */
    static void select(int entry) {
        if (entry < 0 || entry >= ENTRIES)
            return;
        selected = entry;
        // This scrolls only as far as needed: selecting 3 from offset 0 gives offset 1.
        if (entry < scrollOffset)
            scrollOffset = entry;
        else if (entry >= scrollOffset + 3)
            scrollOffset = entry - 2;
    }

    static void scroll(int rows) {
        // This clamps to 0 .. ENTRIES - 3, so three rows always stay filled.
        scrollOffset = Math.max(0, Math.min(ENTRIES - 3, scrollOffset + rows));
    }

    /** Opens the menu the entry is bound to. */
    static void confirm(int entry) {
        // 0 means unbound, and then confirming does nothing.
        if (KeyMap.keys[entry] != 0)
            Menu.open(KeyMap.keys[entry]);
    }
}
