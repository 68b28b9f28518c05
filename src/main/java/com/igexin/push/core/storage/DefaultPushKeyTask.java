/*
 * Database task that runs a fixed string from StringDecoder through Rc4Cipher.rc4Decrypt with
 * PushConfig.rc4Key and stores the resulting bytes under key 66 through PushDbStore.putBytes.
 */
package com.igexin.push.core.storage;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.core.common.rc4.Rc4Cipher;
import com.igexin.push.core.PushConfig;
import com.igexin.push.db.DbTask;

public final class DefaultPushKeyTask extends DbTask {
    final PushDbStore owner;

    public DefaultPushKeyTask(PushDbStore owner) {
        this.owner = owner;
    }

    @Override
    public final void execute() throws Exception {
        PushDbStore.getInstance();
        byte[] encrypted = Rc4Cipher.rc4Decrypt(
                StringDecoder._se_v1("").intern().getBytes(), PushConfig.rc4Key);
        PushDbStore.putBytes(database, 66, encrypted);
    }
}
