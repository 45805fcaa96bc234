/*
 * A horizontal row of text-only menu buttons. Callers register items with registerSimpleMenuItem,
 * which only appends to mItemModels. They then call the no-argument init(), which rebuilds the row
 * as styled TextViews. Each button passes its item id and view to that item's click listener.
 * Registering alone does not change what is on screen, and the whole menu hides itself when no
 * items are registered.
 */
package com.valdanor.im.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdanor.im.chat.R;
import com.valdanor.im.chat.model.ChatExtendMenuInfo;
import com.valdanor.im.common.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Simple chat extend menu
 */

public class ChatSimpleExtendMenu extends LinearLayout {
    protected Context mContext;

    /**
     * Data for one registered button. init() reads only name, id and clickListener when building
     * the row.
     */
    public class ChatMenuItemModel {

        String name;
        int image;
        int id;

        ChatExtendMenu.ChatExtendMenuItemClickListener clickListener;
        boolean isNew;
    }

    protected LinearLayout mLlExtendContainer;

    /**
     * Registration order is display order, left to right.
     */
    protected List<ChatMenuItemModel> mItemModels = new ArrayList<ChatMenuItemModel>();

    public ChatSimpleExtendMenu(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatSimpleExtendMenu(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public ChatSimpleExtendMenu(final Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        LayoutInflater.from(this.mContext).inflate(R.layout.chat_widget_simple_extend_menu, this);
        mLlExtendContainer = (LinearLayout) findViewById(R.id.ll_extend_container);
    }

    /**
     * init view
     * call it after registering all menu items
     */
    public void init() {
        // Old buttons are removed first, so calling init() again does not duplicate them.
        mLlExtendContainer.removeAllViews();
        if (mItemModels.size() == 0) {
            // With no items the whole menu is hidden until items are registered and this method
            // runs again.
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);

        // One LayoutParams instance is shared by every button: each is 28dp high with a 10dp left
        // margin, the first one included.
        LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, ScreenUtils.dip2px(28));
        params.leftMargin = ScreenUtils.dip2px(10);
        for (int i = 0; i < mItemModels.size(); i++) {
            final ChatMenuItemModel item = mItemModels.get(i);
            TextView simpleMenuItem = new TextView(mContext);
            simpleMenuItem.setText(item.name);
            simpleMenuItem.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            simpleMenuItem.setGravity(Gravity.CENTER);
            simpleMenuItem.setPadding(ScreenUtils.dip2px(15), 0, ScreenUtils.dip2px(15), 0);
            simpleMenuItem.setBackgroundResource(R.drawable.chat_bg_simple_extend);
            simpleMenuItem.setTextColor(mContext.getResources().getColor(R.color.ui_color_blue));

            simpleMenuItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An item registered with a null listener shows a button that does nothing
                    // when tapped.
                    if (item.clickListener != null) {
                        item.clickListener.onClick(item.id, v);
                    }
                }
            });
            mLlExtendContainer.addView(simpleMenuItem, params);
        }
    }

    /**
     * register a menu item
     *
     * @param itemInfo      item info
     * @param clickListener on click listener
     */
    public void registerSimpleMenuItem(ChatExtendMenuInfo itemInfo,
                                       ChatExtendMenu.ChatExtendMenuItemClickListener clickListener) {
        ChatMenuItemModel model = new ChatMenuItemModel();
        // The name string is resolved now from mContext, so later configuration changes do not
        // update it.
        model.name = mContext.getString(itemInfo.getNameRes());
        model.image = itemInfo.getDrawableRes();
        model.id = itemInfo.getItemId();
        model.isNew = itemInfo.isNew();

        model.clickListener = clickListener;

        // There is no check on id, so registering the same item twice produces two buttons.
        mItemModels.add(model);
    }

}
