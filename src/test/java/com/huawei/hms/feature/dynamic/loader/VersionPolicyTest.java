/*
 * Checks three policies that choose between a module version in this app's meta-data and one in a
 * second installed package. It also checks that the two filtering class loaders hand back classes
 * their parent already has. The helpers change package state through Robolectric's package manager
 * shadow. Each test calls them in sequence, so every assertion sees the versions set by the calls
 * before it, and a version of 0 acts as a module that can't be used.
 */
package com.huawei.hms.feature.dynamic.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.huawei.hms.feature.dynamic.DynamicModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VersionPolicyTest {
    private Application context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    // the module's version in this app's meta-data
    private void local(int version) {
        // The bundle replaces the package's whole meta-data, so calling local again overwrites the
        // earlier version instead of adding a second one.
        Bundle metaData = new Bundle();
        metaData.putInt("scan", version);
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
            .applicationInfo.metaData = metaData;
    }

    // the module's version in the core service app (package name hidden: "")
    private void remote(int version) {
        PackageInfo info = new PackageInfo();
        info.packageName = "";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "";
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt("scan", version);
        // Each call installs under the same package name, which is how a test changes the remote
        // version between assertions.
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    @Test
    public void highestVersionWins() throws Exception {
        remote(3);
        local(5);
        // Remote 3 against local 5 gives 5, and raising the remote to 7 gives 7, so the larger
        // version wins whichever side holds it.
        assertEquals(5, new HighestVersionPolicy().getModuleInfo(context, "scan").getInt(""));
        remote(7);
        assertEquals(7, new HighestVersionPolicy().getModuleInfo(context, "scan").getInt(""));
    }

    @Test
    public void localFirstTakesAUsableLocalModuleElseRethrowsTheRemoteFailure() throws Exception {
        local(2);
        assertEquals(2, new LocalFirstVersionPolicy().getModuleInfo(context, "scan").getInt(""));
        // Version 0 makes the local module unusable, so the policy turns to the remote side, which
        // no call has installed yet.
        local(0);
        try {
            new LocalFirstVersionPolicy().getModuleInfo(context, "scan");
            fail();
        } catch (DynamicModule.LoadingException expected) {
            // no core service app and no local module
        }
        remote(4);
        assertEquals(4, new LocalFirstVersionPolicy().getModuleInfo(context, "scan").getInt(""));
    }

    @Test
    public void remoteFirstFallsBackToLocalThenToAnEmptyBundle() throws Exception {
        remote(0);
        local(6);
        // Remote version 0 is passed over and local 6 is returned.
        assertEquals(6, new RemoteFirstVersionPolicy().getModuleInfo(context, "scan").getInt(""));
        local(0);
        // With both sides at 0 this policy returns an empty bundle, where the local-first policy
        // throws a LoadingException.
        assertTrue(new RemoteFirstVersionPolicy().getModuleInfo(context, "scan").isEmpty());
        remote(1);
        assertEquals(1, new RemoteFirstVersionPolicy().getModuleInfo(context, "scan").getInt(""));
    }

    @Test
    public void filteringLoadersAskTheParentFirstSinceBothPrefixesAreHidden() throws Exception {
        ClassLoader parent = getClass().getClassLoader();
        // Both loaders return the very Class object the parent loaded, which shows the parent is
        // asked before the loader searches on its own.
        assertSame(VersionPolicyTest.class,
            new FilteringPathClassLoader("", parent).loadClass(VersionPolicyTest.class.getName()));
        assertSame(VersionPolicyTest.class, new FilteringDexClassLoader("", context.getCacheDir().getPath(), parent)
            .loadClass(VersionPolicyTest.class.getName()));
    }
}
