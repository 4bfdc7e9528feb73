/**
 * A rectangle of a TouchCanvas that pointer events are matched against.
 */
final class HitArea {

    int id;
    int left, top, width, height;
    /**
     * The row of the owner's area table, {id, left, top, width, height}; set by rebuildAreaTable.
     */
    int[] rect;

    HitArea(TouchCanvas owner, int x, int y, int w, int h) {
        // Each area takes the next value of TouchCanvas's counter as its id.
        id = TouchCanvas.nextCounter();
        left = x;
        top = y;
        width = w;
        height = h;
    }
}
