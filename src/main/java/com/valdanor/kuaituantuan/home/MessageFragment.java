/*
 * Shows notices in four lists (photo album, order, system, other) and an optional banner that asks
 * the user to follow an account through a QR code. The activity-scoped MessageViewModel loads
 * notices, and subscribe sorts each emitted list by accountIdType into four backing lists that
 * feed their adapters. Tapping a notice opens a web page through Router and starts a 5-second
 * CountDownTimer that reloads notices about every 500 ms. When the fragment becomes visible again
 * it cancels that timer, clears system notifications and the unread count, and reloads.
 */
package com.valdanor.kuaituantuan.home;

import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valdanor.kuaituantuan.baseview.ProgressDialog;
import com.valdanor.kuaituantuan.common.base.AppContextHolder;
import com.valdanor.kuaituantuan.common.base.BaseFragment;
import com.valdanor.kuaituantuan.foundation.util.AppContextProvider;
import com.valdanor.kuaituantuan.home.bean.NoticeInfo;
import com.valdanor.kuaituantuan.mmkv.MMKV;
import com.valdanor.kuaituantuan.network.host.HostConfig;
import com.valdanor.kuaituantuan.notice.unread.UnreadCountManager;
import com.valdanor.kuaituantuan.push.xiaomi.XiaomiPushChannel;
import com.valdanor.pinduoduo.tiny.share.ui.dialog.QrCodeDialog;
import com.valdanor.router.Router;
import com.valdanor.router.annotation.Route;

import common.core.device.info.rom.RomUtils;

import java.util.ArrayList;
import java.util.List;

@Route("message_page")
public class MessageFragment extends BaseFragment {

    private static final String TAG = "Home.MessageFragment";

    private TextView guideFollowDesc;
    private TextView guideFollowBtn;
    private ImageView closeGuideFollowImg;
    private LinearLayout guideFollowLL;
    /**
     * Taken from the activity's ViewModelProvider, so every fragment of that activity that asks
     * the same way gets this instance, and it outlives this fragment's view.
     */
    private MessageViewModel viewModel;
    /**
     * Holds the dialog for the current loading state; each true loading value shows a new one.
     */
    private ProgressDialog progressDialog = null;
    // 相册消息
    RecyclerView photoAlbumMessageRV;
    NoticeAdapter photoAlbumMessageAdapter;
    /**
     * Filled in place on each notices emission and passed to the album adapter; the click handler
     * reads it by adapter position, so it must keep the adapter's order.
     */
    List<NoticeInfo> photoAlbumMessages = new ArrayList<>();
    // 订单消息
    RecyclerView orderMessageRV;
    NoticeAdapter orderMessageAdapter;
    List<NoticeInfo> orderMessages = new ArrayList<>();
    // 系统消息
    RecyclerView systemMessageRV;
    NoticeAdapter systemMessageAdapter;
    List<NoticeInfo> systemMessages = new ArrayList<>();
    // 其它消息
    RecyclerView otherMessageRV;
    NoticeAdapter otherMessageAdapter;
    List<NoticeInfo> otherMessages = new ArrayList<>();

