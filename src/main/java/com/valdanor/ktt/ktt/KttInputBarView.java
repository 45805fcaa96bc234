/*
 * Provides the keyboard's top bar, which decides which of several sibling panels is shown below
 * it. The constructors inflate the bar and route every tab click to onClick. bind must then supply
 * the content view, the panels and the input method service, because selectTab uses all of them
 * without null checks. onClick and setTab both funnel into selectTab, which resets every panel and
 * highlight, shows at most one panel sized to the input method panel's height, and calls
 * updateBarState to switch between the tab row and a titled header. An AccountViewModel, observed
 * from bind, supplies the avatar and re-queries after one specific HTTP error code.
 */
package com.valdanor.ktt.ktt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tencent.mars.xlog.PLog;
import com.valdanor.im.common.utils.ResourceUtils;
import com.valdanor.im.logger.Log;
import com.valdanor.ktt.ime.text.Candidate;
import com.valdanor.kuaituantuan.baseview.RoundImageView;
import com.valdanor.kuaituantuan.common.base.AppContextHolder;
import com.valdanor.kuaituantuan.common.utils.ReportUtils;
import com.valdanor.pinduoduo.glide.GlideUtils;
import com.valdanor.pinduoduo.tiny.share.MiniProgramJumper;

import java.util.HashMap;

import app.info.KttAppInfo;
import app.info.LoginSession;
import res.DrawableIds;
import app.res.ids.LayoutIds;
import app.res.ids.StringRes2;
import app.res.ids.ViewIds;

import retrofit2.HttpException;

public class KttInputBarView extends FrameLayout implements View.OnClickListener {
    public View accountsPanel;
    public View schemaPickerPanel;
    public View inputMethodPanel;
    public View tuanPanel;
    public View quanPanel;
    public View expandCandidatePanel;
    public InputMethodService inputMethodService;
    public Candidate candidate;
    public ImageView expandIcon;
    public TextView titleText;
    public View contentView;
    /**
     * Starts as INPUT_METHOD, so the selectTab call at the end of the first bind shows the typing
     * panel; selectTab and setTab overwrite it.
     */
    public KttInputBarTab currentTab = KttInputBarTab.INPUT_METHOD;
    public View accountsView;
    public RoundImageView avatarView;
    public AccountViewModel viewModel;
    public View schemaPickerTab;
    public View inputMethodTab;
    public View tuanTab;
    public View quanTab;
    public View logoTab;
    public View hideTab;

    public KttInputBarView(Context context) {
        this(context, null);
    }

