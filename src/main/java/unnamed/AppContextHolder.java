/*
 * Keeps one process-wide application Context, which init sets at most once. It also builds four
 * BaseKey objects and a shared lock when the class loads, each key from a Base64-decoded string.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.H299b8be0;

public final class AppContextHolder {
	public static Context appContext;

	public static final BaseKey decodedKey = new DecodedKey(Base64Codec.decode(H299b8be0._se_v1("").intern()));
	public static final BaseKey dataBlob = new DataBlob(Base64Codec.decode(H299b8be0._se_v1("").intern()));
	public static final BaseKey byteKey;
	public static final BaseKey keyBytesProvider;
	public static final Object lock;

	static {
		byteKey = new ByteKey(Base64Codec.decode(H299b8be0._se_v1("").intern()));
		keyBytesProvider = new KeyBytesProvider(Base64Codec.decode(H299b8be0._se_v1("").intern()));
		lock = new Object();
	}

	/**
	 * Only the first call with a non-null context stores anything; any later call logs a warning
	 * and returns. A null context leaves the field empty, so a later call can still set it. Being
	 * synchronized stops two racing callers from both passing the null check.
	 */
	public static synchronized void init(Context context) {
		if(AppContextHolder.appContext != null) {
			Log.w(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern());
			return;
		}

		if(context != null) {
			AppContextHolder.appContext = context.getApplicationContext();
		}
	}
}
