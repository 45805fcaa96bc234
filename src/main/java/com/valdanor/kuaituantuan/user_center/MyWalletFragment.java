/*
 * Wallet screen showing the balance and several entry points that open the finance mini-program
 * page. On view creation it gets two view models, wires five click areas, requests the balance and
 * the charge_entry gray item, then observes the results: a loading flag toggles a progress dialog,
 * the balance fills a text view, finance page results 2 or 3 open the authentication page, and the
 * gray item shows or hides the recharge button. Every click handler first checks that the session
 * uin matches the stored uin.
 */
package com.valdanor.kuaituantuan.user_center;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;

import com.tencent.mars.xlog.PLog;
import com.valdanor.im.common.utils.ResourceUtils;
import com.valdanor.kuaituantuan.baseview.KttProgressDialog;
import com.valdanor.kuaituantuan.common.base.BaseFragment;
import com.valdanor.kuaituantuan.common.utils.ToastUtils;
import com.valdanor.kuaituantuan.data.service.GrayItem;
import com.valdanor.kuaituantuan.user_center.bean.BalanceRsp;
import com.valdanor.kuaituantuan.user_center.bean.FinancePageInfo;
import com.valdanor.pinduoduo.tiny.share.MiniProgramJumper;
import com.valdanor.router.annotation.Route;

import app.info.KttAppInfo;
import app.info.LoginSession;

import ui.ToolViewModel;

@Route("my_wallet")
public class MyWalletFragment extends BaseFragment {
    private static final String TAG = "MyWalletFragment";
    private LinearLayout assetsDetailLL;
    private RelativeLayout exportBillsRL;
    private Button reCharge;
    private ToolViewModel userCenterToolViewModel;
    private MineViewModel viewModel;
    private Button withdrawBankCard;
    private TextView withdrawNumsTv;
    private Button withdrawPocket;
    private RelativeLayout withdrawProgressRL;
    /**
     * Holds the progress dialog currently shown, if any, so the loading observer can dismiss it
     * before possibly showing a new one.
     */
    private KttProgressDialog progressDialog = null;

    private void dataBinding() {
        this.viewModel.queryBalance();
        this.userCenterToolViewModel.loadGrayInfo(0, "charge_entry");
    }

    private void subscribe() {
        LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
        // A dialog from an earlier emission is dismissed first, so true followed by true replaces
        // the dialog instead of stacking two, and false just closes it.
        this.viewModel.loadingLive.observe(viewLifecycleOwner, (Boolean loading) -> {
            if (this.progressDialog != null) {
                this.progressDialog.dismiss();
            }
            if (loading.booleanValue()) {
                this.progressDialog = new KttProgressDialog(requireContext());
                this.progressDialog.show();
            }
        });
        this.viewModel.balanceLive.observe(viewLifecycleOwner, (BalanceRsp rsp) -> {
            // Shows the balance string from the response as it is, with no formatting here.
            this.withdrawNumsTv.setText(rsp.balance);
        });
        this.viewModel.financePageLive.observe(viewLifecycleOwner, (FinancePageInfo financePageInfo) -> {
            int res = financePageInfo.res;
            // Only results 2 and 3 open the authentication page of the secondary mini-program;
            // other values leave the screen unchanged.
            if (res == 2 || res == 3) {
                MiniProgramJumper.launch(KttAppInfo.getSecondaryMiniProgramId(), "packageCenter/pages/authenticate/authenticate", null);
            }
        });
        this.viewModel.financePageExtraLive.observe(viewLifecycleOwner, (FinancePageInfo financePageInfo) -> {
        });
        this.userCenterToolViewModel.grayItemLiveData.observe(viewLifecycleOwner, (GrayItem grayItem) -> {
            boolean isShowRecharge;
            try {
                // The value entry is preferred, and the strategy string is used when it is missing
                // or empty. parseBoolean is true only for "true" in any case, so "TRUE" shows the
                // button while "1" or null hides it.
                String grayStr = (String) grayItem.getReturnValues().get("value");
                if (TextUtils.isEmpty(grayStr)) {
                    grayStr = grayItem.getStrategy();
                }
                isShowRecharge = Boolean.parseBoolean(grayStr);
            } catch (Exception e) {
                PLog.i(MyWalletFragment.TAG, e.getMessage() == null ? "" : e.getMessage());
                isShowRecharge = false;
            }
            // 0 and 8 are View.VISIBLE and View.GONE, so a hidden button takes no layout space.
            this.reCharge.setVisibility(isShowRecharge ? 0 : 8);
        });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns the view built by WalletFragmentViewHelper; the inflation and wiring written in
        // this class sit in onCreateView$___twin___.
        return WalletFragmentViewHelper.createViewWithDecoration(this, inflater, container, savedInstanceState);
    }

