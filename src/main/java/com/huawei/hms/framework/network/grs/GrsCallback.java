/*
 * Callback pair for an asynchronous server query: one method receives the response, the other
 * signals failure.
 */
package com.huawei.hms.framework.network.grs;

import com.huawei.hms.framework.network.grs.query.GrsResponse;

/**
 * Receives the answer of an asynchronous GRS server query.
 */
public interface GrsCallback {

    void onResponse(GrsResponse response);

    void onFailure();
}
