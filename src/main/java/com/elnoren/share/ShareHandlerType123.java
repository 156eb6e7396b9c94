package com.elnoren.share;

/**
 * Platforms 1, 2 and 3: the plain text share intent.
 */
public class ShareHandlerType123 extends ShareHandler {
}