    private TextView messageSetting;
    private MMKV kv;
    /**
     * Set from follow info only when subscribeStatus is 0; until then it stays empty, and the
     * follow button passes whatever it holds to QrCodeDialog.
     */
    private String qrCodeUrl = "";
    private String serviceName = "";
    /**
     * One refresh timer for all four lists: created by initTimer, started on each notice tap,
     * cancelled when the fragment is shown, and cancelled and set to null in onDestroy.
     */
    private CountDownTimer timer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_message, container, false);

        viewModel = new ViewModelProvider(requireActivity()).get(MessageViewModel.class);
        kv = MMKV.p(AppContextProvider.getContext(), MMKV.SCENE.SETTING);

        guideFollowLL = root.findViewById(R.id.message_guide_follow_ll);
        guideFollowDesc = root.findViewById(R.id.guide_follow_text);
        guideFollowBtn = root.findViewById(R.id.guide_follow_btn);
        guideFollowBtn.setOnClickListener(v -> {
            // The banner is hidden only for a non-empty result; an empty or null result leaves it
            // on screen.
            QrCodeDialog qrCodeDialog = new QrCodeDialog(requireContext(), qrCodeUrl, serviceName, result -> {
                if (!TextUtils.isEmpty(result)) {
                    guideFollowLL.setVisibility(View.GONE);
                }
            });
            qrCodeDialog.show();
        });
        closeGuideFollowImg = root.findViewById(R.id.guide_follow_close);
        closeGuideFollowImg.setOnClickListener(v -> {
            guideFollowLL.setVisibility(View.GONE);
            kv.o("message_guide_follow_state", false);
        });
        // 相册消息
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false);
        photoAlbumMessageRV = root.findViewById(R.id.photo_album_message_rv);
        photoAlbumMessageRV.setLayoutManager(layoutManager);
        photoAlbumMessageAdapter = new NoticeAdapter(requireContext());
        photoAlbumMessageAdapter.setOnItemClickListener((view, position) -> {
            Uri.Builder builder = new Uri.Builder();
            builder.scheme("https")
                    .authority(HostConfig.getHost());
            if (position == 0){
                builder.appendPath("wsa_new_fans.html");
            } else {
                builder.appendPath("wsa_message_detail.html")
                        .appendQueryParameter("account_id", photoAlbumMessages.get(position).noticeAccount.accountId);
            }
            Uri uri = builder.build();
            Bundle bundle = new Bundle();
            Router.build(uri).with(bundle).go(requireContext());
            // The timer is normally created at the end of onCreateView; this check recreates it if
            // it has been set to null.
            if(timer == null){
                initTimer();
            }
            timer.start();
        });
        photoAlbumMessageRV.setAdapter(photoAlbumMessageAdapter);
        // 订单消息
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false);
        orderMessageRV = root.findViewById(R.id.order_message_rv);
        orderMessageRV.setLayoutManager(layoutManager1);
        orderMessageAdapter = new NoticeAdapter(requireContext());
        // Unlike the album list, every order row, row 0 included, opens the detail page for its
        // own account.
        orderMessageAdapter.setOnItemClickListener((view, position) -> {
            Uri.Builder builder = new Uri.Builder();
            builder.scheme("https")
                    .authority(HostConfig.getHost());
            builder.appendPath("wsa_message_detail.html")
                    .appendQueryParameter("account_id", orderMessages.get(position).noticeAccount.accountId);
            Uri uri = builder.build();
            Bundle bundle = new Bundle();
            Router.build(uri).with(bundle).go(requireContext());
            if(timer == null){
                initTimer();
            }
            timer.start();
        });
        orderMessageRV.setAdapter(orderMessageAdapter);
        // 系统消息
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false);
        systemMessageRV = root.findViewById(R.id.system_message_rv);
        systemMessageRV.setLayoutManager(layoutManager2);
        systemMessageAdapter = new NoticeAdapter(requireContext());
        systemMessageAdapter.setOnItemClickListener((view, position) -> {
            Uri.Builder builder = new Uri.Builder();
            builder.scheme("https")
                    .authority(HostConfig.getHost());
            builder.appendPath("wsa_message_detail.html")
                    .appendQueryParameter("account_id", systemMessages.get(position).noticeAccount.accountId);
            Uri uri = builder.build();
            Bundle bundle = new Bundle();
            Router.build(uri).with(bundle).go(requireContext());
            if(timer == null){
                initTimer();
            }
            timer.start();
        });
        systemMessageRV.setAdapter(systemMessageAdapter);
        // 其它消息
        LinearLayoutManager layoutManager3 = new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false);
        otherMessageRV = root.findViewById(R.id.other_message_rv);
        otherMessageRV.setLayoutManager(layoutManager3);
        otherMessageAdapter = new NoticeAdapter(requireContext());
        // Rows here come from notices with accountIdType 99; the flow matches the order and system
        // lists.
        otherMessageAdapter.setOnItemClickListener((view, position) -> {
            Uri.Builder builder = new Uri.Builder();
            builder.scheme("https")
                    .authority(HostConfig.getHost());
            builder.appendPath("wsa_message_detail.html")
                    .appendQueryParameter("account_id", otherMessages.get(position).noticeAccount.accountId);
            Uri uri = builder.build();
            Bundle bundle = new Bundle();
            Router.build(uri).with(bundle).go(requireContext());
            if(timer == null){
                initTimer();
            }
            timer.start();
        });
        otherMessageRV.setAdapter(otherMessageAdapter);
        messageSetting = root.findViewById(R.id.message_setting_tv);
        messageSetting.setOnClickListener(v -> {
            Uri.Builder builder = new Uri.Builder();
            builder.appendPath("wsa_message_setting.html");
            Uri uri = builder.build();
            Bundle bundle = new Bundle();
            Router.build(uri).with(bundle).go(requireContext());
        });
        // The follow query runs only when kv.e returns true for the same key the close handler
        // writes false to.
        if(kv.e("message_guide_follow_state", true)){
            queryFollowInfo();
        }
        setPageSn("82631");
        // Only creates the timer; nothing starts it until a notice is tapped.
        initTimer();
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling and clearing the timer stops pending onTick calls, which would otherwise call
        // loadNotices after the fragment is destroyed.
        reportPageLeave();
        if(timer != null){
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public boolean useToolbar() {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        com.valdanor.kuaituantuan.foundation.toolbar.PageToolbar toolbar = getToolbar();
        toolbar.setBackgroundColor(R.color.white);
        toolbar.showBack(true);
        toolbar.setTitle(getResources().getString(R.string.message_title));
        toolbar.showRightText(true);
        toolbar.setRightText(getResources().getString(R.string.message_setting));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the change from hidden to shown does any work; hiding the fragment changes nothing
        // here.
        if (!hidden) {
            if(timer != null){
                // The timer is cancelled first, so its ticks stop while the lists reload directly
                // below.
                timer.cancel();
            }
            if (isFirstShow()) {
                reportPageLoad();
                setFirstShowState(false);
            }
            NotificationManager notificationManager = (NotificationManager) AppContextHolder.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // cancelAll removes every notification this app has posted, not only message ones; on
            // Xiaomi ROMs the Xiaomi push channel is also cleared.
            notificationManager.cancelAll();
            UnreadCountManager.getInstance().clear();
            if (RomUtils.isXiaomi()) {
                XiaomiPushChannel xiaomiPushChannel = new XiaomiPushChannel();
                xiaomiPushChannel.clearNotification(AppContextHolder.getContext());
            }
            // Every show starts a fresh load and registers observers again on the view's lifecycle
            // owner.
            dataBinding();
            subscribe();
        }
    }

    private void dataBinding() {
        viewModel.loadNotices();
    }

    private void subscribe() {
        final LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
        viewModel.loading.observe(viewLifecycleOwner, aBoolean -> {
            // The old dialog is always dismissed before a new one is shown, so a true then false
            // sequence leaves no dialog, and two true values in a row leave only the second one
            // showing.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (aBoolean) {
                progressDialog = new ProgressDialog(requireContext());
                progressDialog.show();
            }
        });
        viewModel.notices.observe(viewLifecycleOwner, notices -> {
            // Clearing in place keeps the same List objects that the click handlers read. Notices
            // whose accountIdType is not 0, 1, 2 or 99 are dropped. Example: types [0, 2, 5, 0]
            // give two album rows, one system row and no order or other rows.
            photoAlbumMessages.clear();
            orderMessages.clear();
            systemMessages.clear();
            otherMessages.clear();
            for(NoticeInfo notice: notices){
                switch (notice.accountIdType){
                    case 0:
                        photoAlbumMessages.add(notice);
                        break;
                    case 1:
                        orderMessages.add(notice);
                        break;
                    case 2:
                        systemMessages.add(notice);
                        break;
                    case 99:
                        otherMessages.add(notice);
                        break;
                }
            }
            photoAlbumMessageAdapter.setData(photoAlbumMessages);
            orderMessageAdapter.setData(orderMessages);
            systemMessageAdapter.setData(systemMessages);
            otherMessageAdapter.setData(otherMessages);
        });
    }

    private void queryFollowInfo(){
        // The query for scene ws_app_message is sent before followInfo is observed; the observer
        // sees the result whenever the LiveData emits it while the view is active.
        viewModel.queryFollowInfo("ws_app_message", 0);
        final LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
        viewModel.followInfo.observe(viewLifecycleOwner, followInfo -> {
            // Status 0 shows the banner and stores the QR data for the follow button; 1 hides it;
            // any other value leaves the banner as it was.
            if(followInfo.subscribeStatus == 0){
                guideFollowLL.setVisibility(View.VISIBLE);
                guideFollowDesc.setText(followInfo.guideContent);
                qrCodeUrl = followInfo.officeAccountQrUrl;
                serviceName = followInfo.officeAccountName;
            } else if( followInfo.subscribeStatus == 1){
                guideFollowLL.setVisibility(View.GONE);
            }
        });
    }

    private void initTimer() {
        // Creates the timer only when there is none, so repeated calls keep one instance. onTick
        // fires about every 500 ms across 5000 ms, each time reloading notices; onFinish does
        // nothing, so reloading stops after about ten calls.
        if ( timer == null) {
            timer = new CountDownTimer(5000L, 500L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    viewModel.loadNotices();
                }
                @Override
                public void onFinish() {
                }
            };
        }
    }
}
