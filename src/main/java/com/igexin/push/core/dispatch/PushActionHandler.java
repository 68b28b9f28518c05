package com.igexin.push.core.dispatch;

import com.igexin.push.core.PushConfig;
import com.igexin.push.util.DeviceInfoReporter;

public class PushActionHandler {
    private static final PushActionHandler instance = new PushActionHandler();

    public static PushActionHandler getInstance() {
        return instance;
    }

    public void uploadDeviceInfo() {
        DeviceInfoReporter.scheduleUpload(null, PushConfig.context);
    }
}
