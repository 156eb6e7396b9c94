package com.elnoren.mobile.main;

import android.content.Context;
import android.content.Intent;

import com.elnoren.mobile.group.ui.GroupScanInstructionsActivity;

/**
 * Stands in for the camera scanner (a device that can't be had here): "scan" opens the screen that
 * tells how to scan a group's QR code, so the code that starts a scan runs.
 */
public class ScanLauncher {

    public static void startScan(Context context) {
        Intent intent = new Intent(context, GroupScanInstructionsActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
