/*
 * Overrides nothing; callers subclass it and override only the steps they need.
 */
package com.fanzhou.task;

public class TaskCallbackAdapter extends TaskCallback {
}
