package com.huawei.hms.scankit.support;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

public class EventTrackerBuilder {
  public String appId;
  public Context context;
  
  public ParamBundle primaryData;
  
  public ParamBundle secondaryData;
  
  public EventTrackerBuilder(Context paramContext) {
    if (paramContext != null)
      this.context = paramContext.getApplicationContext(); 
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
    eventTracker.setSecondaryRecord(new ParamBundle(this.primaryData));
    eventTracker.setPrimaryRecord(new ParamBundle(this.secondaryData));
    AnalyticsSetup.getInstance().init(this.context);
    ReportDispatcher.getInstance().init(this.context);
    EventTrackerProvider.instance.track(eventTracker);
    AnalyticsSetup.getInstance().load(this.appId);
  }
  
  public EventTrackerBuilder setValue(int paramInt, String paramString) {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append(StringDecoder._se_v1("").intern());
    stringBuilder.append(paramInt);
    String str = stringBuilder.toString();
    String j = StringDecoder._se_v1("").intern();
    Logger2.info(j, str);
    if (!HostVerifier.isTrustedHost(paramString)) {
        paramString = "";
    }
    ParamBundle paramBundle;
    switch (paramInt) {
      default:
        Logger2.error(j, StringDecoder._se_v1("").intern());
        return this;
      case 1:
        paramBundle = this.secondaryData;
        break;
      case 0:
        paramBundle = this.primaryData;
        break;
    } 
    paramBundle.setValue(paramString);
    return this;
  }
  
  @Deprecated
  public EventTrackerBuilder setEnabled(boolean paramBoolean) {
    Logger2.info(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    this.primaryData.getSettings().setEnabled(paramBoolean);
    this.secondaryData.getSettings().setEnabled(paramBoolean);
    return this;
  }
  
  public EventTrackerBuilder setVerbose(boolean paramBoolean) {
    Logger2.debug(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    this.primaryData.setVerbose(paramBoolean);
    this.secondaryData.setVerbose(paramBoolean);
    return this;
  }
}
