package util;

import java.util.Arrays;

public final class Util {
    private Util() {
    }

    /**
     * Floor search in a sorted array: the index of the largest element below value (or equal to
     * it, when inclusive). Among equal elements, the first is returned when inclusive matches it.
     * With none such, -1 is returned, or 0 when stayInBounds.
     */
    public static int binarySearchFloorInts(int[] array, int value, boolean inclusive, boolean stayInBounds) {
        int index = Arrays.binarySearch(array, value);
        if (index < 0) {
            index = -(index + 2);
        } else {
            while (index > 0 && array[index - 1] == value) {
                index--;
            }
            if (!inclusive) {
                index--;
            }
        }
        return stayInBounds ? Math.max(0, index) : index;
    }

    /** As binarySearchFloorInts, for longs. */
    public static int binarySearchFloorLongs(long[] array, long value, boolean inclusive, boolean stayInBounds) {
        int index = Arrays.binarySearch(array, value);
        if (index < 0) {
            index = -(index + 2);
        } else {
            while (index > 0 && array[index - 1] == value) {
                index--;
            }
            if (!inclusive) {
                index--;
            }
        }
        return stayInBounds ? Math.max(0, index) : index;
    }
}
