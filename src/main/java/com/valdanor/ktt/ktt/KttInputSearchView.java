/*
 * A search bar hosted in the input method: a DrawableEditText plus a cancel button, inflated into
 * this LinearLayout. commitText, deleteBackward and submitText return false when the view is GONE,
 * reporting that they did nothing. Otherwise they edit the field at its cursor or hand its text to
 * ImeService. A TextWatcher shows the right-hand clear icon only while there is text, and tapping
 * that icon empties the field. Cancel calls ImeService.exitSearch and hides the bar.
 */
package com.valdanor.ktt.ktt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import res.DrawableIds;
import app.res.ids.LayoutIds;
import app.res.ids.ViewIds;
import ui.DpUtils;

import com.tencent.mars.xlog.PLog;
import com.valdanor.ktt.ime.core.ImeService;
import com.valdanor.kuaituantuan.baseview.DrawableEditText;

public class KttInputSearchView extends LinearLayout implements View.OnClickListener {
    public DrawableEditText inputView;
    public TextView cancelView;

    public KttInputSearchView(Context context) {
        this(context, null);
    }

    public KttInputSearchView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KttInputSearchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);

    }

    /**
     * Bounds are set here because setCompoundDrawables draws each drawable at its own bounds.
     * Sizes are given in dp and converted through DpUtils.dpToPx.
     */
    public final Drawable loadScaledDrawable(@DrawableRes int res, float widthDp, float heightDp) {
        Drawable drawable = getResources().getDrawable(res);
        drawable.setBounds(0, 0, DpUtils.dpToPx(widthDp), DpUtils.dpToPx(heightDp));
        return drawable;
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void init(Context context, AttributeSet attrs) {
        // With attachToRoot true, the layout's children become children of this view, so bindViews
        // can find them.
        View view = LayoutInflater.from(context)
                .inflate(LayoutIds.input_search_view, this, true);
        bindViews(view);
    }

    public final void bindViews(View view) {
        cancelView = view.findViewById(ViewIds.search_cancel);
        inputView = view.findViewById(ViewIds.search_input);
        cancelView.setOnClickListener(this);

        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                // Here the watcher sees the text before the edit. afterTextChanged then runs with
                // the new text, and its call decides the icon that stays.
                updateClearIcon(TextUtils.isEmpty(charSequence));
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String s = inputView.getText().toString();
                updateClearIcon(TextUtils.isEmpty(s));
            }
        });

        inputView.setDrawableClickListener(new DrawableEditText.OnDrawableClickListener() {
            @Override
            public void onDrawableClick(DrawableEditText.DrawablePosition target) {
                // Only RIGHT is handled. The right drawable is the clear icon, which
                // updateClearIcon sets only while the field has text.
                switch (target) {
                    case RIGHT:
                        inputView.setText("");
                        break;
                }
            }
        });

        inputView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the field switches the bar back to the INPUT_METHOD tab.
                ImeService.getInstance().switchBarTab(KttInputBarTab.INPUT_METHOD);
            }
        });

    }

    /**
     * Only VISIBLE counts. The edit methods below refuse only when the view is GONE, so while
     * INVISIBLE they still change the field even though this returns false.
     */
    public boolean isSearchShowing() {
        return getVisibility() == View.VISIBLE;
    }

    public void show() {
        setVisibility(View.VISIBLE);
        inputView.setCursorVisible(true);
        // The field is emptied each time the bar is shown, so an earlier query is not kept.
        inputView.setText("");
        inputView.setFocusable(true);
        inputView.setFocusableInTouchMode(true);
        inputView.requestFocus();
    }


    public boolean commitText(CharSequence text) {
        PLog.i("KttInputSearchView", "tryCommitText, text:%s", text);

        if (getVisibility() == View.GONE) {
            return false;
        }
        // Inserts at the selection start and does not replace a selected range. For example, "abc"
        // with the cursor at 1 and text "x" becomes "axbc".
        int curPos = inputView.getSelectionStart();
        inputView.getText().insert(curPos, text);
        return true;
    }

    public boolean deleteBackward() {
        if (getVisibility() == View.GONE) {
            return false;
        }

        int curPos = inputView.getSelectionStart();
        // At position 0 there is nothing before the cursor, so false reports that no delete
        // happened. For example, "ab" with the cursor at 2 deletes the range 1 to 2 and leaves
        // "a".
        if (curPos <= 0) {
            return false;
        }
        inputView.getText().delete(curPos - 1, curPos);
        return true;   // try to delete prev character
    }

    public boolean submitText(){
        if(getVisibility()==View.GONE){
            return false;
        }

        // The whole field is submitted, even when it is empty.
        final String text=inputView.getText().toString();
        ImeService.getInstance().submitSearchText(text);
        return true;
    }

    /**
     * toHide is true for empty text. Then only the 20dp search icon is set on the left; otherwise
     * a 15dp clear icon is added on the right.
     */
    public final void updateClearIcon(boolean toHide) {
        if (toHide) {
            inputView.setCompoundDrawables(loadScaledDrawable(DrawableIds.search_icon, 20, 20), null, null, null);
        } else {
            inputView.setCompoundDrawables(loadScaledDrawable(DrawableIds.search_icon, 20, 20), null, loadScaledDrawable(DrawableIds.clear_icon, 15, 15), null);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ViewIds.search_cancel) {
            ImeService.getInstance().exitSearch();
            // Hidden after ImeService.exitSearch, which puts the edit methods above into their
            // refusing state.
            setVisibility(GONE);
        }
    }

}
