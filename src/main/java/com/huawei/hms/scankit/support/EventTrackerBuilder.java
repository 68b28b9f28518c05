/*
 * Configures the two report slots and then starts analytics: callers set each slot's collector URL
 * and flags through the chained setters, then call send. send copies both slot bundles into a new
 * EventTracker and sets up the analytics and report services with the application context. It then
 * publishes the tracker through EventTrackerProvider and finally loads with appId.
 */
package com.huawei.hms.scankit.support;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

public class EventTrackerBuilder {
  public String appId;
  public Context context;
  
  public ParamBundle primaryData;
  
  public ParamBundle secondaryData;
  
  public EventTrackerBuilder(Context context) {
    // Only the application context is kept, so the builder does not hold a shorter-lived context.
    // A null context stays null and makes send return early.
    if (context != null)
      this.context = context.getApplicationContext(); 
    this.primaryData = new ParamBundle();
    this.secondaryData = new ParamBundle();
  }
  
  public void send() {
    if (this.context == null) {
      Logger2.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
      return;
    } 
    Logger2.info(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    EventTracker eventTracker = new EventTracker(StringDecoder._se_v1("").intern());
    // Copies are handed over, so changes to the builder's bundles after send do not reach the
    // tracker.
    eventTracker.setSecondaryRecord(new ParamBundle(this.primaryData));
    eventTracker.setPrimaryRecord(new ParamBundle(this.secondaryData));
    AnalyticsSetup.getInstance().init(this.context);
    ReportDispatcher.getInstance().init(this.context);
    EventTrackerProvider.instance.track(eventTracker);
    AnalyticsSetup.getInstance().load(this.appId);
  }
  
  public EventTrackerBuilder setValue(int slot, String url) {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append(StringDecoder._se_v1("").intern());
    stringBuilder.append(slot);
    String message = stringBuilder.toString();
    String tag = StringDecoder._se_v1("").intern();
    Logger2.info(tag, message);
    // A URL that HostVerifier.isTrustedHost rejects is stored as an empty string rather than
    // refused.
    if (!HostVerifier.isTrustedHost(url)) {
        url = "";
    }
    ParamBundle paramBundle;
    switch (slot) {
      // Only slots 0 and 1 exist; any other slot is logged and leaves both bundles unchanged.
      default:
        Logger2.error(tag, StringDecoder._se_v1("").intern());
        return this;
      case 1:
        paramBundle = this.secondaryData;
        break;
      case 0:
        paramBundle = this.primaryData;
        break;
    } 
    paramBundle.setValue(url);
    return this;
  }
  
  @Deprecated
  public EventTrackerBuilder setEnabled(boolean enabled) {
    Logger2.info(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    this.primaryData.getSettings().setEnabled(enabled);
    this.secondaryData.getSettings().setEnabled(enabled);
    return this;
  }
  
  public EventTrackerBuilder setVerbose(boolean verbose) {
    Logger2.debug(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    // ParamBundle.setVerbose changes the level of the whole kit's log, so both calls set the same
    // global value.
    this.primaryData.setVerbose(verbose);
    this.secondaryData.setVerbose(verbose);
    return this;
  }
}
