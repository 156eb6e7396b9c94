package com.elnoren.mobile.forward;

import android.content.Context;

/**
 * Minimal until the forwarding module comes: it keeps the callers compiling and forwards nothing
 * yet.
 */
public class ForwardHelper {

    public static void forward(Context context, SourceData data) {
    }
}
