/*
 * Hooks that let a store take part in the database lifecycle. Every method has an empty default,
 * so a store overrides only the events it needs.
 */
package com.igexin.push.core.storage;

import android.database.sqlite.SQLiteDatabase;

// A store kept in the push client's database: told when the database is made and opened.
public interface DbCallback {
    // the database was just made
    default void onDbCreate(SQLiteDatabase db) {
    }

    // the database is open: the store loads what it keeps
    default void onDbOpen(SQLiteDatabase db) {
    }

    // the tables were made again: the store writes back what it holds
    default void onDbDowngrade(SQLiteDatabase db) {
    }

    default void flushPending(SQLiteDatabase db) {
    }
}
