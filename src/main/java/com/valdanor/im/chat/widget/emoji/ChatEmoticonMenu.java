/*
 * Wires an emoticon pager to a group tab strip and a delete button inside one inflated layout, and
 * relays pager events to the menu listener held by the base class. Selecting a tab moves the pager
 * to that group through setGroupPosition. A swipe into another group comes back through
 * onGroupPositionChanged and selects the matching tab. setData rebuilds both the pager and the
 * tabs from the same group list, so a tab index is used directly as a group index. The delete
 * button is shown only while tab 0 is selected.
 */
package com.valdanor.im.chat.widget.emoji;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.material.tabs.TabLayout;
import com.valdanor.im.chat.R;
import com.valdanor.im.chat.detail.ui.model.emoticon.EmoticonGroup;
import com.valdanor.im.chat.detail.ui.model.emoticon.EmoticonItem;
import com.valdanor.im.common.utils.CollectionUtils;

import java.util.List;

public class ChatEmoticonMenu extends ChatEmoticonMenuBase {
    private ChatEmoticonPagerView pagerView;
    private ChatEmoticonGroupTabLayout groupTabLayout;
    private RelativeLayout rlDeleteEmoji;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ChatEmoticonMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ChatEmoticonMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChatEmoticonMenu(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // Inflating into this view must come first, because every findViewById below looks up
        // children of that layout.
        LayoutInflater.from(context).inflate(R.layout.chat_widget_emoji_menu, this);
        pagerView = (ChatEmoticonPagerView) findViewById(R.id.pager_view);
        groupTabLayout = (ChatEmoticonGroupTabLayout) findViewById(R.id.emoji_group);
        rlDeleteEmoji = findViewById(R.id.rl_delete_emoji);
        // The click goes straight to the menu listener, so setEmoticonMenuListener has to be
        // called before the button can be pressed.
        rlDeleteEmoji.setOnClickListener(view -> listener.onDeleteEmoji());
        pagerView.setPagerViewListener(new EmoticonPagerViewListener());
        groupTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab index is passed on as a group index, and setGroupPosition ignores an
                // index outside the current group list.
                int groupPosition = tab.getPosition();
                pagerView.setGroupPosition(groupPosition);
                if (groupPosition == 0){
                    rlDeleteEmoji.setVisibility(VISIBLE);
                }else {
                    rlDeleteEmoji.setVisibility(GONE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * 初始化Ui
     */
    public void setData(List<EmoticonGroup> emoticonGroupList) {
        // A null or empty list leaves the current pages and tabs as they were.
        if (CollectionUtils.isEmpty(emoticonGroupList)) {
            return;
        }
        // 初始化groupPagerView
        int initPosition = pagerView.init(emoticonGroupList);
        // 初始化Tab Layout
        groupTabLayout.init(emoticonGroupList);
        // initPosition is the group index that was current before this reload. Group 0 needs
        // nothing, since the new adapter starts on page 0. For a later group,
        // changeInnerPosition(0) lands on that group's first page.
        if (initPosition > 0) {
            pagerView.setCurrentGroupPosition(initPosition);
            pagerView.changeInnerPosition(0);
        }

    }

    public class EmoticonPagerViewListener implements ChatEmoticonPagerView.ChatEmoticonPagerViewListener {

        private EmoticonPagerViewListener() {
        }

        @Override
        public void onPagerViewInited(int firstGroupMaxPageSize) {

        }


        @Override
        public void onCancelLongPress() {
            // Each forwarding method here drops the event when no menu listener is set.
            if (listener != null) {
                listener.onCancelLongPress();
            }
        }

        @Override
        public void onClick(View view, EmoticonItem item) {
            if (listener != null) {
                listener.onItemClick(view, item);
            }
        }

        @Override
        public void onGroupPositionChanged(int groupPosition, int currentGroupMaxPageSize) {
            // On a one-page swipe into another group, the pager has already saved that group's
            // entry page. The tab's onTabSelected then calls setGroupPosition for the page already
            // on screen. Selecting a tab that is already selected goes to onTabReselected, which
            // does nothing.
            groupTabLayout.getTabAt(groupPosition).select();
        }

        @Override
        public void onGroupMaxPageSizeChanged(int currentGroupMaxPageSize) {

        }

        @Override
        public void onGroupPagePositionChangedTo(int groupInnerPagePosition) {

        }

        @Override
        public void onGroupInnerPagePositionChanged(int oldPosition, int newPosition) {

        }

        @Override
        public void onLongPress(View view, EmoticonItem item, int position) {
            if (listener != null) {
                listener.onLongPress(view, item, position);
            }
        }
    }

}
