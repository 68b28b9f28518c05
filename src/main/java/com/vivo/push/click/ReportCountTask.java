/*
 * Reads two integers from a CountPairCommand and stores each under its own key in the shared
 * StatsManager store, without validating either value.
 */
package com.vivo.push.click;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.Command;
import com.vivo.push.command2.CountPairCommand;
import com.vivo.push.util.StatsManager;

public final class ReportCountTask extends BaseNotifyCommand {
    public ReportCountTask(Command command) {
        super(command);
    }

    @Override
    public final void execute(Command command) {
        CountPairCommand countPairCommand = (CountPairCommand) command;
        int firstValue = countPairCommand.getRetryCount();
        int secondValue = countPairCommand.getInterval();
        // Both writes happen unconditionally, so a zero or negative value in the command replaces
        // any stored value.
        StatsManager.getInstance().putInt(StringDecoder._se_v1("").intern(), firstValue);
        StatsManager.getInstance().putInt(StringDecoder._se_v1("").intern(), secondValue);
    }
}
