/*
 * A thin typed wrapper around one Bundle, which it holds by reference: every put changes the
 * wrapped Bundle, which getBundle returns. Each put overload just forwards to a typed setter or to
 * the Bundle itself, and each getter returns the Bundle's own answer for a missing key.
 */
package com.vivo.push;

import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The keyed fields of a command, kept in a Bundle; {@link CommandParcel} is its other name.
 */
public class CommandBundle {
    private final Bundle bundle;

    public CommandBundle(Bundle bundle) {
        // The bundle is not copied, so the caller and this wrapper share the same object.
        this.bundle = bundle;
    }

    public final Bundle getBundle() {
        return this.bundle;
    }

    public final void putString(String key, String value) {
        this.bundle.putString(key, value);
    }

    public final void putInt(String key, int value) {
        this.bundle.putInt(key, value);
    }

    public final void putLong(String key, long value) {
        this.bundle.putLong(key, value);
    }

    public final void putBoolean(String key, boolean value) {
        this.bundle.putBoolean(key, value);
    }

    public final void putStringList(String key, ArrayList<String> value) {
        this.bundle.putStringArrayList(key, value);
    }

    /**
     * Java picks the overload by the argument's static type. A boxed Integer goes to the
     * Serializable overload, not the int one, because that needs no unboxing.
     */
    public final void put(String key, String value) {
        putString(key, value);
    }

    public final void put(String key, int value) {
        // For example, put(k, 5) stores an int, so a later getLong(k, 0) gives 0, not 5.
        putInt(key, value);
    }

    public final void put(String key, long value) {
        putLong(key, value);
    }

    public final void put(String key, byte[] value) {
        this.bundle.putByteArray(key, value);
    }

    public final void put(String key, Serializable value) {
        this.bundle.putSerializable(key, value);
    }

    public final String getString(String key) {
        // Gives null for a missing key.
        return this.bundle.getString(key);
    }

    public final int getInt(String key, int defaultValue) {
        // The default comes back when the key is absent or holds a value of another type.
        return this.bundle.getInt(key, defaultValue);
    }

    public final long getLong(String key, long defaultValue) {
        return this.bundle.getLong(key, defaultValue);
    }

    public final boolean getBoolean(String key) {
        // A missing key reads as false.
        return this.bundle.getBoolean(key);
    }

    public final ArrayList<String> getStringList(String key) {
        return this.bundle.getStringArrayList(key);
    }

    public final byte[] getBytes(String key) {
        return this.bundle.getByteArray(key);
    }

    public final Object getObject(String key) {
        // Gives null for a missing key, and the caller casts the result.
        return this.bundle.getSerializable(key);
    }
}
