/*
 * Removes a shown notification on command, after an optional signature check. Signature checking
 * is switched on through PushClientManager. If it is on and verifySignature rejects the command's
 * time string and session key against the app's signature key, a ParamsCommand with code 1021 is
 * sent back. It carries the message id and, if present, the app signature, and nothing is
 * repealed. Otherwise the notification whose id is the command's getTime value is repealed through
 * NotifyAdapterUtil. Success is logged and reported with 1031; failure is logged as an error.
 */
package com.vivo.push.click;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.Command;
import com.vivo.push.PushClientManager;
import com.vivo.push.command2.LongValueCommand;
import com.vivo.push.command2.ParamsCommand;
import com.vivo.push.util.AppUtil;
import com.vivo.push.util.LogUtil;
import com.vivo.push.util.NotifyAdapterUtil;
import com.vivo.push.util.StatisticsUtil;

import java.util.HashMap;

final class NotifyRepealHandler extends BaseNotifyCommand {
    public NotifyRepealHandler(Command command) {
        super(command);
    }

    @Override
    public final void process(Command command) {
        LongValueCommand longValueCommand = (LongValueCommand) command;
        boolean isSignatureCheckEnabled = PushClientManager.getInstance().isSignatureCheckEnabled();
        String logTag = StringDecoder._se_v1("").intern();
        // With checking disabled the && short-circuits, so the signature key is read only when a
        // check will run.
        if (isSignatureCheckEnabled && !verifySignature(AppUtil.getSignatureKey(this.context), longValueCommand.getTimeString(), longValueCommand.getSessionKey())) {
            LogUtil.d(logTag, StringDecoder._se_v1("").intern());
            ParamsCommand paramsCommand = new ParamsCommand(1021L);
            HashMap<String, String> params = new HashMap<>();
            // The params map holds strings only, so the numeric id is converted, e.g. 42 becomes
            // "42".
            String messageId = String.valueOf(longValueCommand.getMessageId());
            params.put(StringDecoder._se_v1("").intern(), messageId);
            String appSignature = AppUtil.getAppSignature(this.context, this.context.getPackageName());
            // A null or empty signature is left out of the map rather than sent as an empty value.
            if (!TextUtils.isEmpty(appSignature)) {
                params.put(StringDecoder._se_v1("").intern(), appSignature);
            }
            paramsCommand.setParams(params);
            PushClientManager.getInstance().sendCommand(paramsCommand);
            return;
        }
        // getTime serves as the notification id here, and the boolean result decides which of the
        // two paths below runs.
        boolean repealNotifyById = NotifyAdapterUtil.repealNotifyById(this.context, longValueCommand.getTime());
        StringBuilder repealMessage = new StringBuilder(StringDecoder._se_v1("").intern());
        repealMessage.append(longValueCommand.getTime());
        repealMessage.append(StringDecoder._se_v1("").intern());
        repealMessage.append(repealNotifyById);
        LogUtil.d(logTag, repealMessage.toString());
        if (repealNotifyById) {
            StringBuilder successMessage = new StringBuilder(StringDecoder._se_v1("").intern());
            successMessage.append(longValueCommand.getTime());
            LogUtil.logInfo(this.context, successMessage.toString());
            // The report uses the same id with code 1031; the return keeps the failure logging
            // below from running.
            StatisticsUtil.report(this.context, longValueCommand.getTime(), 1031L);
            return;
        }
        // Failure is written both to the debug log and to the error log.
        LogUtil.d(logTag, new StringBuilder(StringDecoder._se_v1("").intern()).append(longValueCommand.getTime()).toString());
        StringBuilder failMessage = new StringBuilder(StringDecoder._se_v1("").intern());
        failMessage.append(longValueCommand.getTime());
        LogUtil.logError(this.context, failMessage.toString());
    }
}
