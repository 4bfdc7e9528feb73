final class StringUtil {

    /**
     * The number of chars before the first '\0', or the whole length when there is none.
     */
    static int charLength(char[] text) {
        int length = 0;
        // The bound check comes first, so text without '\0' stops at its length.
        while (length < text.length && text[length] != 0)
            length++;
        return length;
    }
}
