/*
 * Builds a settings row from ui_setting_item_switch with a title, a switch and an optional
 * divider. Only clicks on the switch are reported, through the nested OnClickListener, which
 * receives the switch's new checked state. setChecked changes the state without reporting. The
 * nested listener is its own type, so setOnClickListener here overloads View's version rather than
 * replacing the whole row's click listener.
 */
package com.valdanor.im.uikit.widget.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.valdanor.im.uikit.R;

/**
 * <h>SettingSwitchView</>
 */

public class SettingSwitchView extends RelativeLayout {

    View dividerLine;
    TextView titleTv;
    Switch actionSw;


    OnClickListener mClickListener;

    public SettingSwitchView(Context context) {
        this(context, null);
    }

    public SettingSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.ui_setting_item_switch, this, true);
        titleTv = findViewById(R.id.tv_title);
        actionSw = findViewById(R.id.sw_action);
        dividerLine = findViewById(R.id.divider_line);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingView, defStyleAttr, 0);

        String title = a.getString(R.styleable.SettingView_title);

        boolean showDividerLine = a.getBoolean(R.styleable.SettingView_showDividerLine, false);
        dividerLine.setVisibility(showDividerLine ? VISIBLE : GONE);

        a.recycle();

        titleTv.setText(title);

        // The switch toggles before its click listener runs, so isChecked() in click already holds
        // the new state.
        actionSw.setOnClickListener(v -> {
            click(v);
        });
    }

    private void click(View view) {
        // Without a listener the switch still toggles; the click just goes unreported.
        if(mClickListener != null){
            mClickListener.onClick(view,actionSw.isChecked());
        }
    }

    /**
     * Exposes the Switch itself for direct access, such as reading its state or styling it.
     */
    public Switch getAction() {
        return actionSw;
    }

    /**
     * Programmatic changes do not go through the click path, so mClickListener is not called.
     */
    public void setChecked(boolean isChecked) {
        actionSw.setChecked(isChecked);
    }

    public void setText(String text) {
        titleTv.setText(text);
    }

    public interface OnClickListener{
        void onClick(View view,boolean onOff);
    }

    public void setOnClickListener(OnClickListener clickListener) {
        mClickListener = clickListener;
    }

}
