/*
 * Shows the user's promotion QR codes in a ViewPager2, where page 0 is the photo album code and
 * page 1 the mini program code, with a rotating share text under them and a five-column grid of
 * share channels. onCreateView$___twin___ builds the views, starts the QRCodeViewModel loads and
 * attaches observers that fill the pager, the channels, the text lists and the personal info.
 * PageChangeListener writes itemPosition and resets the text index. The click handlers read
 * itemPosition to pick which poster layout to render to a bitmap and save to the pictures folder.
 * A channel click needs storage write permission first; handleItemClick then acts on the channel
 * position.
 */
package com.valdanor.kuaituantuan.user_center;

import com.tbruyelle.rxpermissions2.RxPermissions;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.CompositePageTransformer;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.baseview.KttProgressDialog;
import com.valdanor.kuaituantuan.common.base.BaseFragment;
import com.valdanor.kuaituantuan.common.utils.ToastUtils;
import com.valdanor.kuaituantuan.data.service.PersonalInfoResp;
import com.valdanor.kuaituantuan.mmkv.MMKV;
import com.valdanor.router.Router;
import com.valdanor.router.annotation.Route;

import app.callback.ShareService;

import apm.file.SensitiveApiGuard;

import app.info.KttAppInfo;

import java.util.ArrayList;
import java.util.List;

import me.ele.lancet.base.annotations.Inject;

@Route("my_qrcode")
public class UserQRCodeFragment extends BaseFragment {

    public UserQRCodeFragment() {
        UserQRCodeFragmentHelper.initQRCodeFragment(this);
    }
    private static final String TAG = "UserCenter.UserQRCodeFragment";
    ViewPager2 viewPager2;
    RecyclerView recyclerView;
    QRCodeViewPagerAdapter adapter;
    private LinearLayout viewpager2ParentLayout;
    /**
     * copyWriterContent, the two text lists, both indexes and itemPosition are package-visible
     * because the static PageChangeListener updates them through its fragment reference.
     */
    TextView copyWriterContent;
    private RelativeLayout copyWriterContentRL;
    QRCodeShareChannelAdapter shareChannelAdapter;
    QRCodeViewModel viewModel;
    /**
     * One shared slot: the edit click and the loading observer each dismiss whatever it holds
     * before putting in a new dialog, so neither leaves an older dialog showing.
     */
    @Nullable
    private KttProgressDialog progressDialog = null;

    /** 相册功能的分享文案列表 */
    final List<String> photoAlbumCopyWriter = new ArrayList<>();
    /** 小程序功能的分享文案列表 */
    final List<String> miniProgramCopyWriter = new ArrayList<>();
    /** 切换文案按钮 */
    private LinearLayout switchCopyWriterLL;
    /** 当前页面位置 */
    int itemPosition;
    /** 用户ID */
    private String uin = "";
    /** 分享需要参数 */
    private PersonalInfoResp personalInfo = null;
    /** 文案索引 */
    int photoAlbumIndex = 0;
    /** 小程序文案索引 */
    int miniProgramIndex = 0;
    /** 记录是否为第一次使用扫码界面 */
    private MMKV kv;

