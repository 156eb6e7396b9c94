package com.elnoren.mobile.clouddisk.ui;

import android.app.Activity;

/**
 * Minimal until the cloud disk comes: the group resource browser names it on a hidden path.
 */
public class CloudDisk1Activity extends Activity {
}
