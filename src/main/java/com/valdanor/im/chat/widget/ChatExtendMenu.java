/*
 * Shows chat extension actions as a ViewPager of grid pages, each page holding up to two rows of
 * numColumns items. Callers register every item with registerMenuItem first, then call init() once
 * to split the list into pages and attach the adapter. Each ItemAdapter renders ChatMenuItem
 * cells. Tapping an item clears its new flag, refreshes the badge and passes the item id to the
 * registered click listener. A separate listener hears whether any item still carries the new
 * badge.
 */
package com.valdanor.im.chat.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.valdanor.im.chat.R;
import com.valdanor.im.chat.detail.ui.adapter.ChatViewsPagerAdapter;
import com.valdanor.im.chat.model.ChatExtendMenuInfo;

import java.util.ArrayList;
import java.util.List;

public class ChatExtendMenu extends ViewPager {
    protected Context context;
    /**
     * Column count per page, read from the numColumns style attribute in the constructor and
     * defaulting to 4.
     */
    protected int numColumns = 4;
    protected List<ChatMenuItemModel> itemModels = new ArrayList<ChatMenuItemModel>();
    protected List<View> views = new ArrayList<View>();
    /**
     * These keep the last measure specs from onMeasure so init() can measure again after the
     * adapter is set.
     */
    private int widthMeasureSpec;
    private int heightMeasureSpec;
    private ChatExtendMenuItemNewChangeListener mChatExtendMenuItemNewChangeListener;

    public ChatExtendMenu(Context context) {
        this(context, null);
    }

    public ChatExtendMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public void setChatExtendMenuItemNewChangeListener(ChatExtendMenuItemNewChangeListener mChatExtendMenuItemNewChangeListener) {
        this.mChatExtendMenuItemNewChangeListener = mChatExtendMenuItemNewChangeListener;
    }

    /**
     * 聊天扩展红点变更
     */
    private void chatExtendItemNewChanged(){
        // Reports true while any item is still marked new and false once none are, so the owner
        // can show or hide an aggregate badge.
        if (mChatExtendMenuItemNewChangeListener != null) {
            if (itemModels == null) {
                mChatExtendMenuItemNewChangeListener.onChatExtendItemNewChanged(false);
                return;
            }
            boolean isNew = false;
            for (int i = 0; i < itemModels.size(); i++) {
                if (itemModels.get(i).isNew) {
                    isNew = true;
                    break;
                }
            }
            mChatExtendMenuItemNewChangeListener.onChatExtendItemNewChanged(isNew);
        }
    }