    public KttInputBarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KttInputBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * Call this before any tab is selected. Each call builds a new AccountViewModel and adds
     * forever observers to it.
     */
    public void bind(View contentView,
            View accountsPanel, View schemaPanel,
            View inputMethodPanel,
            View tuanPanel,
            View quanPanel,
            View expandCandidatePanel,
            InputMethodService imService) {
        this.contentView = contentView;
        expandIcon = contentView.findViewById(ViewIds.iv_expand);
        candidate = contentView.findViewById(ViewIds.candidate);
        this.accountsPanel = accountsPanel;
        this.schemaPickerPanel = schemaPanel;
        this.inputMethodPanel = inputMethodPanel;
        this.tuanPanel = tuanPanel;
        this.quanPanel = quanPanel;
        this.expandCandidatePanel = expandCandidatePanel;
        this.inputMethodService = imService;
        viewModel = new AccountViewModel(AppContextHolder.getApplication());
        // observeForever is not tied to a lifecycle owner, so loadAvatar and handleError receive
        // every emission from this view model.
        viewModel.userBaseLiveData.observeForever(this::loadAvatar);
        viewModel.errorLiveData.observeForever(this::handleError);
        // Applies the remembered tab right away, so the panels match currentTab as soon as they
        // are supplied.
        selectTab(currentTab);
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void initView(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true the layout becomes a child of this FrameLayout, and the returned
        // view is this view itself, so bindViews searches the inflated children.
        View view = inflater.inflate(LayoutIds.input_bar, this, true);
        bindViews(view);
    }

    public final void bindViews(View v) {
        accountsView = v.findViewById(ViewIds.accounts);
        avatarView = v.findViewById(ViewIds.avatar);
        titleText = v.findViewById(ViewIds.title);
        inputMethodTab = v.findViewById(ViewIds.tab_input_method);
        schemaPickerTab = v.findViewById(ViewIds.tab_schema_picker);
        tuanTab = v.findViewById(ViewIds.tab_tuan);
        quanTab = v.findViewById(ViewIds.tab_quan);
        logoTab = v.findViewById(ViewIds.tab_logo);
        hideTab = v.findViewById(ViewIds.tab_hide);


        // All seven clickable views share this listener, and onClick tells them apart by view id.
        accountsView.setOnClickListener(this);
        schemaPickerTab.setOnClickListener(this);
        tuanTab.setOnClickListener(this);
        quanTab.setOnClickListener(this);
        logoTab.setOnClickListener(this);
        hideTab.setOnClickListener(this);
        inputMethodTab.setOnClickListener(this);
    }


    /**
     * A null tab falls back to INPUT_METHOD. The tab is stored before any view changes, so
     * currentTab holds even HIDE or LOGO after the call.
     */
    public final void selectTab(KttInputBarTab tab) {
        PLog.i("KttInputBarView", "selectTab, tab:%s", tab);
        if (tab == null) {
            tab = KttInputBarTab.INPUT_METHOD;
        }
        this.currentTab = tab;
        // The input method tab is not cleared here; updateBarState shows or hides it instead of
        // highlighting it.
        schemaPickerTab.setSelected(false);
        tuanTab.setSelected(false);
        quanTab.setSelected(false);
        logoTab.setSelected(false);
        hideTab.setSelected(false);

        // Every panel is hidden first, so at most one is visible afterwards; LOGO and HIDE leave
        // every panel gone.
        contentView.setVisibility(View.VISIBLE);
        accountsPanel.setVisibility(View.GONE);
        inputMethodPanel.setVisibility(View.GONE);
        schemaPickerPanel.setVisibility(View.GONE);
        tuanPanel.setVisibility(View.GONE);
        quanPanel.setVisibility(View.GONE);
        expandCandidatePanel.setVisibility(View.GONE);

        switch (tab) {
            case KTT_ACCOUNTS: {
                // Header mode with a title. The panel takes the input method panel's current
                // measured height, which is 0 if that panel has not been laid out yet.
                updateBarState(false, ResourceUtils.getString(StringRes2.accounts_title));
                ((FrameLayout.LayoutParams) accountsPanel.getLayoutParams()).height = inputMethodPanel.getHeight();
                accountsPanel.setVisibility(View.VISIBLE);
            }
            break;
            case INPUT_SCHEMA_PICKER: {
                updateBarState(false, ResourceUtils.getString(StringRes2.schema_picker_title));
                ((FrameLayout.LayoutParams) schemaPickerPanel.getLayoutParams()).height = inputMethodPanel.getHeight();
                schemaPickerPanel.setVisibility(View.VISIBLE);
            }
            break;
            // Stays in tab-row mode but swaps the inline candidate strip for the full expand panel
            // and shows the collapse icon.
            case EXPAND_CANDIDATE:
                updateBarState(true, null);
                ((FrameLayout.LayoutParams) expandCandidatePanel.getLayoutParams()).height = inputMethodPanel.getHeight();
                expandCandidatePanel.setVisibility(View.VISIBLE);
                candidate.setVisibility(View.GONE);
                expandIcon.setImageResource(DrawableIds.ic_collapse);
                break;
            case INPUT_METHOD:
                updateBarState(true, null);
                // While typing, the highlight sits on the schema picker tab.
                schemaPickerTab.setSelected(true);
                inputMethodPanel.setVisibility(View.VISIBLE);
                candidate.setVisibility(View.VISIBLE);
                expandIcon.setImageResource(DrawableIds.ic_expand);
                // Fires on every switch to INPUT_METHOD, including the initial bind and each
                // setTab that maps LOGO or HIDE back here.
                ReportUtils.reportPageClick(
                        ReportUtil.INSTANCE.getBasePageId(),
                        ReportUtil.INSTANCE.getPageId(),
                        5987020);
                break;
            case TUAN:
                updateBarState(false, ResourceUtils.getString(StringRes2.tuan_title));
                ((FrameLayout.LayoutParams) tuanPanel.getLayoutParams()).height = inputMethodPanel.getHeight();
                tuanTab.setSelected(true);
                tuanPanel.setVisibility(View.VISIBLE);
                break;
            case QUAN:
                updateBarState(false, ResourceUtils.getString(StringRes2.quan_title));
                ((FrameLayout.LayoutParams) quanPanel.getLayoutParams()).height = inputMethodPanel.getHeight();
                quanTab.setSelected(true);
                quanPanel.setVisibility(View.VISIBLE);
                break;
            case LOGO:
                updateBarState(true, null);
                logoTab.setSelected(true);
                // Hides the keyboard first, then opens the main mini program's person-center page
                // with an empty extra map.
                inputMethodService.requestHideSelf(0);
                HashMap<String, String> extra = new HashMap<>();
                MiniProgramJumper.launch(KttAppInfo.getMainMiniProgramId(), "packageMain/pages/personCenter/personCenter", extra);
                break;
            case HIDE:
                updateBarState(true, null);
                hideTab.setSelected(true);
                // Only hides the keyboard; currentTab stays HIDE until setTab maps it back to
                // INPUT_METHOD.
                inputMethodService.requestHideSelf(0);
                break;
        }
    }

    /**
     * When isInputMethod is true it shows the tab row and hides the input method tab; when false
     * only that tab and the title remain. A null or empty hint leaves the previous title in place.
     */
    public final void updateBarState(boolean isInputMethod, String hintText) {
        inputMethodTab.setVisibility(isInputMethod ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(hintText)) {
            titleText.setText(hintText);
        }

        // A non-empty user id counts as logged in. Each tab switch while logged in queries the
        // user base again, and its result reaches loadAvatar through the observer added in bind.
        boolean isLogin = !TextUtils.isEmpty(LoginSession.getUserId());
        if (isLogin) {
            accountsView.setVisibility(isInputMethod ? View.VISIBLE : View.GONE);
            viewModel.queryUserBase();
        } else {
            accountsView.setVisibility(View.GONE);
        }
        // These five tabs follow isInputMethod together, so header mode always hides all of them.
        schemaPickerTab.setVisibility(isInputMethod ? View.VISIBLE : View.GONE);
        tuanTab.setVisibility(isInputMethod ? View.VISIBLE : View.GONE);
        quanTab.setVisibility(isInputMethod ? View.VISIBLE : View.GONE);
        logoTab.setVisibility(isInputMethod ? View.VISIBLE : View.GONE);
        hideTab.setVisibility(isInputMethod ? View.VISIBLE : View.GONE);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.tab_schema_picker) {
            selectTab(KttInputBarTab.INPUT_SCHEMA_PICKER);
        } else if (id == ViewIds.tab_tuan) {
            selectTab(KttInputBarTab.TUAN);
        } else if (id == ViewIds.tab_quan) {
            selectTab(KttInputBarTab.QUAN);
        } else if (id == ViewIds.tab_logo) {
            selectTab(KttInputBarTab.LOGO);
            // Reported after selectTab has already asked the service to hide the keyboard and
            // launched the mini program.
            ReportUtils.reportPageView(
                    ReportUtil.INSTANCE.getBasePageId(),
                    ReportUtil.INSTANCE.getPageId(),
                    5987024);
        } else if (id == ViewIds.tab_hide) {
            selectTab(KttInputBarTab.HIDE);
        } else if (id == ViewIds.accounts) {
            selectTab(KttInputBarTab.KTT_ACCOUNTS);
        } else if (id == ViewIds.tab_input_method) {
            selectTab(KttInputBarTab.INPUT_METHOD);
        }
    }

