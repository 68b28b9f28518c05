package com.igexin.push.core.action;

import static org.junit.Assert.assertEquals;

import com.igexin.HostedTest;
import com.igexin.push.config.ExtensionConfig;
import com.igexin.push.core.PushConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ClientInfoTest extends HostedTest {
    @Test
    public void clientInfoJsonEndsWithTheExtensionState() throws Exception {
        PushConfig.context = RuntimeEnvironment.getApplication();
        PushConfig.appId = "app";
        ClientInfo info = new ClientInfo();
        assertEquals("app", info.appId);
        ExtensionConfig.extensionValue = 2;
        ExtensionConfig.extensionOption = 5;
        // all keys are "": the app's part is written over by the extension's, and within it the option's
        JSONObject json = new JSONObject(ClientInfo.buildJson(info));
        assertEquals(1, json.length());
        assertEquals("5", json.getJSONObject("").getString(""));
    }
}
