package com.elnoren.share;

/**
 * Share settings sent with every short-url request.
 */
public class ShareConfig {
	public static int shareId = 1;
}
