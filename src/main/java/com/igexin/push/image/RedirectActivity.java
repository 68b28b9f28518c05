/*
 * Starts the push service class that ServiceManager resolves from the application context. A
 * string extra and a nested Intent extra are copied from the launching intent when both are
 * present. The activity then finishes itself, and its other lifecycle hooks do nothing.
 */
package com.igexin.push.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;
import com.igexin.push.core.ServiceManager;
import com.igexin.push.util.PushSystemUtils;

public final class RedirectActivity extends ActivityHandler {

  private String tag = StringDecoder._se_v1("").intern();

  @Override
  public void onActivityPrepare(Activity activity) {
  }

  @Override
  public boolean isInterceptEnabled() {
    return false;
  }

  @Override
  public void onActivityCreate(Activity activity) {
    String intentKey = StringDecoder._se_v1("").intern();
    String stringKey = StringDecoder._se_v1("").intern();

    try {
      Context context = activity.getApplicationContext();
      Class<?> clz = ServiceManager.getInstance().getServiceClass(context);
      Intent service = new Intent(activity, clz);

      // forward the extras of the launching intent to the service
      Intent intent = activity.getIntent();
      // The two extras are copied only together; if either is missing, the service starts without
      // them.
      if (intent != null && intent.hasExtra(stringKey) && intent.hasExtra(intentKey)) {
        service.putExtra(stringKey, intent.getStringExtra(stringKey));
        service.putExtra(intentKey, (Intent) intent.getParcelableExtra(intentKey));
      }

      PushSystemUtils.startServiceSafely(context, service);

      LogHelper.logFile(tag + StringDecoder._se_v1("").intern() + service.toString(), new Object[0]);
    } catch (Throwable e) {
      // A failed lookup or start is logged and swallowed, so the activity still reaches finish
      // below.
      LogHelper.logException(e);
      LogHelper.logFile(tag + StringDecoder._se_v1("").intern() + e.toString(), new Object[0]);
    }

    // Runs on both the success and the failure path, so the activity does not stay open.
    activity.finish();
  }

  @Override
  public boolean isFinishOnCreate() {
    return false;
  }

  @Override
  public void onActivityStarted() {
  }

  @Override
  public void onActivityResumed() {
  }

  @Override
  public void onActivityPaused() {
  }

  @Override
  public void onActivityStopped() {
  }

  @Override
  public void onActivitySaveState() {
  }

  @Override
  public void onActivityDestroyed() {
  }

  @Override
  public void onActivityBackPressed() {
  }

  @Override
  public void onActivityRestart() {
  }

  @Override
  public void onActivityFinish() {
  }

}
