/*
 * Routed activity that hosts pages given as fragment class names in the "target" extra. onCreate
 * shows the first page without a back stack entry, and onNewIntent stacks each later page on the
 * back stack with animations. finish pops one stacked page at a time and only closes the activity
 * once none are left. The back key, activity results and page reporting are handed to the top
 * fragment (the last one in the manager's list) or to ActivityResultHelper.
 */
package com.valdanor.kuaituantuan.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.activityresult.ActivityResultHelper;
import app.ui2.FragmentContainerIds;
import app.ui2.IdPair;
import app.ui2.LayoutIds;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.common.base.BaseActivity;
import com.valdanor.kuaituantuan.common.base.BaseFragment;
import com.valdanor.kuaituantuan.common.utils.StatusBarUtils;
import com.valdanor.router.annotation.Route;

import java.util.List;

import page.BackPressHandler;
import page.FinishAwareFragment;
import pagereport.PageReporter;

@Route(value = "new_page", interceptors = "router_page")
public class NewPageActivity extends BaseActivity {

    /**
     * Class name of the first page only. It is saved and restored under "target" and used by
     * onResume reporting, and onNewIntent never updates it.
     */
    public String target;

    /**
     * Registered recursively in onCreate, so nested child fragments that are BaseFragment also
     * choose their report page.
     */
    public final FragmentManager.FragmentLifecycleCallbacks fragmentCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View view, @Nullable Bundle savedInstanceState) {
            if (f instanceof BaseFragment) {
                ((BaseFragment) f).determineReportPage(view);
            }
        }
    };

    @Override
    public void finish() {
        // The top fragment is told first, even when the call only pops a stacked page.
        Fragment fragment = getTopFragment();
        if (fragment instanceof FinishAwareFragment) {
            ((FinishAwareFragment) fragment).onFinish();
        }
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // Popping after state is saved would throw IllegalStateException, so in that case
            // finish does nothing at all.
            if (!getSupportFragmentManager().isStateSaved())
                getSupportFragmentManager().popBackStack();
        } else {
            super.finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityResultHelper.getInstance(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ActivityResultHelper.getInstance(this).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarDarkMode(this);
        setContentView(LayoutIds.layoutMain);
        FragmentManager fm = getSupportFragmentManager();
        fm.registerFragmentLifecycleCallbacks(fragmentCallbacks, true);
        // If the FragmentManager already recreated fragments, they are kept and no page is
        // reopened.
        if (savedInstanceState != null) {
            target = savedInstanceState.getString("target");
            if (fm.getFragments().size() > 0) {
                PageLogger.info("NewPageActivity", "restore instance state success");
                return;
            }
            // popBackStack is asynchronous, so the count stays stable during the loop and one pop
            // is queued per entry before the target is reopened.
            for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
                fm.popBackStack();
            }
        } else {
            target = getIntent().getStringExtra("target");
        }
        // Extras always come from the launching intent, even on restore.
        openPage(target, getIntent().getExtras(), false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityResultHelper.remove(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Fragment fragment = getTopFragment();
            // Returns true, consuming the key, only when the top fragment reports that it handled
            // back; otherwise the default back handling runs.
            if (fragment instanceof BackPressHandler) {
                if (((BackPressHandler) fragment).onBackPressed()) {
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later pages go on the back stack, so finish pops them one by one before the activity
        // closes.
        openPage(intent.getStringExtra("target"), intent.getExtras(), true);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(target)) {
            PageReporter.instance.onPageResume(target);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putString("target", target);
        super.onSaveInstanceState(outState);
    }

    @Override
    public String getPageSn2() {
        Fragment fragment = getTopFragment();
        if (fragment instanceof BaseFragment) {
            return ((BaseFragment) fragment).getPageSn();
        }
        return "";
    }

    /**
     * Instantiates the fragment named by {@code target} and shows it, optionally on the back stack.
     */
    public final void openPage(String target, @Nullable Bundle extras, boolean addToBackStack) {
        // Calling finish here pops a stacked page if one exists. For example, an empty target from
        // onNewIntent with one page stacked removes that page rather than closing the activity.
        if (TextUtils.isEmpty(target)) {
            finish();
            return;
        }
        PLog.i("NewPageActivity", "onCreate target: %s", target);
        Fragment fragment;
        try {
            // Any failure, such as a class name that cannot be instantiated, is logged and ends in
            // finish as well.
            fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), target);
        } catch (Exception e) {
            PLog.e("NewPageActivity", "newInstance error for target: %s", target);
            finish();
            return;
        }
        // extras may be null, in which case the fragment gets no arguments.
        fragment.setArguments(extras);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (addToBackStack) {
            // The target doubles as the fragment tag and the back stack name. The enter animation
            // is IdPair.idFirst, the pop-exit animation is IdPair.idSecond, and there is none for
            // exit or pop-enter.
            transaction.setCustomAnimations(IdPair.idFirst, 0, 0, IdPair.idSecond).add(FragmentContainerIds.fragmentContainer, fragment, target).addToBackStack(target);
        } else {
            // The first page is not on the back stack, so once it is the only page left, finish
            // closes the activity.
            transaction.add(FragmentContainerIds.fragmentContainer, fragment, target);
        }
        transaction.commit();
    }

    @Nullable
    public final Fragment getTopFragment() {
        // getFragments follows add order, so the last element is the most recently added page; an
        // empty list yields null.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments.isEmpty()) {
            return null;
        }
        return fragments.get(fragments.size() - 1);
    }

}
