/*
 * Abstract base whose @Before creates GtcProvider through Robolectric before each test, so every
 * subclass runs with the provider the host app would normally have.
 */
package com.igexin;

import com.getui.gtc.base.GtcProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// Robolectric creates no content provider on its own: this does what the host does at start.
@RunWith(RobolectricTestRunner.class)
public abstract class HostedTest {
    @Before
    public void createGtcProvider() {
        Robolectric.setupContentProvider(GtcProvider.class);
    }
}
