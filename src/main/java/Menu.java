/**
 * The current menu: 103 the title, 13 the game menu, 0 none (playing).
 */
final class Menu {

    static final String[] ITEMS = { "Resume", "Exit" };

    static int current;
    static int selectedItem, firstItem, itemCount;

    static void open(int id) {
        current = id;
        // 0 means playing (state 2), 103 the title (0), and any other id an open menu (1).
        Game.state = id == 0 ? 2 : id == 103 ? 0 : 1;
        selectedItem = 0;
        activate();
    }

    /** Lays the current menu out for the screen size: the list under the panel when expanded. */
    static void activate() {
        Panel.panelX = (Game.screenWidth - Panel.SIZE) / 2;
        Layout.layoutOpen = current == 13;
        itemCount = Layout.layoutOpen ? ITEMS.length : 0;
        // When expanded, the list starts under the panel's three rows: 32 + 3 * 32 = 128.
        Layout.update(Panel.expanded ? Panel.panelY + 3 * Panel.SIZE : 0, itemCount);
    }
}
