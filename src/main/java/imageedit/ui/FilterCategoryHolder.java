/*
 * Drives a two-row category picker: a horizontal tab row of effect categories from a
 * VideoEffectList, and a horizontal row of tab titles below it, kept in step. init must run before
 * the scroll and select methods, because it creates the layout managers and adapters they use;
 * setDataSource then fills both rows through refreshData. Tapping a title calls selectByKey, and a
 * user drag on the tab row maps the first visible tab to a title. currentPosition tracks the live
 * choice, and committedPosition holds a saved one that restoreCommitted returns to.
 */
package imageedit.ui;

import adapters.FilterAdapter;
import adapters.TextTabAdapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valdanor.core.log.Logger;
import com.valdanor.kuaituantuan.image_edit.kit.utils.CenterLayoutManager;
import com.valdanor.pinduoduo.effectservice.entity.VideoEffectData;

import imageedit.VideoEffectList;

import java.util.ArrayList;
import java.util.List;

import ui.DpUtils;

public class FilterCategoryHolder {
    public RecyclerView tabRecyclerView;
    public RecyclerView valueRecyclerView;
    public CenterLayoutManager tabLayoutManager;
    public FilterAdapter tabAdapter;
    @Nullable
    public TextTabAdapter valueAdapter;
    @NonNull
    public final List<VideoEffectData> categoryItems = new ArrayList<>();
    public VideoEffectList dataProvider;
    public boolean showTabs;
    public View headerView;
    /**
     * Set when scrollToItem targets a tab right of the visible range; the idle callback then runs
     * scrollToItem again with pendingPosition to align it.
     */
    public boolean pendingScroll = false;
    public int pendingPosition;
    /**
     * onScrolled syncs the title row only when both this flag and trackScrollSelection are false,
     * which happens after a user drag clears them.
     */
    public boolean programmaticScroll = false;
    public boolean trackScrollSelection = true;

