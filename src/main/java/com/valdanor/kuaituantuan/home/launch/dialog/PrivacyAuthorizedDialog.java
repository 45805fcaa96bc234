/*
 * Full-screen dialog asking the user to accept the privacy terms. initDescInfo builds one
 * spannable text with two tappable links, each routing to its own page. Agree and disagree store
 * privacy_has_authorized as true or false in the global config. If a receiver was passed to
 * newInstance, they also send it result code 0 with grant_privacy_result 0 for agree or 1 for
 * disagree, then dismiss. The receiver is carried in the fragment arguments and read back in
 * onCreateView, and the Back key is consumed so the dialog cannot be dismissed with it.
 */
package com.valdanor.kuaituantuan.home.launch.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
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

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.common.CancelUnderlineSpan;
import com.valdanor.kuaituantuan.home.ColorIds;
import com.valdanor.kuaituantuan.home.DialogCallBack;
import com.valdanor.kuaituantuan.home.HomeId;
import com.valdanor.kuaituantuan.home.HomeLayout;
import com.valdanor.kuaituantuan.home.StyleIds;
import com.valdanor.kuaituantuan.mmkv.MMKV;
import com.valdanor.router.Router;

public class PrivacyAuthorizedDialog extends DialogFragment {

    private static final String TAG = "PrivacyAuthorizedDialog";

    private Button agreeBtn;

    private TextView disagreeTv;

    private TextView privacyDescTv;

    /**
     * Assigned at the end of onCreateView; read only in the click listeners, which run after that.
     */
    private MMKV kv;

    /**
     * May be null; the buttons then skip the report but still store the flag and dismiss.
     */
    private ResultReceiver grantCallback;

    /**
     * Needs privacyDescTv already found and the fragment attached, since getResources and
     * requireContext are used.
     */
    private void initDescInfo() {
        SpannableStringBuilder descBuilder = new SpannableStringBuilder();
        descBuilder.append(getResources().getString(DialogCallBack.privacyIntro));

        // The start is taken before appending so the spans cover exactly the link text: an intro
        // of 40 chars and a 6-char link give the range 40 to 46.
        int beginIndex = descBuilder.length();
        descBuilder.append(getResources().getString(DialogCallBack.privacyPolicyLink));
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended right after, such as the separator, out of
        // the link.
        descBuilder.setSpan(
                new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        Router.build("wsa_ktt_info_summary.html?info_type=privacy_policy_detail")
                                .go(privacyDescTv.getContext());
                    }
                },
                beginIndex,
                descBuilder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        // A second span over the same range applies CancelUnderlineSpan with colorThird to the
        // link text.
        descBuilder.setSpan(
                new CancelUnderlineSpan(requireContext(), ColorIds.colorThird),
                beginIndex,
                descBuilder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        descBuilder.append("、");

        // Reset to the new end so the second pair of spans covers only the user-agreement text.
        beginIndex = descBuilder.length();
        descBuilder.append(getResources().getString(DialogCallBack.userAgreementLink));
        descBuilder.setSpan(
                new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        Router.build("wdrpplbr.html?ktt_alias=ktt_user_services_agreement")
                                .go(privacyDescTv.getContext());
                    }
                },
                beginIndex,
                descBuilder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        descBuilder.setSpan(
                new CancelUnderlineSpan(requireContext(), ColorIds.colorThird),
                beginIndex,
                descBuilder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        descBuilder.append(getResources().getString(DialogCallBack.privacyClause1));
        descBuilder.append(getResources().getString(DialogCallBack.privacyClause2));
        descBuilder.append(getResources().getString(DialogCallBack.privacyClause3));
        descBuilder.append(getResources().getString(DialogCallBack.privacyClause4));
        descBuilder.append(getResources().getString(DialogCallBack.privacyClause5));
        descBuilder.append(getResources().getString(DialogCallBack.privacyClause6));

        // Without LinkMovementMethod the TextView ignores taps on ClickableSpans and neither link
        // opens.
        privacyDescTv.setMovementMethod(LinkMovementMethod.getInstance());
        privacyDescTv.setText(descBuilder);
    }

    public static PrivacyAuthorizedDialog newInstance(ResultReceiver receiver) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("grant_privacy_callback", receiver);
        PrivacyAuthorizedDialog instance = new PrivacyAuthorizedDialog();
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void dismiss() {
        // Any exception from dismissing is logged at info level and swallowed; a null message is
        // logged as an empty string.
        try {
            super.dismiss();
        } catch (Exception e) {
            PLog.i(TAG, e.getMessage() == null ? "" : e.getMessage());
        }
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
        View view = inflater.inflate(HomeLayout.privacyAuthorizedLayout, container, false);
        // requireArguments throws if the dialog was created without newInstance.
        grantCallback = (ResultReceiver) requireArguments().getParcelable("grant_privacy_callback");
        privacyDescTv = view.findViewById(HomeId.privacyDescId);
        initDescInfo();
        agreeBtn = view.findViewById(HomeId.agreeBtnId);
        agreeBtn.setOnClickListener(v -> {
            kv.encodeBoolean("privacy_has_authorized", true);
            if (grantCallback != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("grant_privacy_result", 0);
                // The result code is always 0; the choice travels only in grant_privacy_result.
                grantCallback.send(0, bundle);
            }
            dismiss();
        });
        disagreeTv = view.findViewById(HomeId.disagreeTvId);
        disagreeTv.setOnClickListener(v -> {
            kv.encodeBoolean("privacy_has_authorized", false);
            if (grantCallback != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("grant_privacy_result", 1);
                grantCallback.send(0, bundle);
            }
            dismiss();
        });
        kv = MMKV.getGlobalConfig();
        return view;
    }

    @Override
    public void onStart() {
        // The dialog window is stretched to MATCH_PARENT in both directions on every start.
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(layoutParams);
        // Returning true for KEYCODE_BACK consumes it, so Back cannot close the dialog; other keys
        // return false and pass on.
        getDialog().setOnKeyListener(
                (DialogInterface dialog, int keyCode, KeyEvent event) -> keyCode == KeyEvent.KEYCODE_BACK);
        super.onStart();
    }
}
