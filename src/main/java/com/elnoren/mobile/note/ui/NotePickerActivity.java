package com.elnoren.mobile.note.ui;

import android.app.Activity;

/**
 * Minimal until the notes module comes: the group resource browser names it on a hidden path.
 */
public class NotePickerActivity extends Activity {
}
