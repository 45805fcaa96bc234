/*
 * Builds a grid popup of message actions anchored to a long-pressed view and places it on screen.
 * The constructor inflates the layout and caps the visible items at mColumnCount * MAX_ROWS,
 * showing a fold button when there are more. It then sizes the PopupWindow and wires the
 * RecyclerView to a PopMenuAdapter. show works out a screen position with calculatePopWindowPos,
 * which also places the arrow through autoAdjustArrowPos. Item clicks and short taps on the grid
 * both dismiss the popup before calling OnIconClickListener, and the fold button switches the
 * adapter to the full list through updateFold.
 */
package com.valdanor.im.uikit.widget.msgpop;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valdanor.im.common.utils.CollectionUtils;
import com.valdanor.im.common.utils.ScreenUtils;
import com.valdanor.im.logger.Log;
import com.valdanor.im.uikit.R;
import com.valdanor.im.uikit.utils.AndTools;
import com.valdanor.im.uikit.utils.UikitLog;

import java.util.List;

/**
 * 消息长按弹框
 */

public class ChatLongPressMenu {

    private static final String TAG = "ChatLongPressMenu";
    public static final int STABLE_COLUMN_COUNT = 6;//默认列数
    private final int mColumnCount;
    private final List<MenuItem> mItems;
    private static final int MAX_ROWS = 2;//显示的最大行数
    /**
     * Height in px of the top bar that the popup must clear before it may open above the anchor.
     */
    private static final int TITLE_BAR_HEIGHT = AndTools.dp2px(44.0F);
    private static final int ICON_WIDTH = 56;//每个图标项的宽，单位：dp
    private static final int ICON_HEIGHT = 66;//每个图标项的高，单位：dp
    private static final int MIN_TOUCH_SCOPE = 5;//最小触摸范围，in pixel
    /**
     * Gap in px kept from the right screen edge when the popup would otherwise run past it.
     */
    private static final int STABLE_MARGIN = 30;

    private PopupWindow mPopWindow;
    private View mAnchorView;
    private RelativeLayout mRecContainer;
    private final View mContentView;
    private FrameLayout mFlFoldContainer;
    private RecyclerView mMenuRecyclerView;
    private PopMenuAdapter mMenuAdapter;
    private int mMaxCount;//防止超过MAX_ROWS行样式，即mColumnCount*MAX_ROWS
    private int mWidth;
    private int mHeight;
    private static final int MIN_LEFT_POS = 30;//防止pop窗口向左侧遮挡太多

    public interface OnIconClickListener {
        void onIconClick(MenuItem item, int position);
    }

