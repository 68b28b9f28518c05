package com.huawei.hms.scankit.p;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import java.util.LinkedHashMap;
import java.util.List;

public class Ra {
    public static volatile Ra a = new Ra();

    public boolean a(Context context, List<String> scanTypeList) {
        // Log tag.
        String logTag = StringDecoder._se_v1("").intern();
        if (context == null || scanTypeList == null || scanTypeList.isEmpty()) {
            Qa.a(logTag, StringDecoder._se_v1("").intern());
            return false;
        }
        ua.a(3);
        new ta(context).a(false).b(false).a(1, scanTypeList.get(0))
                .a(0, scanTypeList.get(0)).a();
        Qa.b(logTag, StringDecoder._se_v1("").intern());
        return true;
    }

    public void a(int eventId, String eventName, LinkedHashMap<String, String> content) {
        String message = StringDecoder._se_v1("").intern() + eventId + StringDecoder._se_v1("").intern() + content;
        Qa.b(StringDecoder._se_v1("").intern(), message);
        sa.a(eventId, eventName, content);
    }

    public void a() {
        sa.b();
    }
}
