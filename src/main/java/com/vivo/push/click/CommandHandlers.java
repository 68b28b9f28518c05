/*
 * Maps a command type number to two things: the empty command object that the receiver fills from
 * the intent, and the handler that acts on it. Both switches must list the same types, because
 * newCommand decides which broadcasts ever reach forReceived, so a type added to only one of them
 * is dropped. Every outgoing command, whatever its type, goes to a single ControlCommandHandler.
 */
package com.vivo.push.click;

import com.vivo.push.Command;
import com.vivo.push.CommandHandler;
import com.vivo.push.command2.CountPairCommand;
import com.vivo.push.command2.IntPairCommand;
import com.vivo.push.command2.LongValueCommand;
import com.vivo.push.command2.NotificationCommand;
import com.vivo.push.command2.NotificationItemCommand;
import com.vivo.push.command2.SimpleCommand;
import com.vivo.push.command2.StringListCommand2;
import com.vivo.push.command2.UnvarnishedMessageCommand;
import com.vivo.push.sdk.PushMessageCallback;

/**
 * The command and its handler for each type the push app sends, and the handler of the client's own
 * commands. Types 9 (stop push), 10 (tag and alias results) and 11 (tag add and delete results) are
 * this client's numbers: the code gives none for them.
 */
public final class CommandHandlers {
    private CommandHandlers() {
    }

    public static Command newCommand(int type) {
        switch (type) {
            case 3:
                return new UnvarnishedMessageCommand();
            case 4:
                return new NotificationItemCommand();
            case 5:
                return new NotificationCommand();
            case 9:
                return new SimpleCommand();
            case 10:
            case 11:
                // Types 10 and 11 share one command class, which is given the type so that the two
                // can be told apart.
                return new StringListCommand2(type);
            case 12:
                return new IntPairCommand();
            case 20:
                return new LongValueCommand();
            case 2016:
                return new CountPairCommand();
            default:
                return null;
        }
    }

    // The handlers of 9, 12, 20 and 2016 never call the app back; the others need its callback.
    public static CommandHandler forReceived(Command command, PushMessageCallback callback) {
        BaseNotifyCommand handler;
        // The handlers that call back are built first and kept only when a callback exists. For
        // example, type 3 with a null callback returns null, while type 20 with a null callback
        // still returns its handler.
        switch (command.getCommand()) {
            case 3:
                handler = new PassThroughHandler(command);
                break;
            case 4:
                handler = new NotificationHandler(command);
                break;
            case 5:
                handler = new NotificationClickHandler(command);
                break;
            case 9:
                return new StopPushTask(command);
            case 10:
                handler = new TagSyncHandler(command);
                break;
            case 11:
                handler = new TagSyncTask(command);
                break;
            case 12:
                return new ComponentSwitchTask(command);
            case 20:
                return new NotifyRepealHandler(command);
            case 2016:
                return new ReportCountTask(command);
            default:
                return null;
        }
        // Checked after the switch, so the handler object is built even when it is then thrown
        // away.
        if (callback == null) {
            return null;
        }
        handler.setCallback(callback);
        return handler;
    }

    // The client's own commands are checked, then sent to the push app.
    public static CommandHandler forSending(Command command) {
        // Always a new handler; the command type is not looked at here.
        return new ControlCommandHandler(command);
    }
}
