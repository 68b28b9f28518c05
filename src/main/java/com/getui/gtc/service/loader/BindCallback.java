/*
 * Receives, as a single boolean, whether a load attempt succeeded.
 */
package com.getui.gtc.service.loader;

public interface BindCallback {
    void onLoadResult(boolean success);
}
