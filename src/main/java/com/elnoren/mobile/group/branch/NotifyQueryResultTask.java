/*
 * Hands the suppress-tip query result to the parent's callback. The call is skipped when
 * ErrorUtils reports the parent's viewContext as finishing, so a closing screen receives no
 * callback.
 */
package com.elnoren.mobile.group.branch;

import com.fanzhou.util.ErrorUtils;

class NotifyQueryResultTask implements Runnable
{
    final QuerySuppressTipTask parent;
    final boolean suppressed;

    NotifyQueryResultTask(QuerySuppressTipTask parent, boolean suppressed)
    {
        this.parent = parent;
        this.suppressed = suppressed;
    }

    @Override
    public void run()
    {
        if (!ErrorUtils.isFinishing(parent.viewContext))
        {
            parent.callback.onResult(suppressed);
        }
    }
}
