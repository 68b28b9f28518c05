// Stand-in for the BuildConfig that the kit module's build generates: a release build.
package com.huawei.hms.scankit.support;

public final class BuildConfig {
    public static final boolean DEBUG = false;

    private BuildConfig() {
    }
}
