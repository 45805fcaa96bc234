package com.valdanor.kuaituantuan;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.valdanor.kuaituantuan.home.HomeId;
import com.valdanor.kuaituantuan.home.MainFrameActivity;
import com.valdanor.kuaituantuan.login.IdRes;
import com.valdanor.kuaituantuan.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

/**
 * Starts the program outside the test suite: Robolectric creates the manifest's application,
 * then this launches the manifest's launcher activity and prints what its windows show.
 * Not picked up by surefire (its name does not end in Test; nested classes are excluded).
 */
public final class StartApp {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Launch.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The text of every shown view under root, one line a view, indented by depth. */
    public static String dump(View root) {
        StringBuilder out = new StringBuilder();
        dump(root, 0, out);
        return out.toString();
    }

    private static void dump(View view, int depth, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        if (text != null && text.length() > 0) {
            out.append("  ".repeat(depth)).append(view.getClass().getSimpleName()).append(": ")
                    .append(text).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), depth + 1, out);
            }
        }
    }

    /** Prints the activity's window and the dialogs that it shows. */
    static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getName());
        System.out.print(dump(activity.getWindow().getDecorView()));
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                    System.out.println("== dialog " + fragment.getClass().getName());
                    System.out.print(dump(((DialogFragment) fragment).getDialog().getWindow().getDecorView()));
                }
            }
        }
    }

    /**
     * A first run: the launcher with the privacy dialog; agreeing shows the guide, entering shows
     * login, and a phone login with the code that the login server sent shows the main frame.
     */
    @RunWith(RobolectricTestRunner.class)
    public static class Launch {
        @Test
        public void launch() throws Exception {
            ApiServer.start();
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("Application " + app.getClass().getName() + " created, package "
                    + app.getPackageName());
            MainFrameActivity main = LaunchFlowTest.launch();
            print(main);
            DialogFragment privacy = (DialogFragment) main.getSupportFragmentManager()
                    .findFragmentByTag("privacyAuthorizedDialog");
            if (privacy == null) {
                return;
            }
            System.out.println("-- agree");
            LaunchFlowTest.tap(privacy.getDialog().findViewById(HomeId.agreeBtnId));
            Activity guide = LaunchFlowTest.next();
            print(guide);
            System.out.println("-- enter");
            LaunchFlowTest.tap(guide.findViewById(HomeId.enterButtonId));
            LoginActivity login = (LoginActivity) LaunchFlowTest.next();
            print(login);
            System.out.println("-- agree, log in with 13800000000 and the code that the server sent");
            LaunchFlowTest.tap(login.findViewById(IdRes.agreeContainer));
            LaunchFlowTest.loginWithCode(login, "13800000000", null);
            MainFrameActivity home = (MainFrameActivity) LaunchFlowTest.next();
            LaunchFlowTest.settle();
            print(home);
            System.out.println("(" + home.tabLayout.getTabCount() + " tabs)");
        }
    }
}
