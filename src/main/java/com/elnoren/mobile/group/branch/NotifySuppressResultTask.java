/*
 * Hands the suppress-setting result to the parent's callback. The call is skipped when ErrorUtils
 * reports the parent's viewContext as finishing.
 */
package com.elnoren.mobile.group.branch;

import com.fanzhou.util.ErrorUtils;

class NotifySuppressResultTask implements Runnable
{
    final SetSuppressTipTask parent;
    final boolean result;

    NotifySuppressResultTask(SetSuppressTipTask parent, boolean result)
    {
        this.parent = parent;
        this.result = result;
    }

    @Override
    public void run()
    {
        if (!ErrorUtils.isFinishing(parent.viewContext))
        {
            parent.callback.onResult(result);
        }
    }
}
