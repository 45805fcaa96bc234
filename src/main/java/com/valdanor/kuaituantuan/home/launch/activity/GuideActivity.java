/*
 * Shows a three-page swipeable introduction, then sends the user to the login or home page.
 * onCreate builds three MessageData pages from string resources, hands them to a MenuAdapter on a
 * ViewPager2, looks up the three indicator dots and the enter button, and only then calls
 * setupListeners. When a page is selected, that page's dot gets one drawable and the other two get
 * another. The enter button clears the show_launch_guide flag, routes by login state and closes
 * the activity.
 */
package com.valdanor.kuaituantuan.home.launch.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.valdanor.kuaituantuan.common.base.BaseActivity;
import com.valdanor.kuaituantuan.common.utils.StatusBarUtils;
import com.valdanor.kuaituantuan.home.ColorIds;
import com.valdanor.kuaituantuan.home.DialogCallBack;
import com.valdanor.kuaituantuan.home.DrawableIds;
import com.valdanor.kuaituantuan.home.HomeId;
import com.valdanor.kuaituantuan.home.HomeLayout;
import com.valdanor.kuaituantuan.home.StringIds;
import com.valdanor.kuaituantuan.mmkv.MMKV;
import com.valdanor.router.Router;
import com.valdanor.router.annotation.Route;

import java.util.ArrayList;
import java.util.List;

import app.info.LoginSession;
import menu.MessageData;
import menu.ui.MenuAdapter;

/**
 * 功能指引页
 */
@Route("launch_guide")
public class GuideActivity extends BaseActivity {

    /**
     * Assigned in onCreate; read by setupListeners.
     */
    public ViewPager2 viewPager;

    public ImageView firstDot;

    public ImageView secondDot;

    public ImageView thirdDot;

    public Button enterButton;

    public MenuAdapter pagerAdapter;

    /**
     * Page models in display order; list positions 0 to 2 are the positions onPageSelected maps to
     * dots.
     */
    public final List<MessageData> pages = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or those lookups return null.
        setContentView(HomeLayout.guideLayout);
        StatusBarUtils.setStatusBarColor2(this, getResources().getColor(ColorIds.colorSecond));
        StatusBarUtils.setStatusBarDarkMode(this);
        StatusBarUtils.setFullScreenTranslucent(this);
        viewPager = findViewById(HomeId.viewPagerId);
        //功能一
        MessageData firstPage = new MessageData();
        firstPage.setName(getString(DialogCallBack.guideName1));
        firstPage.setText(getString(DialogCallBack.guideText1));
        firstPage.setCount(StringIds.stringFirst);
        // Insertion order fixes page order, so the first page added is position 0 and lights the
        // first dot.
        pages.add(firstPage);
        //功能二
        MessageData secondPage = new MessageData();
        secondPage.setName(getString(DialogCallBack.guideName2));
        secondPage.setText(getString(DialogCallBack.guideText2));
        secondPage.setCount(StringIds.stringSecond);
        pages.add(secondPage);
        //功能三
        MessageData thirdPage = new MessageData();
        thirdPage.setName(getString(DialogCallBack.guideName3));
        thirdPage.setText(getString(DialogCallBack.guideText3));
        thirdPage.setCount(StringIds.stringThird);
        pages.add(thirdPage);

        // The adapter is built only after all three pages are in the list.
        pagerAdapter = new MenuAdapter(this, pages);

        viewPager.setAdapter(pagerAdapter);

        firstDot = findViewById(HomeId.firstDotId);
        secondDot = findViewById(HomeId.secondDotId);
        thirdDot = findViewById(HomeId.thirdDotId);

        enterButton = findViewById(HomeId.enterButtonId);

        // setupListeners dereferences viewPager, the dots and enterButton, so it must run after
        // every lookup above.
        setupListeners();
    }

    public final void setupListeners() {
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int i) {
                // Only positions 0 to 2 are handled, one per page; any other position leaves the
                // dots as they were, so a fourth page needs its own case and dot.
                switch (i) {
                    case 0:
                        firstDot.setBackgroundResource(DrawableIds.drawableFirst);
                        secondDot.setBackgroundResource(DrawableIds.drawableSecond);
                        thirdDot.setBackgroundResource(DrawableIds.drawableSecond);
                        break;
                    case 1:
                        // Example: on position 1, the second dot gets drawableFirst and the first
                        // and third get drawableSecond.
                        firstDot.setBackgroundResource(DrawableIds.drawableSecond);
                        secondDot.setBackgroundResource(DrawableIds.drawableFirst);
                        thirdDot.setBackgroundResource(DrawableIds.drawableSecond);
                        break;
                    case 2:
                        firstDot.setBackgroundResource(DrawableIds.drawableSecond);
                        secondDot.setBackgroundResource(DrawableIds.drawableSecond);
                        thirdDot.setBackgroundResource(DrawableIds.drawableFirst);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // These overrides only call super, adding no behaviour.
                super.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        });

        enterButton.setOnClickListener(this::finishGuide);
    }


    private void finishGuide(View view) {
        // The flag is written before either route is taken, so it is cleared on both paths.
        MMKV.getGlobalConfig().encodeBoolean("show_launch_guide", false);
        // TextUtils.isEmpty is true for null or "", so a missing user id also goes to login; the
        // bundles passed are empty.
        if (TextUtils.isEmpty(LoginSession.getUserId())) {
            Bundle bundle = new Bundle();
            Router.build("login").with(bundle).go(this);
        } else {
            Bundle bundle = new Bundle();
            Router.build("homePage").with(bundle).go(this);
        }
        // finish removes the guide from the back stack, so Back from the next page does not return
        // here.
        finish();
    }

}
