/*
 * Shows a full-screen privacy consent dialog whose description embeds tappable links to the
 * privacy policy and the user agreement. onCreateView inflates the layout, builds the linked text,
 * wires the agree and disagree handlers and fetches the global key-value store that the agree
 * handler writes to. Agreeing stores true under "privacy_has_authorized"; disagreeing opens a
 * follow-up tips dialog and stores nothing. onStart stretches the window and swallows the back
 * key, so only the two buttons close the dialog.
 */
package com.valdanor.kuaituantuan.login;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.valdanor.kuaituantuan.home.launch.dialog.PrivacyTipsDialog;
import com.valdanor.kuaituantuan.mmkv.MMKV;
import com.valdanor.router.Router;

public class PrivacyAuthorizedDialog extends DialogFragment {

    private TextView privacyDescTv;
    private Button agreeBtn;
    private TextView disagreeTv;

    private MMKV kv;

    /**
     * Needs privacyDescTv assigned first, because the text and movement method are set on it at
     * the end.
     */
    private void initDescInfo (){
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(getResources().getString(R.string.desc_start));

        // Captured before appending the name, so each span covers exactly that name: with a
        // 10-character prefix and a 4-character name, the span is [10, 14).
        int startLength = ssb.length();
        ssb.append(getResources().getString(R.string.privacy_policy_name));
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Router
                        .build("wdrpplbr.html?ktt_alias=ktt_privacy_policy")
                        .go(privacyDescTv.getContext());
            }
        }, startLength, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );

        // Shares the clickable span's range; only its drawing differs.
        ssb.setSpan(new CancelUnderlineSpan(), startLength, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ssb.append("、");
        // Reset past the separator, so the second link starts after "、" and does not include it.
        startLength = ssb.length();
        ssb.append(getResources().getString(R.string.user_contact_name));
        ssb.setSpan(new ClickableSpan() {
                        @Override
            public void onClick(@NonNull View widget) {
                Router
                        .build("wdrpplbr.html?ktt_alias=ktt_user_services_agreement")
                        .go(privacyDescTv.getContext());
            }
        }, startLength, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ssb.setSpan(new CancelUnderlineSpan(), startLength, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ssb.append(getResources().getString(R.string.desc_end));

        // Without LinkMovementMethod the ClickableSpans get no taps.
        privacyDescTv.setMovementMethod(LinkMovementMethod.getInstance());
        privacyDescTv.setText(ssb);

    }

    /**
     * Despite extending UnderlineSpan, it clears the underline and paints the text blue.
     */
    class CancelUnderlineSpan extends UnderlineSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
            ds.setColor(getResources().getColor(R.color.words_color_blue));
        }
    }

    public static PrivacyAuthorizedDialog newInstance () {
        return new PrivacyAuthorizedDialog();
    }
    @Override
    public void onCreate (Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL , R.style.privacy_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflate, ViewGroup container, Bundle savedInstanceState) {
        View root = inflate.inflate(R.layout.privacy_authorized_dialog, container, false);

        privacyDescTv = root.findViewById(R.id.privacy_desc_tv);
        initDescInfo();
        agreeBtn = root.findViewById(R.id.agree_privacy_policy_btn);
        agreeBtn.setOnClickListener(v -> {
            // Read by kv, which is assigned later in onCreateView; it is set by then because this
            // runs only on a click after the view is returned.
            kv.encodeBoolean("privacy_has_authorized", true);
            dismiss();
        });
        disagreeTv = root.findViewById(R.id.disagree_privacy_policy_tv);
        disagreeTv.setOnClickListener(v -> {
            DialogFragment dialogFragment = PrivacyTipsDialog.newInstance(null);
            // The tips dialog is shown only when the context is a FragmentActivity, but this
            // dialog is dismissed in either case.
            if ( requireContext() instanceof FragmentActivity ){
                dialogFragment.show(
                        ((FragmentActivity) requireContext()).getSupportFragmentManager(),
                        "privacyTipsDialog"
                );
            }
            dismiss();
        });
        kv = MMKV.getGlobalConfig();
        return root;
    }

    @Override
    public void onStart() {
        WindowManager.LayoutParams params  = getDialog().getWindow().getAttributes();
        // Both dimensions are set to MATCH_PARENT, so the window fills the screen instead of
        // wrapping its content.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;

        getDialog().getWindow().setAttributes(params);
        // Consume the back key so the dialog cannot be dismissed without a choice
        getDialog().setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK );
        super.onStart();
    }
}
