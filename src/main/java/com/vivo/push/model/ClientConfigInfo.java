/*
 * Immutable pair built by ConfigUtil.getClientConfig. disabled is also true when the package's
 * application info could not be read.
 */
package com.vivo.push.model;

/**
 * The phone's push app as this client sees it: its package, and whether it is turned off.
 */
public final class ClientConfigInfo {
    private final String pushPackage;
    private final boolean disabled;

    public ClientConfigInfo(String pushPackage, boolean disabled) {
        this.pushPackage = pushPackage;
        this.disabled = disabled;
    }

    public String getPushPackage() {
        return this.pushPackage;
    }

    public boolean isDisabled() {
        return this.disabled;
    }
}