    /**
     * 滑动停止后补做未完成的定位；用户拖动时按可见的第一个 tab 同步二级分类
     */
    public final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Once a far scroll settles, the second scrollToItem pass finds the target laid out
            // and slides it to the left edge.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (pendingScroll) {
                    pendingScroll = false;
                    scrollToItem(pendingPosition);
                }
            } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                programmaticScroll = false;
                trackScrollSelection = false;
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (programmaticScroll || trackScrollSelection) {
                return;
            }
            // The first visible tab, even if it is only partly shown, chooses the title to
            // highlight.
            LinearLayoutManager layoutManager = (LinearLayoutManager) tabRecyclerView.getLayoutManager();
            if (layoutManager != null) {
                int leftItem = layoutManager.findFirstVisibleItemPosition();
                applySelection(leftItem);
            }
        }
    };

    public int currentPosition = 0;
    public int committedPosition = 0;

    public int getCategoryCount() {
        return categoryItems.size();
    }

    /**
     * 水平滚动选择
     *
     * @param position 水平方向的tab索引
     */
    public final void applySelection(int position) {
        // Maps a tab index to the index of its title in the lower row, then scrolls that row to
        // the title and marks it selected.
        int startPosition = dataProvider.getTabIndexForPosition(position);
        valueRecyclerView.smoothScrollToPosition(startPosition);
        if (valueAdapter != null) {
            valueAdapter.setSelectedPosition(startPosition);
        }
    }

    /**
     * Tab 水平位移
     *
     * @param position 左边起的滤镜types 组索引
     */
    public final void scrollToItem(final int position) {
        programmaticScroll = true;
        pendingPosition = position;
        tabLayoutManager.setSmoothCenter(false);
        // The adapter positions of the first and last attached children bound the visible range.
        int firstVisiblePosition = tabRecyclerView.getChildAdapterPosition(tabRecyclerView.getChildAt(0));
        int lastVisiblePosition = tabRecyclerView.getChildAdapterPosition(tabRecyclerView.getChildAt(tabRecyclerView.getChildCount() - 1));
        // A target at or left of the first visible tab is scrolled into view. A visible target
        // slides so that its left edge meets the list's left edge. A target further right is
        // scrolled into view and aligned later through pendingScroll. Example: with tabs 3 to 7
        // visible, target 5 is child 2, and the row scrolls by that child's left offset.
        if (position <= firstVisiblePosition) {
            tabRecyclerView.smoothScrollToPosition(position);
        } else if (position <= lastVisiblePosition) {
            int topItemIndex = position - firstVisiblePosition;
            if (topItemIndex > 0 && topItemIndex < tabRecyclerView.getChildCount()) {
                int topItemLeft = tabRecyclerView.getChildAt(topItemIndex).getLeft();
                tabRecyclerView.smoothScrollBy(topItemLeft, 0);
            }
        } else {
            pendingScroll = true;
            tabRecyclerView.smoothScrollToPosition(position);
        }
    }

    public String getTitleAt(int position) {
        // An index at or past the end returns an empty title instead of throwing.
        if (categoryItems.size() <= position) {
            return "";
        }
        return categoryItems.get(position).getTitle();
    }

    public String getSelectedKey() {
        if (valueAdapter != null) {
            return valueAdapter.getSelectedItem();
        }
        return "";
    }

    /**
     * Called when a title is tapped: the tab row moves to the title's first tab, and the title row
     * scrolls to the title's own index.
     */
    public final void selectByKey(String key) {
        int position = dataProvider.getTabStartIndex(key);
        scrollToItem(position);
        int startPosition = dataProvider.getTabIndex(key);
        valueRecyclerView.smoothScrollToPosition(startPosition);
    }

    public void init(RecyclerView tabRecyclerView, RecyclerView valueRecyclerView, View
            headerView, boolean showTabs, FilterAdapter.CategoryTabListener listener) {
        Logger.i("FilterCategoryDataHolder", "init");

        this.showTabs = showTabs;

        int edgeSpacing = DpUtils.dpToPx(12f);
        int valueItemSpace = DpUtils.dpToPx(30f);

        //一级分类
        this.tabRecyclerView = tabRecyclerView;
        CenterLayoutManager layoutManager = new CenterLayoutManager(this.tabRecyclerView.getContext(),
                RecyclerView.HORIZONTAL, false);
        tabLayoutManager = layoutManager;
        this.tabRecyclerView.setLayoutManager(tabLayoutManager);
        this.tabRecyclerView.addOnScrollListener(scrollListener);
        this.tabRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            private final int edgePadding = DpUtils.dpToPx(12f);
            private final int itemPadding = DpUtils.dpToPx(10f);

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                final int position = parent.getChildAdapterPosition(view);
                RecyclerView.Adapter adapter = parent.getAdapter();
                // With no adapter, maxIndex is 0. With 5 tabs, tab 0 gets 12dp on the left, tabs 1
                // to 3 get 10dp, and tab 4 gets 10dp on the left and 12dp on the right.
                int maxIndex = adapter != null ? adapter.getItemCount() - 1 : 0;
                if (position == 0) {
                    outRect.set(edgePadding, 0, 0, 0);
                } else if (position == maxIndex) {
                    //倒数第一个 保持右边距
                    outRect.set(itemPadding, 0, edgePadding, 0);
                } else {
                    outRect.set(itemPadding, 0, 0, 0);
                }
            }
        });
        tabAdapter = new FilterAdapter(listener);
        this.tabRecyclerView.setAdapter(tabAdapter);

        //二级分类
        this.valueRecyclerView = valueRecyclerView;
        this.headerView = headerView;

        TextTabAdapter adapter = new TextTabAdapter(valueRecyclerView.getContext(), key -> {
            selectByKey(key);
        });
        this.valueRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                final int position = parent.getChildAdapterPosition(view);
                // The last-item test runs first here, so a single title gets 30dp on the left and
                // 12dp on the right. A single tab in the row above gets only the 12dp left edge.
                int maxIndex = adapter.getItemCount() - 1;
                if (position == maxIndex) {
                    //倒数第一个 保持右边距
                    outRect.set(valueItemSpace, 0, edgeSpacing, 0);
                } else if (position != 0) {
                    outRect.set(valueItemSpace, 0, 0, 0);
                } else {
                    outRect.set(edgeSpacing, 0, 0, 0);
                }
            }
        });
        valueAdapter = adapter;
        CenterLayoutManager valueLayoutManager = new CenterLayoutManager(this.valueRecyclerView.getContext(),
                RecyclerView.HORIZONTAL, false);
        // The title row always centers smoothly. Centering in the tab row is switched off by
        // scrollToItem and on by selectPosition.
        valueLayoutManager.setSmoothCenter(true);
        this.valueRecyclerView.setLayoutManager(valueLayoutManager);
        this.valueRecyclerView.setAdapter(valueAdapter);

        // 刷新数据源
        refreshData();
    }

    public final void refreshData() {
        // Nothing happens until a data source is set. Each call replaces categoryItems, gives the
        // tab adapter a copy of it, and gives the title adapter the provider's titles.
        if (dataProvider == null) {
            return;
        }
        categoryItems.clear();
        categoryItems.addAll(dataProvider.getEffects());
        if (tabAdapter != null) {
            tabAdapter.setData(new ArrayList<>(categoryItems));
        }
        if (valueAdapter != null) {
            valueAdapter.setData(dataProvider.getTabTitles());
        }
    }

    /**
     * Steps with wrap-around: -1 moves forward, 1 moves back, and any other value leaves the
     * position unchanged. With 4 categories, -1 from 3 gives 0 and 1 from 0 gives 3. With no
     * categories, 1 gives -1.
     */
    public int cycleCurrentPosition(int translationX) {
        if (translationX == -1) {
            currentPosition++;
            if (currentPosition >= categoryItems.size()) {
                currentPosition = 0;
            }
        } else if (translationX == 1) {
            currentPosition--;
            if (currentPosition < 0) {
                currentPosition = categoryItems.size() - 1;
            }

        }
        return currentPosition;
    }

    public int getCurrentPosition() {
        return this.currentPosition;
    }

    /**
     * Setting trackScrollSelection keeps onScrolled from overriding the title row during these
     * scrolls. The tab adapter's highlight is left unchanged here.
     */
    public void selectPosition(int position) {
        this.currentPosition = position;
        trackScrollSelection = true;

        tabLayoutManager.setSmoothCenter(true);
        int startPosition = dataProvider.getTabIndexForPosition(position);
        valueRecyclerView.smoothScrollToPosition(startPosition);
        if (valueAdapter != null) {
            valueAdapter.setSelectedPosition(startPosition);
        }
        tabRecyclerView.smoothScrollToPosition(position);
    }

    public void removeScrollListener() {
        if (tabRecyclerView != null) {
            tabRecyclerView.removeOnScrollListener(scrollListener);
        }
    }

    /**
     * Moves both rows back to the committed tab and highlights it in the tab adapter.
     */
    public void restoreCommitted() {
        currentPosition = committedPosition;
        selectPosition(committedPosition);
        notifyTabSelected(committedPosition);
    }

    public void commitPosition() {
        committedPosition = currentPosition;
    }

    public int getCommittedPosition() {
        return committedPosition;
    }

    public void notifyTabSelected(int index) {
        tabAdapter.selectPosition(index);
    }

    /**
     * Shows or hides both rows and the header together; all three views must have been set by
     * init.
     */
    public void setVisibility(int visibility) {
        valueRecyclerView.setVisibility(visibility);
        headerView.setVisibility(visibility);
        tabRecyclerView.setVisibility(visibility);
    }

    public void setDataSource(@NonNull VideoEffectList dataSource) {
        dataProvider = dataSource;
        refreshData();
    }
}
