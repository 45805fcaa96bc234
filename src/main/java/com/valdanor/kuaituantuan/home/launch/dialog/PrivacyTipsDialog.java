/*
 * Full-screen dialog offering two choices before privacy consent. Viewing the policy opens
 * PrivacyAuthorizedDialog with the same receiver taken from the arguments and closes this one.
 * Rejecting stores privacy_has_authorized as false, reports grant_privacy_result 1 with result
 * code 0 if a receiver exists, and finishes the host activity. Back is consumed, as in
 * PrivacyAuthorizedDialog.
 */
package com.valdanor.kuaituantuan.home.launch.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.valdanor.kuaituantuan.home.HomeId;
import com.valdanor.kuaituantuan.home.HomeLayout;
import com.valdanor.kuaituantuan.home.StyleIds;
import com.valdanor.kuaituantuan.mmkv.MMKV;

public class PrivacyTipsDialog extends DialogFragment {

    private MMKV kv;

    private Button checkPolicyBtn;

    private TextView rejectAuthorizedTv;

    /**
     * May be null; rejection then skips the report.
     */
    private ResultReceiver grantCallback;

    public static PrivacyTipsDialog newInstance(ResultReceiver receiver) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("grant_privacy_callback", receiver);
        PrivacyTipsDialog instance = new PrivacyTipsDialog();
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, StyleIds.styleSecond);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(HomeLayout.privacyTipsLayout, container, false);
        grantCallback = (ResultReceiver) requireArguments().getParcelable("grant_privacy_callback");
        checkPolicyBtn = view.findViewById(HomeId.checkPolicyBtnId);
        checkPolicyBtn.setOnClickListener(v -> {
            // Passing the same receiver lets the final answer arrive at whoever called newInstance
            // here.
            DialogFragment privacyAuthorizedDialog = PrivacyAuthorizedDialog.newInstance(grantCallback);
            // The next dialog is shown only when the context is a FragmentActivity; otherwise this
            // one just dismisses.
            if (requireContext() instanceof FragmentActivity) {
                privacyAuthorizedDialog.show(((FragmentActivity) requireContext()).getSupportFragmentManager(), "privacyAuthorizedDialog");
            }
            dismiss();
        });
        rejectAuthorizedTv = view.findViewById(HomeId.rejectAuthorizedTvId);
        rejectAuthorizedTv.setOnClickListener(v -> {
            dismiss();
            kv.encodeBoolean("privacy_has_authorized", false);
            if (grantCallback != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("grant_privacy_result", 1);
                grantCallback.send(0, bundle);
            }
            // Closing the host activity after rejection leaves no screen behind the dismissed
            // dialog.
            requireActivity().finish();
        });
        // Set after the listeners are registered; they read it only when clicked, after this line
        // has run.
        kv = MMKV.getGlobalConfig();
        return view;
    }

    @Override
    public void onStart() {
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(layoutParams);
        // Returning true for KEYCODE_BACK stops Back from bypassing both choices.
        getDialog().setOnKeyListener(
                (DialogInterface dialog, int keyCode, KeyEvent event) -> keyCode == KeyEvent.KEYCODE_BACK);
        super.onStart();
    }
}
