package com.valdanor.kuaituantuan;

import static com.valdanor.kuaituantuan.LaunchFlowTest.logInAs;
import static com.valdanor.kuaituantuan.LaunchFlowTest.next;
import static com.valdanor.kuaituantuan.LaunchFlowTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Process;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.valdanor.kuaituantuan.home.MainFrameActivity;
import com.valdanor.router.Router;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** J58 to J66 and J69: media tools, keyboard and the app's background and platform services. */
@RunWith(RobolectricTestRunner.class)
public class MediaAndDeviceTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LaunchFlowTest.startServer();
    }

    @Before
    public void firstRun() {
        new LaunchFlowTest().firstRun();
    }

    /** J66: with no patch coming, the safe mode's repair clears local data and ends the app. */
    @Test
    public void safeModeRepairClearsLocalDataAndEndsTheApp() throws Exception {
        MainFrameActivity main = loggedIn("13900070001");
        File kept = new File(main.getFilesDir(), "kept.txt");
        assertTrue(kept.createNewFile());
        Router.build("safe_mode_page").go(main);
        Activity page = next();
        tap(page.findViewById(R.id.tv_start_fix));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(StartApp.dump(ShadowToast.getLatestToast().getView()).contains("数据已清除"));
        assertFalse(kept.exists());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    private static MainFrameActivity loggedIn(String phone) {
        logInAs(phone);
        return (MainFrameActivity) next();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T shown(Activity activity, Class<T> type) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (T) fragment;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + activity);
    }
}
