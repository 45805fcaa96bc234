package com.valdanor.ktt.ime.core;

import android.inputmethodservice.InputMethodService;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputConnection;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.osfans.trime.Rime;
import com.valdanor.ktt.ime.text.Candidate;
import com.valdanor.ktt.ktt.KttInputBarTab;
import com.valdanor.ktt.ktt.KttInputBarView;
import com.valdanor.ktt.ktt.KttInputCandidateExpandView;
import com.valdanor.ktt.ktt.KttInputQuanView;
import com.valdanor.ktt.ktt.KttInputSchemaPickerView;
import com.valdanor.ktt.ktt.KttInputSearchView;
import com.valdanor.ktt.ktt.KttInputSubAccountsView;
import com.valdanor.ktt.ktt.KttInputTuanView;

import app.res.ids.ViewIds;
import app.ui2.DisplayAdapter;

/**
 * The KTT keyboard: the tab bar with its panels (sub-accounts, schemas, group-buys, red packets,
 * expanded candidates) over the key area. Text goes to the search bar while it is open, otherwise
 * to the focused field of the host app.
 */
public class ImeService extends InputMethodService {
    private static ImeService instance;

    private KttInputBarView inputBar;
    private KttInputTuanView tuanView;
    private KttInputSearchView searchView;

    public static ImeService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public View onCreateInputView() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        searchView = new KttInputSearchView(this);
        searchView.setVisibility(View.GONE);
        root.addView(searchView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        inputBar = new KttInputBarView(this);
        root.addView(inputBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout candidateRow = new LinearLayout(this);
        Candidate candidate = new Candidate(this);
        candidate.setId(ViewIds.candidate);
        candidateRow.addView(candidate, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        ImageView expandIcon = new ImageView(this);
        expandIcon.setId(ViewIds.iv_expand);
        expandIcon.setOnClickListener(v -> switchBarTab(inputBar.currentTab == KttInputBarTab.EXPAND_CANDIDATE
                ? KttInputBarTab.INPUT_METHOD : KttInputBarTab.EXPAND_CANDIDATE));
        int iconSize = DisplayAdapter.dpToPx(36f);
        candidateRow.addView(expandIcon, new LinearLayout.LayoutParams(iconSize, iconSize));
        root.addView(candidateRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        FrameLayout panels = new FrameLayout(this);
        View accountsPanel = addPanel(panels, new KttInputSubAccountsView(this));
        View schemaPanel = addPanel(panels, new KttInputSchemaPickerView(this));
        // Key area: the Rime engine is a stand-in without composition, so it only holds the height.
        View keyPanel = new FrameLayout(this);
        panels.addView(keyPanel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayAdapter.dpToPx(240f)));
        tuanView = new KttInputTuanView(this);
        addPanel(panels, tuanView);
        View quanPanel = addPanel(panels, new KttInputQuanView(this));
        View expandPanel = addPanel(panels, new KttInputCandidateExpandView(this));
        root.addView(panels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        inputBar.bind(root, accountsPanel, schemaPanel, keyPanel, tuanView, quanPanel, expandPanel, this);
        return root;
    }

    private View addPanel(FrameLayout panels, View panel) {
        panel.setVisibility(View.GONE);
        panels.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return panel;
    }

    public void switchBarTab(KttInputBarTab tab) {
        if (inputBar != null) {
            inputBar.setTab(tab);
        }
    }

    /**
     * The group-buy area was closed: back to the keyboard.
     */
    public void onTuanAreaClosed() {
        switchBarTab(KttInputBarTab.INPUT_METHOD);
    }

    /**
     * Shows the group-buys that match the search text.
     */
    public void submitSearchText(String text) {
        if (searchView != null) {
            searchView.setVisibility(View.GONE);
        }
        if (tuanView != null) {
            tuanView.showAndRefresh(text);
        }
        switchBarTab(KttInputBarTab.TUAN);
    }

    public void exitSearch() {
        if (searchView != null) {
            searchView.setVisibility(View.GONE);
        }
        switchBarTab(KttInputBarTab.INPUT_METHOD);
    }

    public void commitText(CharSequence text) {
        if (text == null || (searchView != null && searchView.commitText(text))) {
            return;
        }
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            ic.commitText(text, 1);
        }
    }

    /**
     * which is the position in Rime's current candidate array.
     */
    public void selectCandidate(int which, boolean isPredict) {
        Rime.RimeCandidate[] candidates = Rime.getCandidates();
        if (candidates != null && which >= 0 && which < candidates.length && candidates[which] != null) {
            commitText(candidates[which].text);
        }
    }
}
