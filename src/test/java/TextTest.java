import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class TextTest {

    @Test
    public void shippedFontMeasuresAndDrawsWhereTheAnchorPutsIt() throws Exception {
        Emulator.device();
        TextRenderer.loadFont(Resources.FONT);
        GlyphDrawer font = new GlyphDrawer(Image.createImage(Resources.open(Resources.FONT_SHEET)), 1);
        // Five glyphs of advance 5 plus spacing 1, and the space, an extra character, of 4.
        assertEquals(30, TextRenderer.measureString("Exit?"));
        assertEquals(34, TextRenderer.measureString("Exit ?"));
        // "#" adds no width at all, not even the spacing.
        assertEquals(0, TextRenderer.measureString("#"));
        assertEquals(9, TextRenderer.getHeight());

        Image image = Image.createImage(100, 40);
        Graphics g = image.getGraphics();
        // With a black background, every pixel the text leaves alone reads 0.
        g.setColor(0);
        g.fillRect(0, 0, 100, 40);
        // HCENTER at 50 starts at 35; BOTTOM at 30 lifts the top to 21.
        TextRenderer.drawString(g, font, "Exit?", 50, 30, Graphics.HCENTER | Graphics.BOTTOM);
        assertEquals(0xffffff, Emulator.pixel(image, 35, 21));
        assertEquals(0, Emulator.pixel(image, 34, 25));
        // "x" is short: its cell starts 3 rows down.
        assertEquals(0, Emulator.pixel(image, 42, 22));
        assertEquals(0xffffff, Emulator.pixel(image, 42, 25));
        // "?" starts at 35 + 4 × 6 = 59, so x 63 is its last column and x 65 lies past the
        // 30-pixel width.
        assertEquals(0xffffff, Emulator.pixel(image, 63, 25));
        assertEquals(0, Emulator.pixel(image, 65, 25));
    }
}
