/**
 * Screen rectangles, each {x, y, w, h}, computed from Game's screen size.
 */
final class Layout {

    static int[][] itemRects = new int[0][];
    static int[][] arrowRects = new int[2][];
    static int[][] singleSoftkeyRects = new int[1][];
    static int[][] doubleSoftkeyRects = new int[2][];
    static int itemCount;
    static boolean layoutOpen;

    /**
     * A list of rows items below top, between its two arrows. The softkeys stay clear of
     * GameScreen's bottom corner zones (20 x 40).
     */
    static void update(int top, int rows) {
        final int center = Game.screenWidth / 2;
        // The softkeys sit 36 px above the bottom and are 28 tall: at 320 they span y 284 to 312.
        final int y = Game.screenHeight - 36;
        singleSoftkeyRects[0] = new int[] { center - 40, y, 80, 28 };
        // The pair sits 20 px apart around the centre: at width 240 they span 30 to 110 and 130 to
        // 210, clear of the corners.
        doubleSoftkeyRects[0] = new int[] { center - 90, y, 80, 28 };
        doubleSoftkeyRects[1] = new int[] { center + 10, y, 80, 28 };
        itemCount = rows;
        itemRects = new int[rows][];
        for (int i = 0; i < rows; i++)
            itemRects[i] = new int[] { center - 80, top + 48 + 24 * i, 160, 20 };
        arrowRects[0] = new int[] { center - 16, top + 28, 32, 16 };
        // The down arrow follows the last row: with 2 rows it is at top + 100.
        arrowRects[1] = new int[] { center - 16, top + 52 + 24 * rows, 32, 16 };
    }
}
