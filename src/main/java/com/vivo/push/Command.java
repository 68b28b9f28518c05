/*
 * Writes a command into Bundle fields: the id and package come first, then the subclass's fields
 * through both hook pairs. A command travels either as Intent extras or in a CommandMessage
 * payload. Reading restores the package and the subclass's fields, but not the id, which stays
 * whatever the subclass constructor set.
 */
package com.vivo.push;

import android.content.Intent;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

/**
 * A command between the app and the phone's push app, by its id. Subclasses write their fields
 * under either serializer pair (writeTo/readFrom or encode/decode); both pairs run.
 */
public abstract class Command {
    static final String KEY_COMMAND = StringDecoder._se_v1("").intern();
    private static final String KEY_PACKAGE = StringDecoder._se_v1("").intern();

    /**
     * Final and set by the constructor, so the id stored in a Bundle is never read back into it.
     */
    private final int command;
    private String packageName;

    public Command(int command) {
        this.command = command;
    }

    public final int getCommand() {
        return this.command;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * These hooks are empty, and subclasses override the pair they use. Both write hooks run on
     * every write, so a key written by both ends up holding encode's value.
     */
    public void writeTo(CommandBundle bundle) {
    }

    public void readFrom(CommandBundle bundle) {
    }

    public void encode(CommandParcel cp) {
    }

    public void decode(CommandParcel cp) {
    }

    public boolean isResponse() {
        return false;
    }

    // Commands of the 2000 range are the push app's system service's.
    public boolean isSystemCommand() {
        // For example, 2001 counts as a system command and 1999 does not.
        return this.command >= 2000;
    }

    // The target when a command names none: its own package.
    public String getDefaultTarget() {
        return getPackageName();
    }

    private void write(Bundle bundle) {
        CommandParcel parcel = new CommandParcel(bundle);
        parcel.put(KEY_COMMAND, this.command);
        parcel.put(KEY_PACKAGE, getPackageName());
        // writeTo takes a CommandBundle, so the CommandParcel is passed as one. The order is
        // always header fields, then writeTo, then encode.
        writeTo(parcel);
        encode(parcel);
    }

    public final void writeIntent(Intent intent) {
        Bundle bundle = new Bundle();
        write(bundle);
        // The extras are added to the intent and replace any existing keys with the same names.
        intent.putExtras(bundle);
    }

    public final void setMessage(CommandMessage message) {
        // The same fields go into whatever Bundle the message's getPayload returns.
        write(message.getPayload());
    }

    public final void readIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        // An intent without extras reads as an empty bundle, leaving the package null and the
        // subclass fields at their defaults.
        CommandParcel parcel = new CommandParcel(extras == null ? new Bundle() : extras);
        setPackageName(parcel.getString(KEY_PACKAGE));
        // Reading follows the same order as writing: readFrom, then decode.
        readFrom(parcel);
        decode(parcel);
    }
}
