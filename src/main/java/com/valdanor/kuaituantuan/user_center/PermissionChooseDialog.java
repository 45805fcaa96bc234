/*
 * Bottom-sheet dialog offering two exclusive options marked by check icons and reporting the
 * choice as a boolean: true for option one, false for option two. The initial choice comes from
 * the constructor and is drawn in onCreate. Tapping an option selects it, reports it and closes at
 * once; the confirm area reports the current choice unchanged. The result listener is called
 * without a null check, so setResultListener must be called before any tap.
 */
package com.valdanor.kuaituantuan.user_center;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.valdanor.kuaituantuan.baseview.SafeBottomSheetDialog;

public class PermissionChooseDialog extends SafeBottomSheetDialog {
    public LinearLayout confirmLayout;
    public ImageView optionOneCheck;
    public ImageView optionTwoCheck;
    public RelativeLayout optionTwoLayout;
    public RelativeLayout optionOneLayout;
    /**
     * true means option one and false option two; it stays in step with which check mark is
     * visible.
     */
    public boolean selected;
    public ItemClickListener<Boolean> resultListener;

    public PermissionChooseDialog(@NonNull Context context, boolean select) {
        super(context);
        this.selected = true;
        setContentView(LayoutRes2.permissionChooseDialog);
        // The content view is already attached here, so viewIdZ can be found and given the
        // bottom-sheet background.
        getWindow().findViewById(ViewIds.viewIdZ).setBackgroundResource(ColorRes2.bottomSheetBackground);
        this.selected = select;
    }

    public PermissionChooseDialog setResultListener(ItemClickListener<Boolean> listener) {
        this.resultListener = listener;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout linearLayout = (LinearLayout) findViewById(ViewIds.viewIdM);
        this.confirmLayout = linearLayout;
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PermissionChooseDialog.this.onConfirmClick(view);
            }
        });
        this.optionOneLayout = (RelativeLayout) findViewById(ViewIds.viewIdLowerF0);
        this.optionOneCheck = (ImageView) findViewById(ViewIds.viewIdLowerE0);
        this.optionOneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PermissionChooseDialog.this.onOptionOneClick(view);
            }
        });
        this.optionTwoLayout = (RelativeLayout) findViewById(ViewIds.viewIdY2);
        this.optionTwoCheck = (ImageView) findViewById(ViewIds.viewIdX2);
        this.optionTwoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PermissionChooseDialog.this.onOptionTwoClick(view);
            }
        });
        // Exactly one check mark is visible.
        if (this.selected) {
            this.optionOneCheck.setVisibility(View.VISIBLE);
            this.optionTwoCheck.setVisibility(View.GONE);
            return;
        }
        this.optionOneCheck.setVisibility(View.GONE);
        this.optionTwoCheck.setVisibility(View.VISIBLE);
    }

    private void onOptionOneClick(View view) {
        // Selection changes only when option one is not yet checked; tapping the already checked
        // option still reports it and closes.
        if (this.optionOneCheck.getVisibility() == View.GONE) {
            this.selected = true;
            this.optionOneCheck.setVisibility(View.VISIBLE);
            this.optionTwoCheck.setVisibility(View.GONE);
        }
        this.resultListener.onClick(Boolean.valueOf(this.selected));
        dismiss();
    }

    private void onOptionTwoClick(View view) {
        if (this.optionTwoCheck.getVisibility() == View.GONE) {
            // Option two maps to false; e.g. a dialog built with true reports false after a tap
            // here.
            this.selected = false;
            this.optionTwoCheck.setVisibility(View.VISIBLE);
            this.optionOneCheck.setVisibility(View.GONE);
        }
        this.resultListener.onClick(Boolean.valueOf(this.selected));
        dismiss();
    }

    private void onConfirmClick(View view) {
        // Reports the choice as it stands, which is the constructor value, because any option tap
        // would already have closed the dialog.
        this.resultListener.onClick(Boolean.valueOf(this.selected));
        dismiss();
    }
}
