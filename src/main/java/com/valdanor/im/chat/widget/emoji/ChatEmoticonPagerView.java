/*
 * Lays out every emoticon group as consecutive pages of one ViewPager and keeps a saved inner page
 * per group, so a group can be reopened where it was left. init flattens the pages built by
 * getGroupGridViews into one EmoticonPagerAdapter. A global page index maps to a group by summing
 * page counts in list order. EmoticonPagerChangeListener does that mapping on every page change,
 * updates currentGroupPosition and reports group or inner-page changes. setGroupPosition and
 * changeInnerPosition go the other way, from group and inner page to a global page. A pending long
 * press is cleared on scrolls and on finger release.
 */
package com.valdanor.im.chat.widget.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.drakeet.multitype.ItemViewDelegate;
import com.drakeet.multitype.JavaClassLinker;
import com.drakeet.multitype.MultiTypeAdapter;
import com.valdanor.im.chat.R;
import com.valdanor.im.chat.detail.ui.model.emoticon.EmoticonGroup;
import com.valdanor.im.chat.detail.ui.model.emoticon.EmoticonItem;
import com.valdanor.im.chat.detail.ui.model.emoticon.ItemType;
import com.valdanor.im.chat.utils.ChatLog;
import com.valdanor.im.common.utils.CollectionUtils;
import com.valdanor.im.logger.Log;
import com.valdanor.im.uikit.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 表情分页视图：每个表情组按页生成网格，依次放入ViewPager
 */
public class ChatEmoticonPagerView extends ViewPager {

    private static final String TAG = "ChatEmoticonPagerView";

    /**
     * 间距
     */
    private static final int SPACING = 13;


    private static final int SPAN_SIZE_COMMON = 1;
    private static final int SPAN_SIZE_GROUP_TITLE = 8;

    private List<EmoticonGroup> groups;

    /**
     * Page count of group 0, taken from the views actually built for it and passed to
     * onPagerViewInited.
     */
    private int systemEmojiPageCount;

    // save current page
    private int previousPagerPosition;
    /**
     * Index of the group on screen. changeInnerPosition adds the page counts of the groups before
     * it.
     */
    private int currentGroupPosition = 0;
    /**
     * May stay null; every call site checks it before use.
     */
    private ChatEmoticonPagerViewListener pagerViewListener;

    private final Context context;

    /**
     * Pages of all groups in group order; an index into this list is the ViewPager page index.
     */
    private List<View> viewGroups;

    private PagerAdapter pagerAdapter;

    private EmoticonPagerChangeListener pageChangeListener;

    /**
     * Set by a long click on any grid item and cleared by cancelLongPressed, so the cancel
     * callback fires once per long press however many scroll or release events follow.
     */
    private boolean isLongPressed;

    public ChatEmoticonPagerView(Context context) {
        this(context, null);
    }

