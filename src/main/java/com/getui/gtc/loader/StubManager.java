/*
 * Keeps an SDK's stubs in step with its remote configuration. refresh first asks for a client id
 * for every stub class that maps to a declared service. It then asks RequestUtils for the module
 * config. Selected items are downloaded from the cached copy returned at once, and again from any
 * map later passed to the callback. Each item is saved in a private directory under a name taken
 * from its URL's hash, and removeStub deletes it by the same name.
 */
package com.getui.gtc.loader;

import android.content.Context;
import android.content.pm.ServiceInfo;
import android.text.TextUtils;
import android.util.Pair;

import apkmanager.stringen.v1.H299b8be0;

import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.core.GtcCore;
import com.getui.gtc.dyc.RequestUtils;
import com.getui.gtc.entity.PushConfig;
import com.getui.gtc.file.FileUtils;
import com.getui.gtc.http.FileDownloader;
import com.getui.gtc.log.LogUtils;
import com.getui.gtc.service.loader.ServiceLoader;
import com.getui.gtc.support.SdkIdCallback;

import java.io.File;
import java.util.Map;

/**
 * 按模块的动态配置下载其选中的 stub；模块带的 stub 类在清单中声明了 service 时，向其广播 client id
 */
public final class StubManager {

    private StubManager() {
    }

    public void refresh(SdkInfo info) {
        if (info == null) {
            return;
        }
        registerStubs(info);
        Map<String, String> cached = RequestUtils.fetch(info, new RequestUtils.ResultCallback() {
            @Override
            public void onResult(Map<String, String> map) {
                download(map);
            }
        });
        // Both the cached map and a callback map may arrive; the exists check in download prevents
        // a second download of the same URL.
        if (cached != null) {
            download(cached);
        }
    }

    private void registerStubs(SdkInfo info) {
        Context context = GtcProvider.context();
        // index counts every stub in key-set order starting at 1, including stubs whose lookup
        // fails, so each stub keeps its position.
        int index = 0;
        for (String className : info.getStubs().keySet()) {
            index++;
            try {
                Pair<ServiceInfo, Class> found = ServiceLoader.findServiceComponent(context, Class.forName(className));
                // Only classes that resolve to a service component get a client id fetch; a class
                // that cannot be loaded is logged and skipped.
                if (found.first != null) {
                    GtcCore.InstanceHolder.getInstance()
                            .fetchCid(new SdkIdCallback(context, found.first.name, index, info.getAppid()));
                }
            } catch (Throwable e) {
                LogUtils.warnThrowable(e);
            }
        }
    }

    private static File stubFile(String url) {
        // The file name is the URL's hashCode in decimal, which lets download and removeStub find
        // the same file.
        return new File(GtcProvider.context().getDir(H299b8be0._se_v1("").intern(), Context.MODE_PRIVATE),
                String.valueOf(url.hashCode()));
    }

    private void download(Map<String, String> map) {
        PushConfig config = PushConfig.parse(map);
        // A config that fails to parse, or that is switched off, downloads nothing.
        if (config == null || !config.enabled) {
            return;
        }
        for (int i = 0; i < config.items.size(); i++) {
            PushConfig.ConfigItem item = config.itemAt(i);
            if (!item.selected || TextUtils.isEmpty(item.url)) {
                continue;
            }
            File file = stubFile(item.url);
            try {
                // An existing file is never downloaded again; a new URL gives a new file name.
                if (!file.exists()) {
                    FileDownloader.download(item, file.getPath());
                }
            } catch (Throwable e) {
                // A failed item is logged, and the loop goes on to the next item.
                LogUtils.warnThrowable(e);
            }
        }
    }

    public void removeStub(String url) {
        if (!TextUtils.isEmpty(url)) {
            FileUtils.deleteRecursively(stubFile(url));
        }
    }

    /**
     * Holds the single instance, created when the holder class is first used.
     */
    public static final class InstanceHolder {
        private static final StubManager INSTANCE = new StubManager();

        public static StubManager getInstance() {
            return INSTANCE;
        }
    }
}
