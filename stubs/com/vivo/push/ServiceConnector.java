// Stand-in for the vivo push SDK's binder link to the phone's push app (a device service, not here):
// it never connects, so PushCommands sends each command by intent.
package com.vivo.push;

import android.content.Context;
import android.os.Bundle;

public final class ServiceConnector {
    private ServiceConnector() {
    }

    public static ServiceConnector getInstance(Context context, String action) {
        return new ServiceConnector();
    }

    public boolean isAvailable() {
        return false;
    }

    public boolean send(Bundle payload) {
        return false;
    }
}
