/*
 * Delivers the outcome of a GroupManager request to the manager's request listeners. Only the what
 * value 65153 is handled, and any other value does nothing. Status 1 reports success and any other
 * status reports failure, each with the request key and the result message.
 */
package com.elnoren.mobile.group.branch;

import com.fanzhou.loader.Result;

class NotifyLoadResultTask implements Runnable
{
    final GroupManager.RemoveRequestTask request;
    final int what;
    final Result result;

    NotifyLoadResultTask(GroupManager.RemoveRequestTask request, int what, Result result)
    {
        this.request = request;
        this.what = what;
        this.result = result;
    }

    @Override
    public void run()
    {
        if (what == 65153)
        {
            if (result.getStatus() == 1)
            {
                // Null entries in the listener list are skipped in all three passes.
                for (GroupManager.OnLoadListener l : request.manager.requestListeners)
                {
                    if (l != null)
                    {
                        l.onLoadSuccess(request.requestKey,
                                result.getMessage());
                    }
                }
            } else
            {
                for (GroupManager.OnLoadListener l : request.manager.requestListeners)
                {
                    if (l != null)
                    {
                        l.onLoadFailure(request.requestKey,
                                result.getMessage());
                    }
                }
            }
            // The finish callbacks run in a separate pass, so every listener gets its success or
            // failure call before any listener is told the load finished.
            for (GroupManager.OnLoadListener l : request.manager.requestListeners)
            {
                if (l != null)
                {
                    l.onLoadFinished(request.requestKey);
                }
            }
        }
    }
}
