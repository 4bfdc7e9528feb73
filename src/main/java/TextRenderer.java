/*
 * Loads a bitmap font description from a resource into static arrays, then measures and draws text
 * with it. loadFont must run first. It reads header metrics, per-glyph atlas rectangles, offsets
 * and advances, and a list of extra characters that have only an advance. It then merges both
 * character lists into one table with a signed index per character. Measuring and drawing look up
 * each char through glyphIndex: positive indices draw an atlas glyph through the caller's
 * GlyphDrawer and advance by its advance plus spacing, and negative ones only advance.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

/**
 * Bitmap font renderer. Glyph metrics are loaded from a resource and each
 * glyph is drawn separately through a GlyphDrawer.
 */
public final class TextRenderer {

    /**
     * spacing is read as a signed byte, so it can be negative, and it is added after every atlas
     * glyph. bottom is also the shift applied for BOTTOM anchoring.
     */
    private static int top, bottom, spacing;
    private static int charCount;
    /**
     * Parallel arrays of length charCount: charCodes holds characters in merged order, and
     * charIndexes holds glyph number + 1 for atlas glyphs or -(extra number) - 1 for advance-only
     * characters.
     */
    private static int[] charCodes, charIndexes;
    /**
     * Per-glyph arrays indexed by charIndexes value minus one: atlas position and size, draw
     * offset and advance.
     */
    private static short[] glyphX, glyphY;
    private static byte[] glyphWidth, glyphHeight;
    private static byte[] glyphOffsetX, glyphOffsetY;
    private static byte[] glyphAdvance;
    /**
     * Indexed by -charIndexes - 1 for advance-only characters.
     */
    private static byte[] extraOffsetX, extraAdvance;

    /**
     * One-slot buffer that drawChar fills so it can reuse drawChars without allocating.
     */
    private static char[] singleCharBuffer = new char[1];

    /**
     * Reads a fixed binary layout with DataInputStream's big-endian reads. Any exception, such as
     * a stream that is too short, is swallowed, leaving the fields assigned only up to the failing
     * read.
     */
    public static void loadFont(int resourceId) {
        DataInputStream in = null;
        try {
            in = new DataInputStream(Resources.open(resourceId));
            // The four leading bytes are read and discarded.
            in.readUnsignedByte();
            in.readUnsignedByte();
            in.readUnsignedByte();
            in.readUnsignedByte();
            top = in.readUnsignedByte();
            bottom = in.readUnsignedByte();
            spacing = in.readByte();
            // One signed byte after spacing is skipped.
            in.readByte();
            
            int n = in.readUnsignedShort();
            int extraCount = in.readUnsignedShort();
            // For example, 90 atlas glyphs and 5 extra characters give 95 lookup entries.
            charCount = n + extraCount;
            charCodes = new int[charCount];
            charIndexes = new int[charCount];
            char[] indexedChars = new char[n];
            glyphX = new short[n];
            glyphY = new short[n];
            glyphWidth = new byte[n];
            glyphHeight = new byte[n];
            glyphOffsetX = new byte[n];
            glyphOffsetY = new byte[n];
            glyphAdvance = new byte[n];
            char[] extraChars = new char[extraCount];
            extraOffsetX = new byte[extraCount];
            extraAdvance = new byte[extraCount];

            for (int i = 0; i < n; i++) {
                indexedChars[i] = in.readChar();
                glyphX[i] = in.readShort();
                glyphY[i] = in.readShort();
                glyphWidth[i] = in.readByte();
                glyphHeight[i] = in.readByte();
                glyphOffsetX[i] = in.readByte();
                glyphOffsetY[i] = in.readByte();
                glyphAdvance[i] = in.readByte();
                // Each glyph record ends with one unused byte, for 12 bytes in total: char 2, two
                // shorts 4, five metric bytes 5, pad 1.
                in.readByte();
            }
            for (int i = 0; i < extraCount; i++) {
                extraChars[i] = in.readChar();
                extraOffsetX[i] = in.readByte();
                // Extra-character records are 4 bytes each: char, x offset and advance.
                extraAdvance[i] = in.readByte();
            }
            
            // merge both sorted lists; positive index = glyph, negative = extra character
            int indexedPos = 0, extraPos = 0;
            for (int i = 0; i < charCount; i++) {
                // Takes from the glyph list while it has entries and either the extra list is
                // exhausted or the glyph char is smaller, so ties go to the extra list. Glyphs 'A'
                // and 'C' with extra ' ' give charCodes ' ', 'A', 'C' and charIndexes -1, 1, 2.
                if (indexedPos < n && (extraPos >= extraCount || indexedChars[indexedPos] < extraChars[extraPos])) {
                    // The +1 stores glyph 0 as 1, leaving 0 free to mean not found.
                    charIndexes[i] = indexedPos + 1;
                    charCodes[i] = indexedChars[indexedPos];
                    indexedPos++;
                } else {
                    charIndexes[i] = -extraPos - 1;
                    charCodes[i] = extraChars[extraPos];
                    extraPos++;
                }
            }
        } catch (Exception e) {
        } finally {
            // If Resources.open failed, in is still null, and the NullPointerException from close
            // is swallowed by the inner catch.
            try {
                in.close();
            } catch (Exception e) {
            }
        }
    }

