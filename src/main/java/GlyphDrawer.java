import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Draws regions of one image: the glyphs of the font sheet, or the equal rows of an icon strip.
 */
final class GlyphDrawer {

    private final Image image;
    private final int rows;

    GlyphDrawer(Image image, int rows) {
        this.image = image;
        this.rows = rows;
    }

    int getWidth() {
        return image.getWidth();
    }

    int getRowHeight() {
        // Integer division drops any remainder, so the strip's height should be a multiple of
        // rows: 192 / 6 gives 32.
        return image.getHeight() / rows;
    }

    void drawGlyph(Graphics g, int srcX, int srcY, int w, int h, int x, int y, int anchor) {
        // Regions are drawn untransformed, at the anchor given.
        g.drawRegion(image, srcX, srcY, w, h, Sprite.TRANS_NONE, x, y, anchor);
    }
}