    /**
     * 聊天扩展红点数据源变更时初始化
     */
    private void chatExtendItemNewInit(){
        // Unlike chatExtendItemNewChanged, this only sends true and stays silent when no item is
        // new.
        if (mChatExtendMenuItemNewChangeListener != null && itemModels != null) {
            boolean isNew = false;
            for (int i = 0; i < itemModels.size(); i++) {
                if (itemModels.get(i).isNew) {
                    isNew = true;
                    break;
                }
            }
            if (!isNew) {
                return;
            }
            mChatExtendMenuItemNewChangeListener.onChatExtendItemNewChanged(isNew);
        }
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ChatExtendMenu);
        numColumns = attributes.getInt(R.styleable.ChatExtendMenu_numColumns, 4);
        attributes.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.widthMeasureSpec = widthMeasureSpec;
        this.heightMeasureSpec = heightMeasureSpec;
        // The pager is given the first page's measured height exactly, so it wraps to its content
        // instead of taking whatever height the parent offers.
        View firstChild = getChildAt(0);
        if (firstChild != null) {
            firstChild.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.AT_MOST));
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(firstChild.getMeasuredHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * register menu item
     *
     * @param item
     */
    public void registerMenuItem(ChatExtendMenuInfo item, ChatExtendMenuItemClickListener listener) {
        ChatMenuItemModel model = new ChatMenuItemModel();
        // The display name is resolved from its string resource when the item is registered, not
        // when it is shown.
        model.name = context.getString(item.getNameRes());
        model.image = item.getDrawableRes();
        model.id = item.getItemId();
        model.isNew = item.isNew();
        model.clickListener = listener;
        // Items must be registered before init(), because init() copies the list into page
        // adapters and later additions are not shown.
        itemModels.add(model);
    }

    public void init() {
        int pagerCount = itemModels.size();
        // Each page holds two rows. With 4 columns a page has 8 slots, so 10 items give 2 pages
        // holding 8 and 2.
        int pageSize = numColumns * 2;
        if (pagerCount == 0) {
            return;
        }
        // Rounds the page count up: 16 items with 8 slots give 2 pages, and 17 items give 3.
        int itemCount = pagerCount % pageSize == 0 ? pagerCount / pageSize : pagerCount / pageSize + 1;
        if (itemCount == 0) {//至少保留一页
            itemCount = 1;
        }

        for (int i = 0; i < itemCount; i++) {
            ChatExpandGridView gridView = new ChatExpandGridView(context);
            gridView.setNumColumns(numColumns);
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            gridView.setGravity(Gravity.CENTER_VERTICAL);
            gridView.setVerticalSpacing(1);
            List<ChatMenuItemModel> items = new ArrayList<ChatMenuItemModel>();

            // Full pages take exactly pageSize items, and the last page takes whatever is left up
            // to pagerCount.
            if (i != itemCount - 1) {
                items.addAll(itemModels.subList(i * pageSize, (i + 1) * pageSize));
            } else {
                items.addAll(itemModels.subList(i * pageSize, pagerCount));
            }
            ItemAdapter itemAdapter = new ItemAdapter(context, items);
            gridView.setAdapter(itemAdapter);
            // Pages are appended to views, so each call to init() adds another full set of pages
            // to the list.
            views.add(gridView);
        }
        setAdapter(new ChatViewsPagerAdapter(views));
        // Measures again with the saved specs so the height fitted to the first page takes effect
        // once pages exist.
        measure(widthMeasureSpec, heightMeasureSpec);
        chatExtendItemNewInit();
    }

    public interface ChatExtendMenuItemClickListener {
        void onClick(int id, View view);
    }

    public interface ChatExtendMenuItemNewChangeListener {
        void onChatExtendItemNewChanged(boolean isNew);
    }

    public class ChatMenuItemModel {
        int id;
        String name;
        int image;
        boolean isNew;
        ChatExtendMenuItemClickListener clickListener;
    }

    public class ItemAdapter extends ArrayAdapter<ChatMenuItemModel> {

        private final Context context;

        public ItemAdapter(Context context, List<ChatMenuItemModel> objects) {
            // The layout id passed to the superclass is never inflated, because getView builds its
            // own ChatMenuItem cells.
            super(context, 1, objects);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            ChatMenuItem menuItem;
            // A recycled cell is reused and rebound, so the image, text, badge and click listener
            // are all reset for the current position.
            if (convertView == null) {
                menuItem = new ChatMenuItem(context);
            } else {
                menuItem = (ChatMenuItem) convertView;
            }

            menuItem.setImage(getItem(position).image);
            menuItem.setText(getItem(position).name, getItem(position).isNew);
            menuItem.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The new flag is cleared on the first tap only. The grid then redraws without
                    // the badge, and the owner is told whether any badge remains.
                    if (getItem(position).isNew) {
                        getItem(position).isNew = false;
                        notifyDataSetChanged();
                        chatExtendItemNewChanged();
                    }
                    // The item's own listener gets the registered item id plus the tapped view.
                    if (getItem(position).clickListener != null) {
                        getItem(position).clickListener.onClick(getItem(position).id,v);
                    }
                }
            });
            return menuItem;
        }

    }


    /**
     * A single cell inflated from chat_menu_item, holding an icon, a label and a new-badge image.
     */
    public class ChatMenuItem extends LinearLayout {

        private ImageView imageView;
        private ImageView ivNew;
        private TextView textView;

        /**
         * The style argument is ignored; this constructor just calls the two-argument one.
         */
        public ChatMenuItem(Context context, AttributeSet attrs, int defStyle) {
            this(context, attrs);
        }

        public ChatMenuItem(Context context, AttributeSet attrs) {
            super(context, attrs);
            init(context, attrs);
        }

        public ChatMenuItem(Context context) {
            super(context);
            init(context, null);
        }

        private void init(Context context, AttributeSet attrs) {
            LayoutInflater.from(context).inflate(R.layout.chat_menu_item, this);
            imageView = findViewById(R.id.image);
            ivNew = findViewById(R.id.iv_new);
            textView = findViewById(R.id.text);
        }

        public void setImage(int resId) {
            imageView.setImageResource(resId);
        }

        public void setText(String text, boolean isNew) {
            textView.setText(text);
            // The badge is hidden with GONE, so it takes no space when the item is not new.
            ivNew.setVisibility(isNew? View.VISIBLE : View.GONE);
        }
    }
}