    private static int glyphIndex(char charCode) {
		// ArrayUtil.search is given -1 and charCount - 1 as bounds; a negative result maps to 0,
		// which callers treat as no glyph.
		final int idx = ArrayUtil.search(charCodes, charCode, -1, charCount - 1);
		if (idx >= 0)
            return charIndexes[idx];
        else
            return 0;
    }

    public static int getBottom() {
        return bottom;
    }

    public static int getTop() {
        return top;
    }

    /**
     * Line height; for example, top 2 and bottom 14 give 12.
     */
    public static int getHeight() {
        return bottom - top;
    }

    public static int measureString(String text) {
        return measureChars(text.toCharArray());
    }

    public static int measureChar(char character) {
        // '\1' has width zero and '\2' one pixel, matching how drawChars skips or nudges for them;
        // characters not in the font measure 0.
        if (character == '\1')
            return 0;
        if (character == '\2')
            return 1;
        int width = 0;
        final int index = glyphIndex(character);
        // For example, advance 6 and spacing 1 give 7 pixels.
        if (index > 0)
            width = glyphAdvance[index - 1] + spacing;
        else if (index < 0)
            width = extraAdvance[-1 - index];
        return width;
    }

    public static int measureChars(char[] text, int offset, int length) {
        int width = 0;
        char character;
        // Stops at offset + length or at the first NUL char, whichever comes first, so a
        // zero-terminated buffer measures only its text.
        for (int i = offset; i < offset + length && (character = text[i]) != 0; ++i)
            width += measureChar(character);
        return width;
    }

    public static int measureChars(char[] text) {
        return measureChars(text, 0, text.length);
    }

    public static void drawChar(Graphics g, Object drawer, char character, int x, int y, int anchor) {
        singleCharBuffer[0] = character;
        // The single char is always drawn with HCENTER | TOP, so it is centred on x.
        drawChars(g, drawer, singleCharBuffer, 0, 1, x, y, Graphics.HCENTER | Graphics.TOP);
    }

    public static void drawChars(Graphics g, Object drawer, char[] text, int x, int y, int anchor) {
        // The length comes from StringUtil.charLength, and drawing also stops at the first NUL.
        drawChars(g, drawer, text, 0, StringUtil.charLength(text), x, y, anchor);
    }

    public static void drawString(Graphics g, Object drawer, String text, int x, int y, int anchor) {
        drawChars(g, drawer, text.toCharArray(), 0, text.length(), x, y, anchor);
    }

    /**
     * Moves the pen for the anchor, then walks the chars as measureChars does, drawing each atlas
     * glyph at its offset from the pen. drawer must be a GlyphDrawer; any other object makes the
     * cast throw ClassCastException.
     */
    public static void drawChars(Graphics g, Object drawer, char[] text, int offset, int length, int x, int y, int anchor) {
        if ((anchor & Graphics.HCENTER) != 0)
            x -= measureChars(text, offset, length) / 2;
        if ((anchor & Graphics.RIGHT) != 0)
            x -= measureChars(text, offset, length);
        // Moving up by bottom puts the font's bottom line at y.
        if ((anchor & Graphics.BOTTOM) != 0)
            y -= bottom;
        char character;
        for (int i = offset; i < offset + length && (character = text[i]) != 0; ++i) {
            if (character == '\1')
                continue;
            else if (character == '\2') {
                x += 1;
                continue;
            }
            int index = glyphIndex(character);
            if (index > 0) { // regular character
                index--;
                final int drawX = x + glyphOffsetX[index];
                final int drawY = y + glyphOffsetY[index];
				((GlyphDrawer) drawer).drawGlyph(g, glyphX[index], glyphY[index], glyphWidth[index], glyphHeight[index], drawX, drawY, Graphics.TOP | Graphics.LEFT);
                x += glyphAdvance[index] + spacing;
            } else if (index < 0) // extra character
                x += extraAdvance[-1 - index];
        }
    }
}
