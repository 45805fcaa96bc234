package com.valdanor.kuaituantuan;

import static com.valdanor.kuaituantuan.LaunchFlowTest.eventually;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;

import app.info.KttAppInfo;
import com.valdanor.kuaituantuan.network.NetWorkStatusChangedReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Robolectric creates the manifest's application, whose onCreate runs the startup tasks. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void manifestApplicationRunsItsStartupTasks() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof KttApplication);
        assertSame(app, KttApplication.instance());
        // ChannelInitTask: no signing block here, so the channel falls back to gw.
        assertEquals("gw", eventually(KttAppInfo::getAndroidChannel, "gw"));
        // NetworkStatusInit: listens for connectivity changes on the application.
        assertTrue(eventually(() -> shadowOf(app).getRegisteredReceivers().stream().anyMatch(wrapper ->
                wrapper.broadcastReceiver instanceof NetWorkStatusChangedReceiver
                        && wrapper.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION))));
    }
}
