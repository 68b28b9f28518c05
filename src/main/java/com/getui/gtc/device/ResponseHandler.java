/*
 * Handles NetworkTask results: runs the fetcher's pending runnable, extracts a value from the body
 * and reports one CheckResult through NetworkProbe. When a value is found the code is -3 (Network
 * supplied) or 0, and the value is attached. Otherwise the code is -4 or -1 with empty strings.
 * Objects that are not HttpResponse are ignored.
 */
package com.getui.gtc.device;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.collect.NetworkProbe;
import com.getui.gtc.log.LogUtils;
import com.getui.gtc.net.http.RequestListener;

final class ResponseHandler implements RequestListener {
    final NetworkFetcher fetcher;
    final boolean hasNetwork;

    public ResponseHandler(NetworkFetcher fetcher, boolean hasNetwork) {
        this.fetcher = fetcher;
        this.hasNetwork = hasNetwork;
    }

    @Override
    public final void onResult(Object data) throws Throwable {
        // 处理响应（包含向api上报进行结果）
        if (data instanceof HttpResponse) {
            HttpResponse httpResponse = (HttpResponse) data;
            String content = httpResponse.body;
            int requestType = httpResponse.requestType;
            RequestConfig config = httpResponse.config;
            // Not cleared here, so it runs again on each result, including results from which
            // nothing is extracted.
            Runnable pending = fetcher.pendingRunnable;
            if (pending != null) {
                pending.run();
            }
            // 解析响应结果
            String result = NetworkFetcher.parseResponse(content, config);
            boolean empty = TextUtils.isEmpty(result);
            String suffix = StringDecoder._se_v1("").intern();
            // For example, with hasNetwork true and a value found, the report is CheckResult(-3,
            // "", value).
            if (!empty) {
                LogUtils.fileLog(StringDecoder._se_v1("").intern() + requestType + suffix);
                NetworkProbe.logReport(1,
                    new CheckResult(hasNetwork ? -3 : 0, "", result)
                );
                return;
            }
            LogUtils.fileLog(StringDecoder._se_v1("").intern() + requestType + suffix);
            NetworkProbe.logReport(
                1,
                new CheckResult(hasNetwork ? -4 : -1, "", "")
            );
        }
    }
}
