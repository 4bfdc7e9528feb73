/*
 * Opens jar resources by id: each id is a position in NAMES, so only 0 to 2 are valid.
 */
import java.io.InputStream;

/**
 * The jar's resources, opened by id.
 */
final class Resources {

    static final int FONT = 0, FONT_SHEET = 1, ICONS = 2;

    private static final String[] NAMES = { "/font.bin", "/font.png", "/icons.png" };

    static InputStream open(int id) {
        return Resources.class.getResourceAsStream(NAMES[id]);
    }
}
