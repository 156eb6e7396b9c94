package com.fanzhou.util;

public class ProductConfig {

    /** The product id the server knows this app by. */
    public static int productId = 3;
}
