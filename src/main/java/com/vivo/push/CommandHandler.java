/*
 * Runs a command through a fixed chain: run, handleClick, handleMessage, process, execute. A
 * subclass that overrides one link without calling super stops the links after it. context is a
 * public field that this class never sets.
 */
package com.vivo.push;

import android.content.Context;

/**
 * Handles one command. Subclasses override the handler method under one of its four names;
 * run() reaches it through the chain below.
 */
public abstract class CommandHandler implements Runnable {
    public Context context;
    private final Command command;

    public CommandHandler(Command command) {
        this.command = command;
    }

    @Override
    public final void run() {
        handleClick(this.command);
    }

    public void handleClick(Command command) {
        handleMessage(command);
    }

    public void handleMessage(Command command) {
        process(command);
    }

    public void process(Command command) {
        execute(command);
    }

    public void execute(Command command) {
    }
}
