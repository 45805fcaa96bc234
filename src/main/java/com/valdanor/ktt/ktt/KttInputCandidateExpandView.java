/*
 * Shows a full-page grid of the Rime engine's current candidates. It pages by sending page-up and
 * page-down key events to Rime, then rebuilds a flex container of item views from Rime's new
 * candidate list. It also rebuilds whenever it becomes visible. Tapping the back button, or a
 * candidate after it is passed to ImeService.selectCandidate, hides the view and asks ImeService
 * to switch the bar back to INPUT_METHOD.
 */
package com.valdanor.ktt.ktt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.flexbox.FlexboxLayout;
import com.osfans.trime.Rime;
import com.valdanor.im.logger.Log;
import com.valdanor.ktt.ime.core.ImeService;
import com.valdanor.ktt.ime.keyboard.Event;

import app.res.ids.LayoutIds;
import app.res.ids.ViewIds;

public class KttInputCandidateExpandView extends RelativeLayout {
    public FlexboxLayout candidateContainer;
    public View rightButton;
    public View leftButton;
    public ImageView rightIcon;
    public ImageView leftIcon;
    public TextView backButton;

    public KttInputCandidateExpandView(Context context) {
        this(context, null);
    }

    public KttInputCandidateExpandView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KttInputCandidateExpandView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void initView(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(LayoutIds.candidate_expand, this, true);
        bindViews(view);
    }

    public final void bindViews(View v) {
        candidateContainer = v.findViewById(ViewIds.candidate_container);
        rightButton = v.findViewById(ViewIds.page_right);
        leftButton = v.findViewById(ViewIds.page_left);
        rightIcon = v.findViewById(ViewIds.iv_right);
        leftIcon = v.findViewById(ViewIds.iv_left);
        backButton = v.findViewById(ViewIds.back);
        // The three controls use method references, so the view needs no shared click dispatcher.
        backButton.setOnClickListener(this::onBackClicked);
        rightButton.setOnClickListener(this::onRightClicked);
        leftButton.setOnClickListener(this::onLeftClicked);
    }


    private void onLeftClicked(View v) {
        // The key event goes first so Rime moves its page; the arrows and items are then refreshed
        // from the moved state.
        Rime.onKey(Event.fromKeyCode(KeyEvent.KEYCODE_PAGE_UP, 0));
        updateArrowState();
        showCandidates(Rime.getCandidates());
    }

    private void onRightClicked(View v) {
        Rime.onKey(Event.fromKeyCode(KeyEvent.KEYCODE_PAGE_DOWN, 0));
        updateArrowState();
        showCandidates(Rime.getCandidates());
    }

    /**
     * Each arrow is enabled only while Rime reports another page in that direction.
     */
    public final void updateArrowState() {
        rightButton.setEnabled(Rime.hasRight());
        leftButton.setEnabled(Rime.hasLeft());
    }

    private void onBackClicked(View v) {
        Log.i("KttInputCandidateExpandView", "initView, BACK CLICKED");
        hideExpand();
    }


    /**
     * A null or empty array leaves both the old items and the visibility unchanged. If the view
     * was hidden, setVisibility fires onVisibilityChanged, which rebuilds from Rime before this
     * loop rebuilds from the passed array.
     */
    public void showCandidates(Rime.RimeCandidate[] candidates) {
        if (candidates == null || candidates.length == 0) {
            return;
        }
        setVisibility(VISIBLE);
        candidateContainer.removeAllViews();
        // The index counts skipped null slots, so each item keeps its array position. Example: for
        // [a, null, c], c is selected as index 2.
        for (int i = 0; i < candidates.length; i++) {
            Rime.RimeCandidate candidate = candidates[i];
            if (candidate == null) {
                continue;
            }
            View view = createCandidateView(i, candidate);
            candidateContainer.addView(view);
        }
    }

    public final void hideExpand() {
        setVisibility(GONE);
        ImeService.getInstance().switchBarTab(KttInputBarTab.INPUT_METHOD);
    }

    public final View createCandidateView(int index, Rime.RimeCandidate candidate) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Passing the container with attachToRoot false applies its layout params but leaves
        // addView to showCandidates.
        View candidateView = inflater.inflate(
                LayoutIds.candidate_item,
                candidateContainer, false);
        TextView textView = candidateView.findViewById(ViewIds.candidate_text);
        textView.setText(candidate.text);
        // The lambda captures this item's index and candidate for the later tap.
        candidateView.setOnClickListener(v -> onCandidateSelected(index, candidate, v));
        return candidateView;
    }

    private void onCandidateSelected(int which, Rime.RimeCandidate candidate, View v) {
        ImeService.getInstance().selectCandidate(which, candidate.isPredict);
        hideExpand();
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Visibility changes of ancestors are ignored; only this view becoming VISIBLE triggers a
        // reload from Rime.
        if (changedView != this) {
            return;
        }
        if (visibility == VISIBLE) {
            showCandidates(Rime.getCandidates());
        }
    }
}
