/*
 * Turns a broadcast from the push app into a command. The int type in the intent picks the command
 * class, the command reads its own fields from the intent, and dispatch pairs it with a handler
 * that runs on PushExecutor's worker thread. Unknown types are dropped.
 */
package com.vivo.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.click.CommandHandlers;

/**
 * Receives the commands of the phone's push app and hands each to its handler by command type.
 */
public class PushCommandReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing type reads as -1, which maps to no command.
        Command command = CommandHandlers.newCommand(intent.getIntExtra(Command.KEY_COMMAND, -1));
        if (command != null) {
            command.readIntent(intent);
            dispatch(context, command);
        }
    }

    // A command whose handler calls the app back is dropped while the app has handed in no callback.
    public static void dispatch(Context context, Command command) {
        PushClientManager manager = PushClientManager.getInstance();
        // Stores the application context on the shared manager before the handler reads it back.
        manager.setContext(context);
        CommandHandler handler = CommandHandlers.forReceived(command, manager.getCallback());
        if (handler != null) {
            handler.context = manager.getContext();
            PushExecutor.execute(handler);
        }
    }
}
