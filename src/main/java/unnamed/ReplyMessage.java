/*
 * A callback that completes on its first reply. A true flag in the bundle succeeds with null; a
 * missing or false flag fails with a zzt error of code 4.
 */
package unnamed;

import android.os.Bundle;

import apkmanager.stringen.v1.H299b8be0;

import com.google.android.gms.cloudmessaging.zzt;

public final class ReplyMessage extends TaskCallback {
	public ReplyMessage(int id, int what, Bundle data) {
		super(id, what, data);
	}

	@Override
	public final boolean isComplete() {
		return true;
	}

	@Override
	public final void onResult(Bundle data) {
		if(data.getBoolean(H299b8be0._se_v1("").intern(), false)) {
			this.succeed(null);
			return;
		}

		this.fail(new zzt(4, H299b8be0._se_v1("").intern(), null));
	}
}