    /**
     * Scales dp by the display density and truncates the float result. For example, 26 dp at
     * density 2.75 is 71.5, which returns 71.
     */
    private int dp2px(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Starts the four ViewModel loads. Their results arrive through the observers that subscribe()
     * attaches, not through return values.
     */
    private void dataBinding() {
        viewModel.loadQrCodes();
        viewModel.loadShareItems();
        viewModel.loadShareTextsScene1();
        viewModel.loadShareTextsScene2();
    }

    /**
     * Runs only once storage permission is held. The poster for the page on screen
     * (this.itemPosition) is always rendered and saved first. The itemPosition parameter shadows
     * that field: it is the share channel position, and it picks the action.
     */
    private void handleItemClick(View dialogItemView, int itemPosition) {
        PLog.i(TAG, "CurrentItem : " + viewPager2.getCurrentItem());
        String shareDesc = copyWriterContent.getText().toString();
        View specialPoster = null;
        // this.itemPosition is the pager page. 0 renders the photo album layout; any other value
        // renders the mini program layout.
        if (this.itemPosition == 0) {
            specialPoster = dialogItemView.findViewById(R.id.photo_album_code_layout);
        } else {
            specialPoster = dialogItemView.findViewById(R.id.mini_program_code_layout);
        }
        // If the layout is not inside the given view, nothing is saved and no channel action runs.
        if (specialPoster == null) {
            return;
        }
        Bitmap codePage = BitmapUtils2.viewToBitmap(specialPoster);
        String localPicPath = SensitiveApiGuard.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        String appName = KttAppInfo.getAppName();
        // The file name is the uin, a dash and the page; for example, uin 1001 on page 1 gives
        // 1001-1. The returned path feeds every action below, and case 4 treats an empty path as a
        // failed save.
        String path = BitmapUtils2.saveBitmapToGallery(requireContext(), codePage, this.uin + "-" + this.itemPosition, localPicPath, appName);
        PLog.i(TAG, "itemPosition = " + this.itemPosition + " code poster : " + path);
        PLog.i(TAG, "photoAlbumIndex = " + this.photoAlbumIndex);
        PLog.i(TAG, "miniProgramIndex = " + this.miniProgramIndex);
        PLog.i(TAG, "shareDesc : " + shareDesc);
        // Switches on the channel parameter, not the page field. A position with no case ends
        // after the poster is saved.
        switch (itemPosition) {
            case 5: {
                // The mini program share needs a non-empty uin and a loaded share token. uin comes
                // from the first QR item, and personalInfo is requested only after that uin is
                // known.
                if (TextUtils.isEmpty(uin) || personalInfo == null || TextUtils.isEmpty(personalInfo.getShareToken())) {
                    ToastUtils.showToastMessage(getResources().getString(R.string.res_user_center_12));
                    return;
                }

                shareService.shareMiniProgramToken(requireContext(), uin, personalInfo.getShareToken(), personalInfo.getAvatar(), personalInfo.getIntroduction());
                break;
            }
            // This channel only saves. The save already happened above, so the toast just reports
            // whether a path came back.
            case 4: {
                reportElementClick(4265242);
                if (!TextUtils.isEmpty(path)) {
                    ToastUtils.showToastMessage(getResources().getString(R.string.res_user_center_9));
                } else {
                    ToastUtils.showToastMessage(getResources().getString(R.string.res_user_center_8));
                }

                break;
            }
            // Group share needs both posters, so the other page's layout is rendered and saved
            // too, with the opposite suffix. On page 0, the extra file ends in -1.
            case 3: {
                View reservePoster;

                if (this.itemPosition == 0) {
                    reservePoster = dialogItemView.findViewById(R.id.mini_program_code_layout);
                } else {
                    reservePoster = dialogItemView.findViewById(R.id.photo_album_code_layout);
                }

                if (reservePoster == null) {
                    return;
                }

                Bitmap reserve = BitmapUtils2.viewToBitmap(reservePoster);
                String reservePath = BitmapUtils2.saveBitmapToGallery(requireContext(), reserve, this.uin + "-" + (this.itemPosition == 0 ?
                        1 : 0), localPicPath, appName);

                // Paths are placed by kind, not by which page was current, so album_code_path
                // always holds the photo album poster. code_position tells the next page which one
                // was shown.
                Bundle groupFriendsPageParam = new Bundle();
                groupFriendsPageParam.putInt("code_position", this.itemPosition);
                if (this.itemPosition == 0) {
                    groupFriendsPageParam.putString("album_code_path", path);
                    groupFriendsPageParam.putString("mini_program_code_path", reservePath);
                } else {
                    groupFriendsPageParam.putString("album_code_path", reservePath);
                    groupFriendsPageParam.putString("mini_program_code_path", path);
                }

                groupFriendsPageParam.putString("transfer_copywriter", shareDesc);//文案
                groupFriendsPageParam.putInt("group_share_from_type", 1);//群分享

                Router.build("group_share_friends_page").with(groupFriendsPageParam).go(requireContext());

                break;
            }
            // Channels 2 and 1 send the same saved poster and text through ShareService; they
            // differ only in the final boolean argument.
            case 2: {
                reportElementClick(4265240);
                shareService.shareImageFile(requireContext(), path, null, null, shareDesc, false);
                break;
            }
            case 1: {
                reportElementClick(4265241);
                shareService.shareImageFile(requireContext(), path, null, null, shareDesc, true);
                break;
            }
        }
    }

    @Inject
    ShareService shareService;

    /**
     * Delegates to UserQRCodeFragmentHelper; the layout itself is built in
     * onCreateView$___twin___.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return UserQRCodeFragmentHelper.createQRCodeView(this, inflater, container, savedInstanceState);
    }

    View onCreateView$___twin___(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.user_center_qr_code, container, false);

        // ViewModelProvider(this) scopes the ViewModel to this fragment, so it and its loaded data
        // outlive a view recreation while the fragment lives.
        viewModel = new ViewModelProvider(this).get(QRCodeViewModel.class);

        //扫码推广区域
        viewPager2 = layout.findViewById(R.id.qr_code_view_pager);
        adapter = new QRCodeViewPagerAdapter(requireContext());
        viewPager2.setAdapter(adapter);
        // Keeps one page on each side attached, so a neighbouring poster is already laid out when
        // it peeks in through the padding below.
        viewPager2.setOffscreenPageLimit(1);
        //显示前后两张图片
        RecyclerView _recyclerView = (RecyclerView) viewPager2.getChildAt(0);
        int padding = dp2px(requireContext(), 26);
        _recyclerView.setPadding(padding, 0, padding, 0);
        _recyclerView.setClipToPadding(false);
        //图像间隔
        CompositePageTransformer compositeTransformer = new CompositePageTransformer();
        // Adds a 12 dp gap between pages, which is 36 px at density 3.
        compositeTransformer.addTransformer(new MarginPageTransformer(dp2px(requireContext(), 12)));
        viewPager2.setPageTransformer(compositeTransformer);
        //整个文案区域
        viewpager2ParentLayout = layout.findViewById(R.id.viewpager2_parent_layout);
        //文案内容
        copyWriterContent = layout.findViewById(R.id.copywriter_content);
        //切换文案
        switchCopyWriterLL = layout.findViewById(R.id.switch_copywriter_layout);
        // Cycles the share text for the page on screen. An empty list for that page makes the tap
        // do nothing, and pages other than 0 and 1 are ignored.
        switchCopyWriterLL.setOnClickListener(view -> {
            switch (itemPosition) {
                case 0: {
                    if (photoAlbumCopyWriter.size() == 0)
                        return;
                    // The index advances and wraps before the read. With 3 texts, starting from
                    // entry 0, taps show 1, 2, then 0.
                    photoAlbumIndex = (photoAlbumIndex + 1) % photoAlbumCopyWriter.size();
                    copyWriterContent.setText(photoAlbumCopyWriter.get(photoAlbumIndex));
                    break;
                }
                case 1: {
                    if (miniProgramCopyWriter.size() == 0)
                        return;
                    miniProgramIndex = (miniProgramIndex + 1) % miniProgramCopyWriter.size();
                    copyWriterContent.setText(miniProgramCopyWriter.get(miniProgramIndex));
                    break;
                }
            }
        });
        //编辑按钮
        copyWriterContentRL = layout.findViewById(R.id.copywriter_content_layout);
        // Renders the current page's poster and saves it under the same uin-page name
        // handleItemClick uses. It then opens the copywriter template page with the page index and
        // the saved path. The progress dialog is dismissed on every exit, including when the
        // layout is missing.
        copyWriterContentRL.setOnClickListener(view -> {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            progressDialog = new KttProgressDialog(requireContext());
            progressDialog.show();
            View codePage = null;
            if (itemPosition == 0) {
                codePage = layout.findViewById(R.id.photo_album_code_layout);
            } else {
                codePage = layout.findViewById(R.id.mini_program_code_layout);
            }
            if (codePage == null) {
                progressDialog.dismiss();
                return;
            }
            //将Page转化为图片
            Bitmap codePageImg = BitmapUtils2.viewToBitmap(codePage);
            String imgFileRoot = SensitiveApiGuard.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
            String appName = KttAppInfo.getAppName();
            //将生成的图片保存到图库
            //并获取文件的绝对地址
            String path = BitmapUtils2.saveBitmapToGallery(requireContext(), codePageImg, this.uin + "-" + itemPosition, imgFileRoot
                    , appName);
            PLog.i(TAG, "code poster path : " + path);
            progressDialog.dismiss();
            Bundle bundle = new Bundle();
            bundle.putInt("item_position", itemPosition);
            bundle.putString("poster_save_path", path);
            Router.build("copywriter_template")
                    .with(bundle)
                    .go(requireContext());
        });
        // The callback keeps itemPosition and the shown text in step with the selected page; until
        // a selection arrives, itemPosition stays 0.
        viewPager2.registerOnPageChangeCallback(new PageChangeListener(this));

        //分享渠道区域
        recyclerView = layout.findViewById(R.id.share_channel_recycler_view);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(requireContext(), 5);
        recyclerView.setLayoutManager(gridLayoutManager);
        shareChannelAdapter = new QRCodeShareChannelAdapter(requireContext());
        recyclerView.setAdapter(shareChannelAdapter);

        shareChannelAdapter.setOnChannelClickListener((dialogItemView, itemPosition) -> {
            // Without WRITE_EXTERNAL_STORAGE, permission is requested first, and handleItemClick
            // runs only if it is granted. The cast requires the host context to be a
            // FragmentActivity. Both paths pass the whole fragment layout, where handleItemClick
            // looks up the poster layouts.
            if (SensitiveApiGuard.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                new RxPermissions(((FragmentActivity) requireContext())).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(granted -> {
                            //若授权成功则进行分享操作
                            if (granted) {
                                handleItemClick(layout, itemPosition);
                            } else {
                                //用户拒绝授权提示
                                ToastUtils.showToastMessage("操作前，请先授予存储权限");
                            }
                        }, error -> PLog.i(TAG, "error : " + error.getMessage()));
            } else {
                handleItemClick(layout, itemPosition);
            }
        });

        // kv has to be set here because onResume reads it, and onResume runs after view creation.
        kv = MMKV.getGlobalConfigForScene(MMKV.SCENE.SHARE);
        setPageSn("82628");
        reportPageLoad();


        // The loads start before the observers attach. Each observer replaces the adapter data or
        // the list it owns with every new result.
        dataBinding();
        subscribe();

        return layout;
    }

    private void subscribe() {
        LifecycleOwner lifecycleOwner = getViewLifecycleOwner();
        // uin is taken from the first QR item, and an empty list keeps the previous uin. Only a
        // non-empty uin starts the personal info load that the mini program share depends on.
        viewModel.qrCodeItems.observe(lifecycleOwner, items -> {
            //推广二维码
            adapter.setData(items);
            if (items.size() != 0) {
                uin = items.get(0).getUin();
                if (!TextUtils.isEmpty(uin)) {
                    viewModel.loadPersonalInfo(uin);
                }
            }
        });

        viewModel.shareItems.observe(lifecycleOwner, shareChannelItems -> shareChannelAdapter.setData(shareChannelItems));

        // Any change dismisses the current dialog; a true value then shows a new one, so false
        // only hides it.
        viewModel.loading.observe(lifecycleOwner, loading -> {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (loading) {
                progressDialog = new KttProgressDialog(requireContext());
                progressDialog.show();
            }
        });

        // Scene 1 texts back page 0, so the first one is shown at once. Scene 2 texts appear only
        // after page 1 is selected or the switch is tapped there.
        viewModel.shareTextsScene1.observe(lifecycleOwner, texts -> {
            photoAlbumCopyWriter.clear();
            photoAlbumCopyWriter.addAll(texts);

            if (photoAlbumCopyWriter.size() != 0) copyWriterContent.setText(photoAlbumCopyWriter.get(0));
        });

        viewModel.shareTextsScene2.observe(lifecycleOwner, texts -> {
            miniProgramCopyWriter.clear();
            miniProgramCopyWriter.addAll(texts);
        });

        viewModel.personalInfo.observe(lifecycleOwner, info -> {
            this.personalInfo = info;
        });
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

        // The key defaults to true, so the usage dialog shows on a resume with no stored value.
        // Writing false afterwards stops it on later resumes.
        if (kv.readBoolean("first_use_qrcode", true)) {
            QRCodeUseDescDialog dialog = new QRCodeUseDescDialog(requireContext());
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
            kv.encodeBoolean("first_use_qrcode", false);
        }
    }

    /**
     * A static nested class, so it reaches the fragment only through its own field, not through an
     * implicit outer reference.
     */
    static class PageChangeListener extends ViewPager2.OnPageChangeCallback {

        private final UserQRCodeFragment fragment;

        PageChangeListener(UserQRCodeFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onPageSelected(int index) {
            // Selecting page 0 or 1 restarts that page's text list at entry 0 and shows that entry
            // if the list is loaded; other pages only update itemPosition.
            fragment.itemPosition = index;
            switch (fragment.itemPosition) {
                case 0: {
                    //重置相册分享文案的索引
                    fragment.photoAlbumIndex = 0;
                    if (fragment.photoAlbumCopyWriter.size() != 0) {
                        fragment.copyWriterContent.setText(fragment.photoAlbumCopyWriter.get(0));
                    }
                    break;
                }
                case 1: {
                    //重置小程序分享文案的索引
                    fragment.miniProgramIndex = 0;
                    //更新文案显示框
                    if (fragment.miniProgramCopyWriter.size() != 0) {
                        fragment.copyWriterContent.setText(fragment.miniProgramCopyWriter.get(0));
                    }
                    break;
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The right icon reopens the same usage dialog on every tap, without reading or changing
        // the first-use flag.
        getToolbar()
                .setBackgroundColorRes(R.color.qr_code_toolbar_background)
                .setLeftVisible(true)
                .setTitle(getResources().getString(R.string.res_user_center_0))
                .setRightImageDrawable(getResources().getDrawable(R.drawable.icon_question))
                .setRightImageVisible(true)
                .setRightClickListener(v -> {
                    QRCodeUseDescDialog dialog = new QRCodeUseDescDialog(requireContext());
                    dialog.show();
                    dialog.setCanceledOnTouchOutside(false);
                });
    }
}
