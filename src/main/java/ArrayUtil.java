final class ArrayUtil {

    /**
     * Binary search of the sorted a between low (exclusive) and high (inclusive). Returns the
     * index of key, or -1 when it is absent.
     */
    static int search(int[] a, int key, int low, int high) {
        // Keeps a[low] < key <= a[high], with low as a sentinel; the loop stops when high is low +
        // 1.
        while (high - low > 1) {
            final int mid = (low + high) / 2;
            if (a[mid] < key)
                low = mid;
            else
                high = mid;
        }
        if (high > low && a[high] == key)
            return high;
        return -1;
    }
}
