/*
 * Builds a request URL from baseUrl, optionally appending a separator and the app key parameter
 * from PushConfig, then a separator and the current session id; the two enable methods only switch
 * these steps on.
 */
package com.igexin.push.core.action;

import apkmanager.stringen.v1.H299b8be0;

import com.igexin.push.core.ClientSession;
import com.igexin.push.core.PushConfig;
import com.igexin.push.extension.mod.BaseActionBean;

public final class ActionUrl extends BaseActionBean {
    public String baseUrl, suffix;
    public boolean appendAppKey, appendSession;

    private void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    private String getBaseUrl() {
        return baseUrl;
    }

    private void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    private boolean isAppendAppKey() {
        return appendAppKey;
    }

    private void enableAppendAppKey() {
        appendAppKey = true;
    }

    private boolean isAppendSession() {
        return appendSession;
    }

    private void enableAppendSession() {
        appendSession = true;
    }

    private String getSuffix() {
        return suffix;
    }

    /**
     * Returns baseUrl unchanged, possibly null, when neither flag is set. With either flag on,
     * baseUrl has to be non-null because indexOf is called on it.
     */
    public final String buildUrl() {
        String buf = baseUrl;
        if (appendAppKey) {
            // The separator depends on whether the URL already contains the marker
            if (buf.indexOf(H299b8be0._se_v1("").intern()) > 0) {
                buf += H299b8be0._se_v1("").intern();
            } else {
                buf += H299b8be0._se_v1("").intern();
            }
            buf += PushConfig.urlParam;
        }

        if (appendSession) {
            // The instance returned here is discarded, and the id is read through the static
            // getter.
            ClientSession.Holder.getInstance();
            String sessionId = ClientSession.getSessionId();
            // A null id adds neither a separator nor a value.
            if (sessionId != null) {
                if (buf.indexOf(H299b8be0._se_v1("").intern()) > 0) {
                    buf += H299b8be0._se_v1("").intern();
                } else {
                    buf += H299b8be0._se_v1("").intern();
                }
                buf += sessionId;
            }
        }
        return buf;
    }
}