    View onCreateView$___twin___(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes2.myWalletFragment, container, false);
        // Both view models are scoped to this fragment, so they survive configuration changes but
        // are not shared with the host activity.
        this.viewModel = new ViewModelProvider(this).get(MineViewModel.class);
        this.userCenterToolViewModel = new ViewModelProvider(this).get(ToolViewModel.class);
        this.withdrawNumsTv = (TextView) view.findViewById(ViewIds.viewIdN4);
        this.assetsDetailLL = (LinearLayout) view.findViewById(ViewIds.viewIdLowerR);
        this.assetsDetailLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clickedView) {
                onAssetsDetailClick(clickedView);
            }
        });
        this.withdrawBankCard = (Button) view.findViewById(ViewIds.viewIdM4);
        this.withdrawBankCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clickedView) {
                onWithdrawBankCardClick(clickedView);
            }
        });
        this.withdrawPocket = (Button) view.findViewById(ViewIds.viewIdO4);
        this.withdrawPocket.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clickedView) {
                onWithdrawPocketClick(clickedView);
            }
        });
        this.reCharge = (Button) view.findViewById(ViewIds.viewIdLowerV2);
        this.reCharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clickedView) {
                onRechargeClick(clickedView);
            }
        });
        this.withdrawProgressRL = (RelativeLayout) view.findViewById(ViewIds.viewIdP4);
        this.withdrawProgressRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clickedView) {
                onWithdrawProgressClick(clickedView);
            }
        });
        this.exportBillsRL = (RelativeLayout) view.findViewById(ViewIds.viewIdLowerD0);
        // Requests go out before the observers attach; LiveData still delivers its latest value
        // once observing starts, so a result that arrives early is not lost.
        dataBinding();
        subscribe();
        return view;
    }

    private static void onAssetsDetailClick(View v) {
        // All five click handlers share this body: when the session uin equals the stored one the
        // finance mini-program page opens, otherwise a toast is shown.
        if (LoginSession.getUin().equals(LoginSession.getUinFromStore())) {
            MiniProgramJumper.launch(KttAppInfo.getSecondaryMiniProgramId(), "packageCenter/pages/finance/finance", null);
        } else {
            ToastUtils.showToastMessage(ResourceUtils.getString(StringResExIds.resStringExLowerZ0));
        }
    }

    private static void onWithdrawBankCardClick(View v) {
        if (LoginSession.getUin().equals(LoginSession.getUinFromStore())) {
            MiniProgramJumper.launch(KttAppInfo.getSecondaryMiniProgramId(), "packageCenter/pages/finance/finance", null);
        } else {
            ToastUtils.showToastMessage(ResourceUtils.getString(StringResExIds.resStringExLowerZ0));
        }
    }

    private static void onWithdrawPocketClick(View v) {
        if (LoginSession.getUin().equals(LoginSession.getUinFromStore())) {
            MiniProgramJumper.launch(KttAppInfo.getSecondaryMiniProgramId(), "packageCenter/pages/finance/finance", null);
        } else {
            ToastUtils.showToastMessage(ResourceUtils.getString(StringResExIds.resStringExLowerZ0));
        }
    }

    private static void onRechargeClick(View v) {
        if (LoginSession.getUin().equals(LoginSession.getUinFromStore())) {
            MiniProgramJumper.launch(KttAppInfo.getSecondaryMiniProgramId(), "packageCenter/pages/finance/finance", null);
        } else {
            ToastUtils.showToastMessage(ResourceUtils.getString(StringResExIds.resStringExLowerZ0));
        }
    }

    private static void onWithdrawProgressClick(View v) {
        if (LoginSession.getUin().equals(LoginSession.getUinFromStore())) {
            MiniProgramJumper.launch(KttAppInfo.getSecondaryMiniProgramId(), "packageCenter/pages/finance/finance", null);
        } else {
            ToastUtils.showToastMessage(ResourceUtils.getString(StringResExIds.resStringExLowerZ0));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The title is set on every start, so it is restored each time the fragment becomes
        // visible again.
        getToolbar().setBackgroundColorRes(ColorRes2.navigationIcon).setLeftVisible(true).setTitle(getResources().getString(StringResExIds.resStringExLowerJ1));
    }
}
