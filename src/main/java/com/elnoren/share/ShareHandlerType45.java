package com.elnoren.share;

/**
 * Platforms 4 and 5: the plain text share intent.
 */
public class ShareHandlerType45 extends ShareHandler {
}
