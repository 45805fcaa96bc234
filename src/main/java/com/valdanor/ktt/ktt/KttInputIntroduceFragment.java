/*
 * A routed page that introduces the input method and offers one button. onCreateView hands off to
 * IntroduceFragmentDelegate, which calls back onCreateViewBase to inflate the layout and wire the
 * button. Each onResume relabels the button from the current input-method status. A click opens
 * WeChat when the input method is enabled, or else routes to the guide page, and then closes the
 * host activity. Page reports fire on load, on each resume and on destroy.
 */
package com.valdanor.ktt.ktt;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.viewmodel.CreationExtras;

import inputmethod.ImeStatusHelper;
import app.res.ids.ColorIds;
import app.res.ids.LayoutIds;
import app.res.ids.StringRes2;
import app.res.ids.ViewIds;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.common.base.BaseFragment;
import com.valdanor.pinduoduo.tiny.share.MiniProgramJumper;
import com.valdanor.router.Router;
import com.valdanor.router.annotation.Route;

@Route("input_method_introduce")
public class KttInputIntroduceFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "input.KttInputIntroduceFragment";
    private TextView mEnableTv;

    /**
     * Must run before onResume and onClick, since both use mEnableTv, which is set only here.
     */
    final View onCreateViewBase(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PLog.i(TAG, "onCreateView");
        View view = inflater.inflate(LayoutIds.input_introduce_fragment, container, false);
        mEnableTv = view.findViewById(ViewIds.enable_tv);
        mEnableTv.setOnClickListener(this);
        setPageSn("108241");
        reportPageLoad();
        return view;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ViewIds.enable_tv) {
            // Rechecked at click time rather than taken from the label, so the action matches the
            // status as it is right now.
            if (ImeStatusHelper.INSTANCE.isImeEnabled(requireContext())) {
                MiniProgramJumper.openWeChatIfInstalled(requireContext());
            } else {
                // Opens the guide route with FLAG_ACTIVITY_NEW_TASK added to the intent.
                Router.build("input_method_guide")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .go(requireContext());
            }
            // Runs after either branch, so this page closes once the user has acted on the button.
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        reportPageLeave();
    }

    @Override
    public void onResume() {
        super.onResume();
        reportPageBack();
        // Rechecked on every resume, so the label is updated when the user returns to this page
        // from elsewhere.
        if (ImeStatusHelper.INSTANCE.isImeEnabled(requireContext())) {
            mEnableTv.setText(getString(StringRes2.input_method_enabled_text));
        } else {
            mEnableTv.setText(getString(StringRes2.input_method_disabled_text));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        getToolbar()
                .setBackgroundColorRes(ColorIds.toolbar_background)
                .setLeftVisible(true)
                .setTitle(getResources().getString(StringRes2.introduce_title));
    }

    @NonNull
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        // Returns the empty CreationExtras instead of the fragment's default extras.
        return CreationExtras.Empty.INSTANCE;
    }

    // Builds the page view and decorates it when hosted in a NewPageActivity.
    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return IntroduceFragmentDelegate.createView(this, inflater, container, savedInstanceState);
    }
}