    @SuppressLint("ClickableViewAccessibility")
    public ChatLongPressMenu(View anchorView, List<MenuItem> items,
                             boolean clippingEnable, int columnCount, OnIconClickListener listener) {
        Log.i(TAG, "items.length:%s", items.size());
        mAnchorView = anchorView;
        mItems = items;
        this.mColumnCount = columnCount;

        mContentView = LayoutInflater.from(mAnchorView.getContext()).inflate(R.layout.ui_long_press_menu,
                null);
        // measure(0, 0) uses UNSPECIFIED specs, so the arrow's measured height can be read below
        // before the window exists.
        mContentView.measure(0, 0);
        ImageView imgTopArrow = mContentView.findViewById(R.id.img_up_arrow);
        mFlFoldContainer = mContentView.findViewById(R.id.fl_fold_container);
        mRecContainer = mContentView.findViewById(R.id.rl_rec_container);
        mMenuRecyclerView = mContentView.findViewById(R.id.chat_recycler_pop_menu);
        // With no items the constructor stops here and mPopWindow stays null, so show does nothing
        // and isShowing stays false.
        if(CollectionUtils.isEmpty(items)){
            Log.e(TAG, "mItems is empty");
            return;
        }
        mMaxCount = mColumnCount * MAX_ROWS;
        List<MenuItem> list = mItems;
        if (mItems.size() > mMaxCount) {
            // While folded, one slot fewer than mMaxCount is shown: 6 columns and 15 items show 11
            // items plus the fold button.
            list = mItems.subList(0, mMaxCount - 1);
            //需要收起的popWindow UI设置
            mFlFoldContainer.setVisibility(View.VISIBLE);
        } else {
            mFlFoldContainer.setVisibility(View.GONE);
        }

        // Sizing uses every item, not the truncated list: 15 items in 6 columns give 3 rows, 336
        // dp wide and 198 dp plus the arrow tall.
        int[] popWindowSize = calculatePopWidowSize(mItems, imgTopArrow.getMeasuredHeight());
        mWidth = AndTools.dp2px(popWindowSize[0]);
        // calculatePopWidowSize adds the arrow height in px to a dp value, so it is subtracted
        // before dp2px and added back in px afterwards.
        mHeight = AndTools.dp2px(popWindowSize[1] - imgTopArrow.getMeasuredHeight()) + imgTopArrow.getMeasuredHeight();
        mPopWindow = new PopupWindow(mContentView, mWidth, mHeight, clippingEnable);

        mMenuRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Records the press point so the up event can tell a tap from a scroll.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    scrollX = event.getX();
                    scrollY = event.getY();
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {//这时的CLick是为 RecyclerView而设。
                    //如果移动范围太小， 且不是点击到外边，则关闭菜单
                    if (v.getId() != 0) {
                        // A tap that moved at most MIN_TOUCH_SCOPE px on both axes closes the menu
                        // and reports a placeholder item at position -1, a position that
                        // PopMenuAdapter.updateSelected ignores.
                        if (Math.abs(scrollX - event.getX()) <= MIN_TOUCH_SCOPE
                                && Math.abs(scrollY - event.getY()) <= MIN_TOUCH_SCOPE) {
                            dismiss();
                            if (listener != null) {
                                listener.onIconClick(new MenuItem("", 0), -1);
                            }
                        }
                    }
                }
                // Returning false leaves the event to the RecyclerView, so it still scrolls.
                return false;
            }
        });

        // Bridges the adapter's own listener type to this class's OnIconClickListener and
        // dismisses first, so the callback runs with the menu closed.
        mMenuAdapter = new PopMenuAdapter(list, (item, position) -> {
            dismiss();
            if (listener != null) {
                listener.onIconClick(item, position);
            }
        });
        //根据count来确实有几列
        mMenuRecyclerView.setLayoutManager(new GridLayoutManager(anchorView.getContext(),
                Math.min(list.size(), mColumnCount)));
        mMenuRecyclerView.setAdapter(mMenuAdapter);

        //设置Background后才可以使popWindow响应返回键，或者使用setFocusable
        mPopWindow.setBackgroundDrawable(new ColorDrawable());

        mFlFoldContainer.setOnClickListener(v -> {
            updateFold();
        });
    }

    /**
     * Shows the arrow on the side that faces the anchor, which is the bottom arrow when the popup
     * sits above. Its left margin lines the arrow's center up with the anchor's horizontal center.
     * Example: an anchor at x 100 and 200 px wide has its center at 200; with the popup at 50 and
     * a 20 px arrow, the margin is 140. This runs inside calculatePopWindowPos, before
     * showAtLocation.
     */
    private void autoAdjustArrowPos(boolean isAbove, int popWindowPos) {
        ImageView topArrow = mContentView.findViewById(R.id.img_up_arrow);
        ImageView bottomArrow = mContentView.findViewById(R.id.img_down_arrow);

        int[] anchorViewPos = new int[2];
        mAnchorView.getLocationOnScreen(anchorViewPos);
        int anchorCenterPosX = anchorViewPos[0] + mAnchorView.getMeasuredWidth() / 2;
        int arrowLeftMargin;
        int halfArrowWidth;
        if (isAbove) {
            topArrow.setVisibility(View.INVISIBLE);
            bottomArrow.setVisibility(View.VISIBLE);
            halfArrowWidth = bottomArrow.getMeasuredWidth() / 2;
            arrowLeftMargin = anchorCenterPosX - popWindowPos - halfArrowWidth;
            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) bottomArrow.getLayoutParams();
            lp2.leftMargin = arrowLeftMargin;
        } else {
            topArrow.setVisibility(View.VISIBLE);
            halfArrowWidth = topArrow.getMeasuredWidth() / 2;
            arrowLeftMargin = anchorCenterPosX - popWindowPos - halfArrowWidth;
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) topArrow.getLayoutParams();
            lp.leftMargin = arrowLeftMargin;
            bottomArrow.setVisibility(View.INVISIBLE);
        }
        Log.i(TAG, "autoAdjustArrowPos, isShowAbove:%s, anchorCenterX:%s, popLeftPos:%s, arrowLeftMargin:%s, arrow.halfWidth:%s", isAbove, anchorCenterPosX
                , popWindowPos, arrowLeftMargin, halfArrowWidth);
    }


    //根据列数和item数量设置控件所占的大小
    private int[] calculatePopWidowSize(List<MenuItem> list, int arrowHeight) {
        // Returns {width in dp, height in dp plus arrowHeight px}. With 6 columns, 4 items give
        // 224 x (66 + arrow). 14 items give 3 rows, 336 x (198 + arrow), and the grid container is
        // set to 3 rows in px.
        int[] wh = new int[2];
        int listCount = list.size();
        if (listCount <= mColumnCount) {//如果只有一行不用授动
            wh[0] = listCount * ICON_WIDTH;
            wh[1] = ICON_HEIGHT + arrowHeight;
        } else {//超过一行时按行数计算高度
            int rows = (int) Math.ceil((double) listCount / mColumnCount);
            wh[0] = mColumnCount * ICON_WIDTH;
            wh[1] = ICON_HEIGHT * rows + arrowHeight;
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mRecContainer.getLayoutParams();
            lp.height = rows * AndTools.dp2px((float) ICON_HEIGHT);
            mRecContainer.setLayoutParams(lp);
        }
        UikitLog.i(TAG, "items count:" + list.size() + " PopWindow size:" + wh[0] + "-" + wh[1]);
        return wh;
    }

    /**
     * Press coordinates from the last ACTION_DOWN on the grid, read on ACTION_UP.
     */
    private float scrollX;
    private float scrollY;

    //根据触发的控件位置调整位置
    private int[] calculatePopWindowPos(boolean isFirstShowAbove) {
        //算在点击控件上方还是下方展示
        int[] popWindowPos = new int[2];

        //获取点击控件的在屏幕上的位置
        int[] anchorLoc = new int[2];
        mAnchorView.getLocationOnScreen(anchorLoc);
        int xCenterOffset = mAnchorView.getMeasuredWidth();
        int yOffset = mAnchorView.getMeasuredHeight();

        int screenHeight = ScreenUtils.getScreenHeightPx();
        int screenWidth = ScreenUtils.getScreenWidthPx();

        // Measured again at show time so menuHeight reflects the current content, such as the
        // taller grid after updateFold.
        mContentView.measure(0, 0);
        int menuHeight = mContentView.getMeasuredHeight();
        int menuWidth = mContentView.getMeasuredWidth();

        int halfXOffset = xCenterOffset / 2;
        int halfMenuWidth = menuWidth / 2;
        // Opens above only when the anchor's top is below the title bar plus the menu height;
        // otherwise it opens below.
        boolean isAbove = anchorLoc[1] > TITLE_BAR_HEIGHT + menuHeight;

        Rect anchorRect = new Rect();
        mAnchorView.getGlobalVisibleRect(anchorRect);

        // Example with a 1080 px screen and a 400 px menu: an anchor at left 100 that is 300 px
        // wide gives 100 + 150 - 200 = 50.
        if (menuWidth < screenWidth / 2) {//菜单相对触发控件水平居中展示
            popWindowPos[0] = anchorRect.left + (halfXOffset - halfMenuWidth);
        } else if (xCenterOffset < screenWidth / 4) {//触发点的宽度小于屏幕宽度的1/4时
            popWindowPos[0] = anchorRect.left + (halfXOffset - halfMenuWidth);//水平偏移量
            if (popWindowPos[0] + menuWidth > screenWidth) {//防止超出屏幕右边界
                popWindowPos[0] = screenWidth - menuWidth - STABLE_MARGIN;
            }
        } else {//触发点的宽度接近屏幕宽度
            popWindowPos[0] = (screenWidth - menuWidth) / 2;//在屏幕中水平居中
        }

        // An anchor taller than two thirds of the screen leaves no room above or below, so the
        // popup's top goes to mid-screen.
        if (anchorRect.bottom - anchorRect.top > screenHeight * 2 / 3) {
            popWindowPos[1] = screenHeight / 2;
        } else {
            popWindowPos[1] = isAbove ? anchorLoc[1] - menuHeight : anchorLoc[1] + yOffset;
        }

        // Final left clamp: an anchor at left 0 that is 100 px wide, with a 400 px menu, gives
        // -150, which becomes MIN_LEFT_POS.
        if (popWindowPos[0] <= MIN_LEFT_POS) {
            popWindowPos[0] = MIN_LEFT_POS;
        }

        //根据已经记录的值调整控件上三角位置
        autoAdjustArrowPos(isAbove, popWindowPos[0]);

        Log.i(TAG, "popWindowPos:" + popWindowPos[0] + "-" + popWindowPos[1]);
        Log.i(TAG, "anchorSize~contentSize:" + xCenterOffset + "|" + yOffset + "~" + menuWidth + "|" + menuHeight);
        return popWindowPos;
    }

    /**
     * 展开全部菜单项：隐藏折叠按钮，按全部数据的行数调整高度并替换adapter的数据
     */
    private void updateFold() {
        mFlFoldContainer.setVisibility(View.GONE);
        // The fold button is shown only when there are more than mMaxCount items, so this is the
        // normal path. The container height is set for all rows before the adapter receives the
        // full list.
        if (!CollectionUtils.isEmpty(mItems) && mItems.size() >= mMaxCount) {
            int rows = (int) Math.ceil((double) mItems.size() / mColumnCount);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mRecContainer.getLayoutParams();
            lp.height = rows * AndTools.dp2px((float) ICON_HEIGHT);
            mRecContainer.setLayoutParams(lp);
            mMenuAdapter.addAll(mItems);
        } else{
            Log.e(TAG, "updateFold has bugs");
        }
    }

    /**
     * Returns true only when a visible popup was closed.
     */
    public boolean dismiss() {
        if (isShowing()) {
            mPopWindow.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Does nothing while already showing or when the constructor got no items; the coordinates are
     * screen coordinates measured from the top-left corner.
     */
    public void show(boolean isFirstShowAbove) {
        if (isShowing() || mPopWindow == null) {
            return;
        }

        int[] popWindowPos = calculatePopWindowPos(isFirstShowAbove);
        mPopWindow.showAtLocation(mAnchorView, Gravity.START | Gravity.TOP, popWindowPos[0], popWindowPos[1]);
    }

    public boolean isShowing() {
        return mPopWindow != null && mPopWindow.isShowing();
    }

    /**
     * Only later show calls use the new anchor; an open popup stays where it is.
     */
    public void setAnchorView(View anchorView) {
        mAnchorView = anchorView;
    }

    /**
     * Forwards to the adapter, which toggles the item's selected state. The index refers to the
     * adapter's current list, which is the truncated one until the fold is opened.
     */
    public void updateSelected(int pos) {
        if (mMenuAdapter != null) {
            mMenuAdapter.updateSelected(pos);
        }
    }
}
