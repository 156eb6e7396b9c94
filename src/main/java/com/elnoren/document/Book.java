package com.elnoren.document;

/**
 * A book's origin, as the source numbers of shared items tell it.
 */
public class Book {
    /** Source number of books from the book store (书城). */
    public static final int SOURCE_SHUCHENG = 1;

    public static boolean isFromShuCheng(int source) {
        return source == SOURCE_SHUCHENG;
    }
}
