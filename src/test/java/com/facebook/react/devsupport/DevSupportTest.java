/*
 * Robolectric tests of two dev-support managers. k0_2 must rethrow exceptions and report that no
 * packager is running. d0_2 must take the packager host from the default shared preferences and
 * open and close the inspector through its helper.
 */
package com.facebook.react.devsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class DevSupportTest {
    @Test
    public void releaseManagerPassesExceptionsOnAndReportsNoPackager() {
        k0_2 manager = new k0_2();
        IllegalStateException runtime = new IllegalStateException("js");
        // A RuntimeException must come back as the very same object, not wrapped.
        assertSame(runtime, assertThrows(RuntimeException.class, () -> manager.handleException(runtime)));
        IOException checked = new IOException("io");
        // A checked exception cannot be thrown bare, so it must arrive as the cause of a
        // RuntimeException.
        assertSame(checked, assertThrows(RuntimeException.class, () -> manager.handleException(checked)).getCause());
        // The one-element array lets the lambda record the callback's value. If the callback never
        // runs, running[0] stays null and unboxing it in assertFalse throws.
        Boolean[] running = {null};
        manager.m(packagerIsRunning -> running[0] = packagerIsRunning);
        assertFalse(running[0]);
    }

    @Test
    public void perftestManagerKeepsSettingsAndDrivesTheInspector() throws Exception {
        // This is written synchronously before d0_2 is built, so the settings read devhost:8081
        // instead of the stub default localhost:8081.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("debug_http_host", "devhost:8081").commit();
        d0_2 manager = new d0_2(RuntimeEnvironment.getApplication());
        assertEquals("devhost:8081", manager.x().j());
        // The helper is read by reflection to check that the same host reached it.
        Field field = d0_2.class.getDeclaredField("devServerHelper");
        field.setAccessible(true);
        k_2 helper = (k_2) field.get(manager);
        assertEquals("devhost:8081", helper.packagerHost);
        // n sets the helper's inspector flag and z clears it.
        manager.n();
        assertTrue(helper.inspectorConnected);
        manager.z();
        assertFalse(helper.inspectorConnected);
    }
}