    public ChatEmoticonPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }


    /**
     * Called from grid scrolls, page scrolls and touch release or cancel; it does nothing unless a
     * long press is pending.
     */
    private void cancelLongPressed() {
        if (isLongPressed) {
            if (pagerViewListener != null) {
                pagerViewListener.onCancelLongPress();
            }
            isLongPressed = false;
        }
    }

    /**
     * 切换到新的Group并跳转到自定义表情的innerPage(缓存上次位置)
     */
    public void changeInnerPosition(int innerPosition) {
        // Group 0 starts at page 0. Any other group is offset by the page counts of the groups
        // before it, for example groups of 3 and 2 pages, group 2 and innerPosition 1 give page 6.
        if (currentGroupPosition == 0) {
            setCurrentItem(innerPosition);
        } else {
            int offset = 0;
            // The loop is also bounded by groups.size(), so a saved group index at or past the
            // list's end just sums every group.
            for (int index = 0; index < currentGroupPosition && index < groups.size(); index++) {
                offset += groups.get(index).getPageCount();
            }
            setCurrentItem(innerPosition + offset);
        }
    }

    /**
     * 传入的是某个组
     * 根据一个表情组的数据得到多个GridView
     */
    public List<View> getGroupGridViews(EmoticonGroup group) {
        int groupColumns = group.getColumns();
        int groupRows = group.getRows();
        List<EmoticonItem> itemList = group.getItems();
        // One page view is inflated for each page the group reports. Each page gets its own
        // adapter, layout manager and listeners, and every page's adapter is given the group's
        // whole item list.
        int pageCount = group.getPageCount();
        List<View> views = new ArrayList<>();

        for (int i = 0; i < pageCount; i++) {
            View view = View.inflate(context, R.layout.chat_expression_gridview, null);
            RecyclerView gridView = view.findViewById(R.id.recyclerview);

            MultiTypeAdapter adapter = new MultiTypeAdapter();
            // The linker picks the binder from the item type; a type not listed here falls back to
            // the custom emoticon binder.
            adapter.register(EmoticonItem.class)
                    .to(new ChatEmojiViewHolder(),
                            new ChatEmptyEmojiViewHolder(),
                            new ChatEmoticonViewHolder(),
                            new ChatEmoticonAddViewHolder(),
                            new ChatEmojiGroupTitleViewHolder())
                    .withJavaClassLinker(new JavaClassLinker<EmoticonItem>() {
                        @NotNull
                        @Override
                        public Class<? extends ItemViewDelegate<EmoticonItem, ?>> index(int position, EmoticonItem info) {
                            if (info.getType() == ItemType.EMOJI) {
                                return ChatEmojiViewHolder.class;
                            }
                            if (info.getType() == ItemType.EMPTY_EMOJI) {
                                return ChatEmptyEmojiViewHolder.class;
                            }
                            if (info.getType() == ItemType.CUSTOMER) {
                                return ChatEmoticonViewHolder.class;
                            }
                            if (info.getType() == ItemType.ADD_BUTTON) {
                                return ChatEmoticonAddViewHolder.class;
                            }
                            if (info.getType() == ItemType.GROUP_TITLE){
                                return ChatEmojiGroupTitleViewHolder.class;
                            }
                            return ChatEmoticonViewHolder.class;
                        }
                    });

            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), groupColumns);
            // Group title items span SPAN_SIZE_GROUP_TITLE columns and all other items one column,
            // with positions read from the same list the adapter is given.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (CollectionUtils.isEmpty(itemList)){
                        return SPAN_SIZE_COMMON;
                    }
                    if (itemList.get(position).getType() == ItemType.GROUP_TITLE){
                        return SPAN_SIZE_GROUP_TITLE;
                    }
                    return SPAN_SIZE_COMMON;
                }
            });
            gridView.setLayoutManager(gridLayoutManager);
            adapter.setItems(itemList);
            gridView.setAdapter(adapter);
            gridView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Any scroll inside the grid ends a pending long press.
                    cancelLongPressed();
                }
            });
            gridView.addOnItemTouchListener(new OnItemClickListener(getContext(), gridView) {
                @Override
                public boolean onInterceptTouchEvent(@NotNull RecyclerView rv, @NotNull MotionEvent e) {
                    super.onInterceptTouchEvent(rv, e);
                    Log.i(TAG, "onInterceptTouchEvent:" + e.getAction());
                    // A finger up or a cancelled gesture ends the long press. Returning false
                    // leaves the event to the RecyclerView itself.
                    if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
                        cancelLongPressed();
                    }
                    return false;
                }

                @Override
                public void onItemClick(@NotNull View itemView, int position) {
                    if (pagerViewListener != null) {
                        // The position indexes itemList because that list is the one set on this
                        // page's adapter.
                        pagerViewListener.onClick(itemView, itemList.get(position));
                    }
                }

                @Override
                public void onItemLongClick(@NotNull View itemView, int position) {
                    Log.i(TAG, "onItemLongClick.position:" + position);
                    if (pagerViewListener != null) {
                        pagerViewListener.onLongPress(itemView, itemList.get(position), position);
                    }
                    // The flag is set after the listener call so that the next release or scroll
                    // reports the cancel.
                    isLongPressed = true;
                }
            });
            views.add(view);
        }
        return views;
    }

    /**
     * 初始化数据
     */
    public int init(List<EmoticonGroup> emoticonGroupList) {
        // For a null or empty list nothing is rebuilt and -1 is returned, which setData treats
        // like group 0: no group to restore.
        if (CollectionUtils.isEmpty(emoticonGroupList)) {
            ChatLog.d(TAG, "emoticonGroupList is null");
            return -1;
        }

        // The group index shown before the reload is returned, while position state is reset to
        // match the new adapter, which opens on page 0.
        int lastPosition = currentGroupPosition;
        currentGroupPosition = 0;
        previousPagerPosition = 0;
        this.groups = emoticonGroupList;

        viewGroups = new ArrayList<>(emoticonGroupList.size());
        for (int i = 0; i < emoticonGroupList.size(); i++) {
            List<View> views = getGroupGridViews(emoticonGroupList.get(i));
            if (i == 0) {
                systemEmojiPageCount = views.size();
            }
            viewGroups.addAll(views);
        }
        // Each call replaces all pages with a new adapter; page views are not reused between
        // loads.
        pagerAdapter = new EmoticonPagerAdapter(viewGroups);
        setAdapter(pagerAdapter);
        // One listener serves every reload, since it reads the current groups from this view.
        if (pageChangeListener == null) {
            pageChangeListener = new EmoticonPagerChangeListener();
            addOnPageChangeListener(pageChangeListener);
        }

        if (pagerViewListener != null) {
            pagerViewListener.onPagerViewInited(systemEmojiPageCount);
        }

        return lastPosition;
    }

    /**
     * 跳转到指定的组
     */
    public void setGroupPosition(int groupPosition) {
        // Without an adapter, init has not built any pages yet and groups may still be null.
        if (getAdapter() == null) {
            return;
        }
        if (groupPosition < 0 || groupPosition >= groups.size()) {
            return;
        }
        // Example with page counts 3 and 2, and group 1 whose saved inner page is 1: jumpPosition
        // is 3 + 1 = 4. Swipes of one page set the saved inner page in onPageSelected.
        int jumpPosition = 0;
        for (int index = 0; index < groupPosition; index++) {
            jumpPosition += groups.get(index).getPageCount();
        }

        jumpPosition += groups.get(groupPosition).getCurrentPosition();
        setCurrentItem(jumpPosition);
        if (pagerViewListener != null) {
            // Reported with 0 as the old position, whatever page was shown before.
            pagerViewListener.onGroupInnerPagePositionChanged(0, groups.get(groupPosition).getCurrentPosition());
        }
    }

    public void setCurrentGroupPosition(int currentGroupPosition) {
        this.currentGroupPosition = currentGroupPosition;
    }

    public void setPagerViewListener(ChatEmoticonPagerViewListener pagerViewListener) {
        this.pagerViewListener = pagerViewListener;
    }

    public interface ChatEmoticonPagerViewListener extends OnEmoticonItemListener {

        void onPagerViewInited(int firstGroupMaxPageSize);

        // 切换到某个Group的第X页
        void onGroupPositionChanged(int groupPosition, int currentGroupMaxPageSize);

        // 当Emoticon总页数发生变化时
        void onGroupMaxPageSizeChanged(int currentGroupMaxPageSize);

        // 第几页(限Emoticon)
        void onGroupPagePositionChangedTo(int groupInnerPagePosition);

        // Group内部的切换跳转
        void onGroupInnerPagePositionChanged(int oldPosition, int newPosition);
    }


    /**
     * EmoticonPager滚动监听器
     */
    public class EmoticonPagerChangeListener implements ViewPager.OnPageChangeListener {

        private EmoticonPagerChangeListener() {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            cancelLongPressed();
        }

        /**
         * Finds the group that holds position from running totals of page counts. It then compares
         * the previous page with that group's range. If the previous page lies before the range,
         * the group was entered moving forward. If it lies past the end, the group was entered
         * moving backward. If it lies inside, the move stayed within the group.
         */
        @Override
        public void onPageSelected(int position) {
            int groupMaxPage;
            int prePage;
            EmoticonGroup preGroup = null;
            int preGroupMaxPage = 0;
            // 遍历所有的EmoticonGroup
            Iterator<EmoticonGroup> it = groups.iterator();
            int groupIndex = 0;
            while (it.hasNext()) {
                EmoticonGroup curGroup = it.next();

                prePage = preGroupMaxPage;
                groupMaxPage = preGroupMaxPage + curGroup.getPageCount();
                // This group ends at or before position, so it becomes the preceding group and the
                // scan moves on.
                if ((groupMaxPage) <= position) {
                    preGroupMaxPage = groupMaxPage;
                    preGroup = curGroup;
                    groupIndex++;
                    continue;
                }

                // Example with groups of 3 and 2 pages, swiping from page 2 to page 3: prePage is
                // 3 and 2 - 3 < 0. Group 0 saves its last page 2, group 1 saves page 0, and group
                // 1 is reported with inner page 0.
                if ((previousPagerPosition - prePage) < 0) {
                    // 第一页相对于上一页的偏移量是1；最后一页相对于下一页的偏移量是-1
                    if ((previousPagerPosition - position) == 1 || (previousPagerPosition - position) == -1) {
                        if (preGroup != null) {
                            preGroup.setCurrentPosition(preGroup.getPageCount() - 1);
                        }
                        curGroup.setCurrentPosition(0);
                    }
                    if (pagerViewListener != null) {
                        pagerViewListener.onGroupPositionChanged(groupIndex, curGroup.getPageCount());
                        pagerViewListener.onGroupPagePositionChangedTo(0);
                    }
                    currentGroupPosition = groupIndex;
                } else if ((previousPagerPosition - prePage) >= curGroup.getPageCount()) {
                    // 第一页相对于上一页的偏移量是1；最后一页相对于下一页的偏移量是-1
                    if ((previousPagerPosition - position) == 1 || (previousPagerPosition - position) == -1) {
                        if (preGroup != null) {
                            preGroup.setCurrentPosition(0);
                        }

                        curGroup.setCurrentPosition(curGroup.getPageCount() - 1);
                    }
                    if (pagerViewListener != null) {
                        pagerViewListener.onGroupPositionChanged(groupIndex, curGroup.getPageCount());
                        pagerViewListener.onGroupPagePositionChangedTo(position - prePage);
                    }
                    currentGroupPosition = groupIndex;
                } else {
                    // Within the same group only the inner page changes. It is saved so that
                    // setGroupPosition can return to it later.
                    if ((previousPagerPosition - position) == 1 || (previousPagerPosition - position) == -1) {
                        curGroup.setCurrentPosition(position - prePage);
                    }
                    if (pagerViewListener != null) {
                        pagerViewListener.onGroupInnerPagePositionChanged(previousPagerPosition - prePage, position - prePage);
                    }
                }
                break;
            }
            // Updated even when position lies past every group and no branch ran.
            previousPagerPosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }


    /**
     * Item-level events; ChatEmoticonPagerViewListener adds the group and page events on top of
     * these.
     */
    public interface OnEmoticonItemListener {
        void onCancelLongPress();

        void onClick(View view, EmoticonItem item);

        void onLongPress(View view, EmoticonItem item, int position);

    }
}
