/*
 * A TaskCallback under another name that adds nothing of its own.
 */
package com.fanzhou.task;

public class AsyncTaskListener extends TaskCallback {
}
