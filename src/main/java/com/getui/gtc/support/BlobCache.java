/*
 * Reads one cached string from an SQLite database that must already exist. If the database file is
 * absent it returns null without opening SQLite; otherwise it takes the first matching row and
 * turns its blob into a string with a key made from the package name.
 */
package com.getui.gtc.support;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.crypto.CipherHelper;
import com.getui.gtc.crypto.FileEncryptor;
import com.getui.gtc.log.LogUtils;

public final class BlobCache {
	private static DatabaseHelper helper;

	public static String readCache(Context context) {
		if (!context.getDatabasePath(StringDecoder._se_v1("").intern())
				.exists()) {
			return null;
		}
		// Created once and shared by later calls, while the database itself is opened and closed
		// on every call.
		if (helper == null) {
			helper = new DatabaseHelper(context);
		}
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			cursor = db.query(StringDecoder._se_v1("").intern(),
					new String[] { StringDecoder._se_v1("").intern() },
					StringDecoder._se_v1("").intern(),
					new String[] { StringDecoder._se_v1("").intern() }, null, null, null);
			// Only the first row is used; no row, a null blob or any exception all end in null.
			if (cursor != null && cursor.moveToNext()) {
				byte[] bytes = cursor.getBlob(0);
				if (bytes != null) {
					// The stored blob is keyed by the package name
					return new String(CipherHelper.encrypt(bytes,
							FileEncryptor.digestHex(context.getPackageName())));
				}
			}
		} catch (Exception e) {
			LogUtils.warnThrowable(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return null;
	}

	/**
	 * Version 5 with empty create and upgrade hooks, so this helper never builds or migrates a
	 * schema and only opens what is already on disk.
	 */
	public final static class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context) {
			super(context, StringDecoder._se_v1("").intern(), null, 5);
		}

		@Override
		public final void onCreate(SQLiteDatabase db) {
		}

		@Override
		public final void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
		}
	}
}
