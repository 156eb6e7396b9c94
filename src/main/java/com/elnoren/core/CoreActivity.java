package com.elnoren.core;

import android.app.Activity;

/** Base of the plain (framework) activities that use the framework LoaderManager. */
public class CoreActivity extends Activity {
}