    /**
     * 切换到指定标签；LOGO 和 HIDE 会回到输入法
     */
    public void setTab(KttInputBarTab tab) {
        // A null tab keeps the current one.
        if (tab != null) {
            this.currentTab = tab;
        }

        // Example: after selectTab(HIDE), setTab(null) reselects INPUT_METHOD instead of hiding
        // the keyboard or relaunching the mini program again.
        if (currentTab == KttInputBarTab.LOGO || currentTab == KttInputBarTab.HIDE) {
            currentTab = KttInputBarTab.INPUT_METHOD;
        }
        selectTab(currentTab);
    }

    private void loadAvatar(UserBaseResponse userBaseInfo) {
        Log.i("KttInputBarView", "userBaseInfo:" + userBaseInfo);
        // A null response or an empty avatar URL leaves whatever image the avatar view already
        // shows.
        if (userBaseInfo != null && !TextUtils.isEmpty(userBaseInfo.getAvatar())) {
            GlideUtils.with(getContext())
                    .load(userBaseInfo.getAvatar())
                    .imageCDNParams(GlideUtils.ImageCDNParams.QUARTER_SCREEN)
                    .into(avatarView);
        }
    }

    /**
     * Only an HttpException with code 35014 is handled. It clears the proxy number and queries
     * again, and each repeat of that code repeats this step; every other error is ignored.
     */
    private void handleError(Throwable throwable) {
        if (throwable instanceof HttpException) {
            HttpException httpException = (HttpException) throwable;
            if (httpException.code() == 35014) {
                KttAppInfo.setProxyNo("");
                viewModel.queryUserBase();
            }
        }
    }


}
