package com.elnoren.mobile.note.ui;

import android.app.Activity;

/**
 * The note picker that the group resource browser starts (pickNotes); it shows nothing of its own.
 */
public class NotePickerActivity extends Activity {
}
