/*
 * Bottom-sheet dialog that offers two options with check marks and reports the chosen index, 0 or
 * 1, through a ClickCallback. The constructor sets the layout and the initial selection, and
 * setTitleAndSubtitle and setSelectionCallback chain before the dialog is shown. onCreate binds
 * the views, applies the texts and shows the check that matches the selection. Tapping an option
 * selects it, reports it and dismisses; confirm reports the current index; cancel dismisses
 * without reporting.
 */
package com.valdanor.pinduoduo.tiny.share.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valdanor.kuaituantuan.baseview.SafeBottomSheetDialog;
import com.valdanor.pinduoduo.tiny.share.ColorIds;
import com.valdanor.pinduoduo.tiny.share.LayoutIds;
import com.valdanor.pinduoduo.tiny.share.ShareViewIds;

import callback.ClickCallback;

public class ChooseAccountDialog extends SafeBottomSheetDialog {
    public RelativeLayout firstOptionLayout;
    public ImageView firstOptionCheck;
    public RelativeLayout secondOptionLayout;
    public ImageView secondOptionCheck;
    public TextView firstOptionText;
    public TextView secondOptionText;
    public TextView cancelText;
    public LinearLayout confirmLayout;

    public String title;
    public String subtitle;

    public ClickCallback<Integer> selectionCallback;
    /**
     * -1 means nothing is selected; 0 and 1 are the first and second options.
     */
    public int selectedIndex = -1;

    public ChooseAccountDialog(@NonNull Context context, int selectedIndex) {
        super(context);
        // The content view is set in the constructor rather than in onCreate, so the bottom-sheet
        // container already exists for the background change.
        setContentView(LayoutIds.chooseAccountDialog);
        getWindow().findViewById(ShareViewIds.bottomSheet).setBackgroundResource(ColorIds.bottomSheetBackground);
        this.selectedIndex = selectedIndex;
    }

    /**
     * Call this before the dialog is shown, because onCreate reads these values. title labels the
     * first option and subtitle the second, and an empty value keeps the layout's own text.
     */
    public ChooseAccountDialog setTitleAndSubtitle(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
        return this;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        confirmLayout = (LinearLayout) findViewById(ShareViewIds.chooseAccountConfirm);
        confirmLayout.setOnClickListener(this::onConfirmClick);
        firstOptionLayout = (RelativeLayout) findViewById(ShareViewIds.firstOptionLayout);
        firstOptionText = (TextView) findViewById(ShareViewIds.firstOptionText);
        if (!TextUtils.isEmpty(title)) {
            firstOptionText.setText(title);
        }
        firstOptionCheck = (ImageView) findViewById(ShareViewIds.firstOptionCheck);
        firstOptionLayout.setOnClickListener(this::onFirstOptionClick);
        secondOptionLayout = (RelativeLayout) findViewById(ShareViewIds.secondOptionLayout);
        secondOptionText = (TextView) findViewById(ShareViewIds.secondOptionText);
        if (!TextUtils.isEmpty(subtitle)) {
            secondOptionText.setText(subtitle);
        }
        secondOptionCheck = (ImageView) findViewById(ShareViewIds.secondOptionCheck);
        secondOptionLayout.setOnClickListener(this::onSecondOptionClick);
        cancelText = (TextView) findViewById(ShareViewIds.chooseAccountCancel);
        cancelText.setOnClickListener(this::onCancelClick);
        // Values other than 0, 1 and -1 leave both check marks as the layout defines them.
        switch (selectedIndex) {
            case 0:
                firstOptionCheck.setVisibility(View.VISIBLE);
                secondOptionCheck.setVisibility(View.GONE);
                break;
            case 1:
                firstOptionCheck.setVisibility(View.GONE);
                secondOptionCheck.setVisibility(View.VISIBLE);
                break;
            case -1:
                firstOptionCheck.setVisibility(View.GONE);
                secondOptionCheck.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Must be set before any option or confirm click, since those clicks call it without a null
     * check.
     */
    public ChooseAccountDialog setSelectionCallback(ClickCallback<Integer> selectionCallback) {
        this.selectionCallback = selectionCallback;
        return this;
    }

    private void onFirstOptionClick(View view) {
        // Tapping an option that is already checked skips the update but still reports and
        // dismisses.
        if (firstOptionCheck.getVisibility() == View.GONE) {
            firstOptionCheck.setVisibility(View.VISIBLE);
            secondOptionCheck.setVisibility(View.GONE);
            this.selectedIndex = 0;
        }
        selectionCallback.onClick(this.selectedIndex);
        dismiss();
    }

    private void onSecondOptionClick(View view) {
        if (secondOptionCheck.getVisibility() == View.GONE) {
            secondOptionCheck.setVisibility(View.VISIBLE);
            firstOptionCheck.setVisibility(View.GONE);
            this.selectedIndex = 1;
        }
        selectionCallback.onClick(this.selectedIndex);
        dismiss();
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    private void onConfirmClick(View view) {
        // Reports whatever is selected, which is -1 if no option was preset and the user never
        // picked one.
        selectionCallback.onClick(this.selectedIndex);
        dismiss();
    }
}
