/*
 * Publishes the vendor token and id to PushConfig, then persists them under keys 53 and 54 on the
 * session database, so in-memory readers see both values before the rows are written.
 */
package com.igexin.push.core.storage;

import com.igexin.push.core.PushConfig;
import com.igexin.push.db.DbTask;

// Writes the token and the id the phone maker's push channel gave.
public final class VendorTokenTask extends DbTask {
    final PushDbStore owner;
    final String vendorToken;
    final String vendorId;

    public VendorTokenTask(PushDbStore owner, String vendorToken, String vendorId) {
        this.owner = owner;
        this.vendorToken = vendorToken;
        this.vendorId = vendorId;
    }

    @Override
    public final void execute() {
        // Set before either write, so PushConfig changes even if a later write does not happen.
        PushConfig.vendorToken = vendorToken;
        PushConfig.vendorId = vendorId;
        PushDbStore.putString(database, 53, vendorToken);
        PushDbStore.putString(database, 54, vendorId);
    }
}
