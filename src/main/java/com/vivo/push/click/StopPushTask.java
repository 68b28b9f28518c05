/*
 * Logs the current package name, then asks the PushServiceManager instance for this context to
 * stop the push service.
 */
package com.vivo.push.click;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.Command;
import com.vivo.push.util.LogUtil;
import com.vivo.push.util.PushServiceManager;

final class StopPushTask extends BaseNotifyCommand {
    public StopPushTask(Command command) {
        super(command);
    }

    @Override
    public final void execute(Command command) {
        LogUtil.debug(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + this.context.getPackageName());
        PushServiceManager.getInstance(this.context).stop();
    }
}
