// Stand-in for Play services' BasePendingResult (AAR only): forceFailureUnlessReady(status) fails the result
// with the status unless it is already set.
package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.api.Status;

public class BasePendingResult {
    public Status result;

    /**
     * Only stores the status in this stub, whereas Play services also hands the failed result to
     * its callback.
     */
    public synchronized void forceFailureUnlessReady(Status status) {
        if (result == null) {
            result = status;
        }
    }
}
