/*
 * Builds an on-screen poster from up to six checked pictures plus the share description, price and
 * a mini-program code, then saves it as an image or passes it to a share service. onCreateView
 * reads the picture list and share info from the arguments, binds the views, wires the listeners
 * and asks the view model for the sharer's profile; subscribe then fills in the avatar, nickname,
 * uin and code URL as they arrive. Checking pictures in the horizontal list goes through
 * updatePicItemsStatus, which keeps the position numbers of checked items in order. That method,
 * the two checkboxes and onStart all end in sortAndSplicePics, which lays out the pictures by
 * count and arranges the description, price and code block. The index counter and the
 * splicePicItems list are state shared by these paths.
 */
package com.valdanor.pinduoduo.tiny.share.ui.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.tencent.mars.xlog.PLog;
import com.xm.ktt.share.ShareInfo;
import com.xm.ktt.share.model.PicItem;
import com.valdanor.im.common.utils.ResourceUtils;
import com.valdanor.im.thread.infra.Handlers;
import com.valdanor.kuaituantuan.baseview.KttProgressDialog;
import com.valdanor.kuaituantuan.common.base.BaseFragment;
import com.valdanor.kuaituantuan.common.utils.ClickThrottle;
import app.image3.ScreenUtils2;
import com.valdanor.kuaituantuan.common.utils.ToastUtils;
import com.valdanor.pinduoduo.glide.GlideUtils;
import com.valdanor.pinduoduo.tiny.common.utils.ClipboardUtils;
import com.valdanor.pinduoduo.tiny.share.ColorIds;
import com.valdanor.pinduoduo.tiny.share.LayoutIds;
import com.valdanor.pinduoduo.tiny.share.ShareStrings;
import com.valdanor.pinduoduo.tiny.share.ShareViewIds;
import com.valdanor.pinduoduo.tiny.share.constant.PicSceneType;
import com.valdanor.pinduoduo.tiny.share.network.ShareViewModel;
import com.valdanor.pinduoduo.tiny.share.utils.BitmapUtils2;
import com.valdanor.pinduoduo.tiny.share.utils.DateUtils2;
import com.valdanor.router.annotation.Route;

import app.callback.ShareService;
import appinfo.AppInfo;
import app.picker.PicAdapter;
import apm.file.SensitiveApiGuard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.ele.lancet.base.annotations.Inject;

/**
 * 长图拼接页面
 */
@Route("poster_splice_page")
public class PosterSpliceFragment extends BaseFragment {
    private static final String TAG = "PosterSpliceFragment";
    private ImageView groupImg, miniProgramCodeImg, userAvatar;
    private TextView descTv, userName, priceTv, picLoadDate;
    /**
     * Full list taken from the arguments and also handed to PicAdapter; an item counts as selected
     * only when it is checked and its position is not -1.
     */
    private ArrayList<PicItem> picItems;
    /**
     * Selected items in poster order, rebuilt from picItems after every selection change and
     * sorted by position inside sortAndSplicePics.
     */
    private final List<PicItem> splicePicItems;
    private ShareViewModel viewModel;
    /**
     * Number of selected pictures; when a picture is checked it is incremented first and then used
     * as that picture's position.
     */
    private int index;
    private CheckBox miniProgramCode, price;
    /**
     * Last code URL delivered by the view model, kept so the code image can be loaded again when
     * the code checkbox is turned back on.
     */
    private String miniProgramCodeUrl;
    private ShareInfo shareInfo;
    private KttProgressDialog kttProgressDialog;
    private String posterPath;
    private Button saveBtn, directShareBtn;
    private FrameLayout firstPicFL, doublePic1FirstFL, doublePic1SecondFL, doublePic2FirstFL,
            doublePic2SecondFL, threePicFirstFL, threePicSecondFL, threePicThirdFL,
            signalPicFL, morePicFrame, splicePoster;
    private LinearLayout splicePicLL, morePicAverageLL;
    private LinearLayout firstPicLayout;
    private LinearLayout priceLayout;
    private LinearLayout descPriceInfoLL, signalPicLayout;
    private LinearLayout miniProgramCodeLL;
    private RelativeLayout descPriceCodeLL, doublePic1Layout, doublePic2Layout, threePicLayout;
    private RoundedImageView firstPicImg, double1FirstPicImg, double1SecondPicImg, double2FirstPicImg,
            double2SecondPicImg, signalFirstPicImg, threeFirstPicImg, threeSecondPicImg, threeThirdPicImg;
    private PicAdapter picAdapter;
    private RecyclerView picRecyclerView;
    /**
     * Starts empty and is replaced by the view model's uin; while it stays empty the saved file
     * name uses a fixed prefix instead.
     */
    private String uin;
    private TextView showPriceTv;
    private ScrollView posterScrollView;
    /**
     * Flags for the two poster extras, read by every relayout; each checkbox overwrites only its
     * own flag.
     */
    private boolean showMiniProgramCode, showPrice;
    @Inject
    ShareService shareService;

    {
        // By default both extras are shown and nothing is counted, until onStart recounts the
        // selection from picItems.
        showMiniProgramCode = true;
        showPrice = true;
        index = 0;
        splicePicItems = new ArrayList<>();
        uin = "";
    }

    /**
     * dp转换成px
     *
     * @param context context
     * @param dp      dp值
     * @return 转换后的px值
     */
    private int dp2px(Context context, float dp) {
        // applyDimension returns a float and the cast truncates it, e.g. 5dp at density 2.75 is
        // 13.75 and becomes 13 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Counts selected items straight from picItems, not from splicePicItems; the count goes into
     * the saved file name and is passed to the share service.
     */
    private int getCheckedPicNums() {
        int num = 0;
        for (PicItem picItem : picItems) {
            if (picItem.isChecked() && picItem.getPosition() != -1) {
                num++;
            }
        }
        return num;
    }

    /**
     * Recomputes index and splicePicItems from picItems and redraws, so after this call index
     * equals the number of selected pictures and the next checked picture gets position index + 1.
     */
    private void initIndexAndSplicePic() {
        index = 0;
        splicePicItems.clear();
        for (PicItem picItem : picItems) {
            if (picItem.isChecked() && picItem.getPosition() != -1) {
                splicePicItems.add(picItem);
                index++;
            }
        }
        sortAndSplicePics(splicePicItems, showMiniProgramCode, showPrice);
    }

    /**
     * 初始化图的状态，当可选择图大于6张时，后一张直接变为不可选
     */
    private void initPicItemsStatus() {
        // Any checked item whose position is above 6 is reset to unchecked with position -1, e.g.
        // a picture arriving at position 7 is dropped, which matches the six slots the layout can
        // show; this runs before the adapter is given the list.
        for (PicItem picItem : picItems) {
            if (picItem.isChecked() && picItem.getPosition() > 6) {
                picItem.setPosition(-1);
                picItem.setChecked(false);
            }
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        final View view = layoutInflater.inflate(LayoutIds.posterSplice, viewGroup, false);
        viewModel = new ViewModelProvider(this).get(ShareViewModel.class);
        Bundle bundle = getArguments();
        // The arguments must contain "pic_items" and "share_info"; shareInfo is dereferenced later
        // without a null check.
        picItems = bundle.getParcelableArrayList("pic_items");
        initPicItemsStatus();
        shareInfo = bundle.getParcelable("share_info");
        picRecyclerView = view.findViewById(ShareViewIds.picRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        picRecyclerView.setLayoutManager(linearLayoutManager);
        // The adapter is given the same picItems list, so the in-place changes made in
        // updatePicItemsStatus are what notifyDataSetChanged redisplays.
        picAdapter = new PicAdapter(this, picItems, PicSceneType.POSTER_SPLICE);
        picRecyclerView.setAdapter(picAdapter);
        posterScrollView = view.findViewById(ShareViewIds.posterScrollView);
        userAvatar = view.findViewById(ShareViewIds.userAvatar);
        userName = view.findViewById(ShareViewIds.userName);
        picLoadDate = view.findViewById(ShareViewIds.picLoadDate);
        splicePicLL = view.findViewById(ShareViewIds.splicePicLL);
        splicePoster = view.findViewById(ShareViewIds.splicePoster);
        // The picture slots are looked up inside splicePoster rather than the whole view.
        firstPicLayout = splicePoster.findViewById(ShareViewIds.firstPicLayout);
        firstPicFL = splicePoster.findViewById(ShareViewIds.firstPicFL);
        firstPicImg = splicePoster.findViewById(ShareViewIds.firstPicImg);
        morePicFrame = splicePoster.findViewById(ShareViewIds.morePicFrame);
        signalPicLayout = splicePoster.findViewById(ShareViewIds.signalPicLayout);
        signalPicFL = splicePoster.findViewById(ShareViewIds.signalPicFL);
        signalFirstPicImg = splicePoster.findViewById(ShareViewIds.signalFirstPicImg);
        morePicAverageLL = splicePoster.findViewById(ShareViewIds.morePicAverageLL);
        doublePic1Layout = splicePoster.findViewById(ShareViewIds.doublePic1Layout);
        doublePic1FirstFL = splicePoster.findViewById(ShareViewIds.doublePic1FirstFL);
        double1FirstPicImg = splicePoster.findViewById(ShareViewIds.double1FirstPicImg);
        doublePic1SecondFL = splicePoster.findViewById(ShareViewIds.doublePic1SecondFL);
        double1SecondPicImg = splicePoster.findViewById(ShareViewIds.double1SecondPicImg);
        doublePic2Layout = splicePoster.findViewById(ShareViewIds.doublePic2Layout);
        doublePic2FirstFL = splicePoster.findViewById(ShareViewIds.doublePic2FirstFL);
        double2FirstPicImg = splicePoster.findViewById(ShareViewIds.double2FirstPicImg);
        doublePic2SecondFL = splicePoster.findViewById(ShareViewIds.doublePic2SecondFL);
        double2SecondPicImg = splicePoster.findViewById(ShareViewIds.double2SecondPicImg);
        threePicLayout = splicePoster.findViewById(ShareViewIds.threePicLayout);
        threePicFirstFL = splicePoster.findViewById(ShareViewIds.threePicFirstFL);
        threeFirstPicImg = splicePoster.findViewById(ShareViewIds.threeFirstPicImg);
        threePicSecondFL = splicePoster.findViewById(ShareViewIds.threePicSecondFL);
        threeSecondPicImg = splicePoster.findViewById(ShareViewIds.threeSecondPicImg);
        threePicThirdFL = splicePoster.findViewById(ShareViewIds.threePicThirdFL);
        threeThirdPicImg = splicePoster.findViewById(ShareViewIds.threeThirdPicImg);
        descPriceCodeLL = view.findViewById(ShareViewIds.descPriceCodeLL);
        descPriceInfoLL = view.findViewById(ShareViewIds.descPriceInfoLL);
        descTv = view.findViewById(ShareViewIds.descTv);
        priceLayout = view.findViewById(ShareViewIds.priceLayout);
        groupImg = view.findViewById(ShareViewIds.groupImg);
        priceTv = view.findViewById(ShareViewIds.priceTv);
        miniProgramCodeLL = view.findViewById(ShareViewIds.miniProgramCodeLL);
        miniProgramCodeImg = view.findViewById(ShareViewIds.miniProgramCodeImg);
        // Only the clicked position is used; the adapter's view and name arguments are ignored.
        picAdapter.setListener((view1, viewName, position) -> {
            //点击item
            updatePicItemsStatus(position);
        });
        miniProgramCode = view.findViewById(ShareViewIds.miniProgramCode);
        // Each checkbox stores its own flag and then relays out the current selection, reading the
        // other flag from its field.
        miniProgramCode.setOnCheckedChangeListener((buttonView, isChecked) -> {
            //是否展示小程序码
            showMiniProgramCode = isChecked;
            sortAndSplicePics(splicePicItems, isChecked, showPrice);
        });
        price = view.findViewById(ShareViewIds.price);
        price.setOnCheckedChangeListener((buttonView, isChecked) -> {
            //是否展示价格
            showPrice = isChecked;
            sortAndSplicePics(splicePicItems, showMiniProgramCode, isChecked);
        });
        showPriceTv = view.findViewById(ShareViewIds.showPriceTv);
        saveBtn = view.findViewById(ShareViewIds.saveBtn);
        // Any earlier dialog is dismissed before a new one is shown, because the same field is
        // also used by the loading observer.
        saveBtn.setOnClickListener(v -> {
            //保存按钮
            if (kttProgressDialog != null) {
                kttProgressDialog.dismiss();
            }
            kttProgressDialog = new KttProgressDialog(requireContext());
            kttProgressDialog.show();
            // The snapshot and file write run in a task posted to the shared handler, after the
            // click handler has returned and the dialog has been shown.
            Handlers.sharedHandler().post(() -> {
                // The whole posterContent view is captured, including the header and the
                // description block, not only the picture area.
                Bitmap bitmap = BitmapUtils2.snapshotView(view.findViewById(ShareViewIds.posterContent));
                String storagePath = SensitiveApiGuard.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
                String folder = AppInfo.getAppName();
                // The name is the uin, or a fixed prefix while uin is empty, followed by the
                // selected count, e.g. uin "123" with 3 pictures gives "123_3".
                String fileName = (TextUtils.isEmpty(uin) ? "poster_image" : uin) + "_" + getCheckedPicNums();
                posterPath = BitmapUtils2.saveBitmap(requireContext(), bitmap, fileName, storagePath, folder);
                PLog.i(TAG, "posterPath : " + posterPath);
                kttProgressDialog.dismiss();
                // An empty returned path counts as a failure; on success the description is also
                // copied to the clipboard when it is non-empty, and a different toast is shown in
                // each case.
                if (!TextUtils.isEmpty(posterPath)) {
                    if (!TextUtils.isEmpty(shareInfo.getDesc())) {
                        ClipboardUtils.copy(requireContext(), shareInfo.getDesc());
                        ToastUtils.showToastMessage("\u4fdd\u5b58\u6210\u529f\uff0c\u6587\u672c\u5df2\u590d\u5236");
                    } else {
                        ToastUtils.showToastMessage("\u5df2\u4fdd\u5b58\u81f3\u76f8\u518c");
                    }
                } else {
                    ToastUtils.showToastMessage("\u4fdd\u5b58\u5931\u8d25\u8bf7\u91cd\u8bd5");
                }
            });
        });
        directShareBtn = view.findViewById(ShareViewIds.directShareBtn);
        directShareBtn.setOnClickListener(v -> {
            //直接分享按钮
            if (ClickThrottle.isWithinGap(500L)) {
                return;
            }
            //拷贝文案
            if (!TextUtils.isEmpty(shareInfo.getDesc())) {
                ClipboardUtils.copy(requireContext(), shareInfo.getDesc());
                ToastUtils.showToastMessage("\u6587\u672c\u5df2\u590d\u5236");
            }
            View targetView = view.findViewById(ShareViewIds.posterContent);
            // The share service receives the live poster view rather than a bitmap, along with the
            // uin and the selected count.
            shareService.shareTargetView(requireContext(), shareInfo, uin, targetView, getCheckedPicNums());
        });
        // When the minimum and maximum price are both 0, the price is turned off and both its
        // checkbox and its label are removed; this happens before onStart runs the first layout.
        if ((shareInfo.getMinPrice() == shareInfo.getMaxPrice()) && (shareInfo.getMinPrice() == 0L)) {
            showPrice = false;
            price.setVisibility(View.GONE);
            showPriceTv.setVisibility(View.GONE);
        }
        // The profile results arrive later through the LiveData fields that subscribe observes.
        dataBinding(shareInfo.getUin(), shareInfo.getMomentId(), 2);
        subscribe();
        return view;
    }

    private void dataBinding(String uin, String momentId, int scene) {
        viewModel.fetchShareInfo(uin, momentId, scene);
    }

    /**
     * 设置二列图的布局
     */
    private void setDoublePicLayout(FrameLayout pic1FL, RoundedImageView pic1Img, String pic1Url, FrameLayout pic2FL, RoundedImageView pic2Img, String pic2Url, int parentWidth) {
        // Each square side is (width − 5dp) / 2; with width 1000 px and 5dp = 13 px this gives 987
        // / 2 = 493. The squares are pinned to the start and end, so the 14 px left over becomes
        // the gap between them.
        int imgSideLen = (parentWidth - dp2px(requireContext(), 5)) / 2;
        RelativeLayout.LayoutParams pic1LayoutParams = new RelativeLayout.LayoutParams(imgSideLen, imgSideLen);
        pic1LayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        pic1FL.setLayoutParams(pic1LayoutParams);
        pic1Img.setLayoutParams(new FrameLayout.LayoutParams(imgSideLen, imgSideLen));
        GlideUtils.with(requireContext()).load(pic1Url).imageCDNParams(GlideUtils.ImageCDNParams.HALF_SCREEN).into(pic1Img);
        RelativeLayout.LayoutParams pic2LayoutParams = new RelativeLayout.LayoutParams(imgSideLen, imgSideLen);
        pic2LayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        pic2FL.setLayoutParams(pic2LayoutParams);
        pic2Img.setLayoutParams(new FrameLayout.LayoutParams(imgSideLen, imgSideLen));
        GlideUtils.with(requireContext()).load(pic2Url).imageCDNParams(GlideUtils.ImageCDNParams.HALF_SCREEN).into(pic2Img);
    }

    /**
     * 设置三列图的布局
     */
    private void setThreePicLayout(FrameLayout pic1FL, RoundedImageView pic1Img, String pic1Url, FrameLayout pic2FL, RoundedImageView pic2Img, String pic2Url, FrameLayout pic3FL, RoundedImageView pic3Img, String pic3Url, int parentWidth) {
        // Each square side is (width − 8dp) / 3; at density 2 with width 1000 px that is 984 / 3 =
        // 328, and the middle square's 4dp (8 px) margins on each side fill the remaining 16 px.
        int imgSideLen = (parentWidth - dp2px(requireContext(), 8)) / 3;
        RelativeLayout.LayoutParams pic1LayoutParams = new RelativeLayout.LayoutParams(imgSideLen, imgSideLen);
        pic1LayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        pic1FL.setLayoutParams(pic1LayoutParams);
        pic1Img.setLayoutParams(new FrameLayout.LayoutParams(imgSideLen, imgSideLen));
        GlideUtils.with(requireContext()).load(pic1Url).imageCDNParams(GlideUtils.ImageCDNParams.HALF_SCREEN).into(pic1Img);
        RelativeLayout.LayoutParams pic2LayoutParams = new RelativeLayout.LayoutParams(imgSideLen, imgSideLen);
        // The middle frame is placed between its siblings by id, so all three frames must share
        // the same RelativeLayout parent.
        pic2LayoutParams.addRule(RelativeLayout.END_OF, ShareViewIds.threePicFirstFL);
        pic2LayoutParams.addRule(RelativeLayout.START_OF, ShareViewIds.threePicThirdFL);
        pic2LayoutParams.setMargins(dp2px(requireContext(), 4), 0, dp2px(requireContext(), 4), 0);
        pic2FL.setLayoutParams(pic2LayoutParams);
        pic2Img.setLayoutParams(new FrameLayout.LayoutParams(imgSideLen, imgSideLen));
        GlideUtils.with(requireContext()).load(pic2Url).imageCDNParams(GlideUtils.ImageCDNParams.HALF_SCREEN).into(pic2Img);
        RelativeLayout.LayoutParams pic3LayoutParams = new RelativeLayout.LayoutParams(imgSideLen, imgSideLen);
        pic3LayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        pic3FL.setLayoutParams(pic3LayoutParams);
        pic3Img.setLayoutParams(new FrameLayout.LayoutParams(imgSideLen, imgSideLen));
        GlideUtils.with(requireContext()).load(pic3Url).imageCDNParams(GlideUtils.ImageCDNParams.HALF_SCREEN).into(pic3Img);
    }

    /**
     * Sizes the image as a width × width square and loads the URL into it.
     */
    private void setSignalRoundedImageView(RoundedImageView rImg, int width, String url) {
        rImg.setLayoutParams(new FrameLayout.LayoutParams(width, width));
        GlideUtils.with(requireContext()).load(url).imageCDNParams(GlideUtils.ImageCDNParams.HALF_SCREEN).into(rImg);
    }

    /**
     * Sorts the caller's list in place by ascending position, so the poster order follows the
     * order in which pictures were checked.
     */
    private void sortAndSplicePics(List<PicItem> picItems, boolean showMiniProgramCode, boolean showPrice) {
        Collections.sort(picItems, (it1, it2) -> it1.getPosition() - it2.getPosition());
        String desc = shareInfo.getDesc();
        String price;
        if (showPrice) {
            if (shareInfo.getMinPrice() == shareInfo.getMaxPrice()) {
                // Prices are divided by 100 as doubles, so 1990 becomes "19.9" and 1000 becomes
                // "10.0"; a range such as 1000 to 2000 gives "10.0-20.0" after the prefix.
                price = "\u00a5" + shareInfo.getMinPrice() * 1.0 / 100;
            } else {
                price = "\u00a5" + shareInfo.getMinPrice() * 1.0 / 100 + "-" + shareInfo.getMaxPrice() * 1.0 / 100;
            }
        } else {
            price = "";
        }
        // The first picture always fills the full width. The others are arranged by count: 2 adds
        // a second full-width picture, 3 a row of two, 4 a row of three, 5 two rows of two, and 6
        // or more a row of two followed by a row of three, so only indices 0 to 5 are used.
        if (picItems.size() != 0) {
            splicePicLL.setVisibility(View.VISIBLE);
            splicePoster.setVisibility(View.VISIBLE);
            //去掉两边的边距之后的长度
            int innerWidth = ScreenUtils2.getScreenWidth(requireContext()) - dp2px(requireContext(), 72);
            firstPicLayout.setVisibility(View.VISIBLE);
            // Pictures are loaded from each item's local path, not from a remote URL.
            setSignalRoundedImageView(firstPicImg, innerWidth, picItems.get(0).getLocalPath());
            switch (picItems.size()) {
                case 1: {
                    // With a single picture, the whole frame for the extra pictures is hidden.
                    morePicFrame.setVisibility(View.GONE);
                    break;
                }
                case 2: {
                    //单图展示
                    morePicFrame.setVisibility(View.VISIBLE);
                    signalPicLayout.setVisibility(View.VISIBLE);
                    setSignalRoundedImageView(signalFirstPicImg, innerWidth, picItems.get(1).getLocalPath());
                    morePicAverageLL.setVisibility(View.GONE);
                    break;
                }
                case 3: {
                    morePicFrame.setVisibility(View.VISIBLE);
                    signalPicLayout.setVisibility(View.GONE);
                    morePicAverageLL.setVisibility(View.VISIBLE);
                    doublePic1Layout.setVisibility(View.VISIBLE);
                    setDoublePicLayout(doublePic1FirstFL, double1FirstPicImg, picItems.get(1).getLocalPath(), doublePic1SecondFL, double1SecondPicImg, picItems.get(2).getLocalPath(), innerWidth);
                    doublePic2Layout.setVisibility(View.GONE);
                    threePicLayout.setVisibility(View.GONE);
                    break;
                }
                case 4: {
                    morePicFrame.setVisibility(View.VISIBLE);
                    signalPicLayout.setVisibility(View.GONE);
                    morePicAverageLL.setVisibility(View.VISIBLE);
                    doublePic1Layout.setVisibility(View.GONE);
                    doublePic2Layout.setVisibility(View.GONE);
                    threePicLayout.setVisibility(View.VISIBLE);
                    setThreePicLayout(threePicFirstFL, threeFirstPicImg, picItems.get(1).getLocalPath(), threePicSecondFL, threeSecondPicImg, picItems.get(2).getLocalPath(), threePicThirdFL, threeThirdPicImg, picItems.get(3).getLocalPath(), innerWidth);
                    break;
                }
                case 5: {
                    morePicFrame.setVisibility(View.VISIBLE);
                    signalPicLayout.setVisibility(View.GONE);
                    morePicAverageLL.setVisibility(View.VISIBLE);
                    doublePic1Layout.setVisibility(View.VISIBLE);
                    doublePic2Layout.setVisibility(View.VISIBLE);
                    setDoublePicLayout(doublePic1FirstFL, double1FirstPicImg, picItems.get(1).getLocalPath(), doublePic1SecondFL, double1SecondPicImg, picItems.get(2).getLocalPath(), innerWidth);
                    setDoublePicLayout(doublePic2FirstFL, double2FirstPicImg, picItems.get(3).getLocalPath(), doublePic2SecondFL, double2SecondPicImg, picItems.get(4).getLocalPath(), innerWidth);
                    threePicLayout.setVisibility(View.GONE);
                    break;
                }
                default: {
                    morePicFrame.setVisibility(View.VISIBLE);
                    signalPicLayout.setVisibility(View.GONE);
                    morePicAverageLL.setVisibility(View.VISIBLE);
                    doublePic1Layout.setVisibility(View.VISIBLE);
                    doublePic2Layout.setVisibility(View.GONE);
                    threePicLayout.setVisibility(View.VISIBLE);
                    setDoublePicLayout(doublePic1FirstFL, double1FirstPicImg, picItems.get(1).getLocalPath(), doublePic1SecondFL, double1SecondPicImg, picItems.get(2).getLocalPath(), innerWidth);
                    setThreePicLayout(threePicFirstFL, threeFirstPicImg, picItems.get(3).getLocalPath(), threePicSecondFL, threeSecondPicImg, picItems.get(4).getLocalPath(), threePicThirdFL, threeThirdPicImg, picItems.get(5).getLocalPath(), innerWidth);
                }
            }
        } else {
            // With no pictures only splicePicLL is hidden; the rows inside it keep whatever state
            // the last non-empty pass left them in.
            splicePicLL.setVisibility(View.GONE);
        }
        if (shareInfo.isGroupGoods()) {
            groupImg.setVisibility(View.VISIBLE);
        } else {
            groupImg.setVisibility(View.GONE);
        }
        LinearLayout.LayoutParams descPriceCodeLLParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The block below the pictures gets a 20dp top margin when pictures are shown and 16dp
        // when there are none.
        if (picItems.size() != 0) {
            descPriceCodeLLParams.setMargins(dp2px(requireContext(), 20), dp2px(requireContext(), 20), dp2px(requireContext(), 20), dp2px(requireContext(), 20));
        } else {
            descPriceCodeLLParams.setMargins(dp2px(requireContext(), 20), dp2px(requireContext(), 16), dp2px(requireContext(), 20), dp2px(requireContext(), 20));
        }
        descPriceCodeLL.setLayoutParams(descPriceCodeLLParams);
        // With both extras shown, the description and price block has a fixed width of screen
        // width − 193dp at the start and the 96dp code column sits at the end beside it; this
        // branch does not load the code image itself but keeps what the observer or an earlier
        // pass loaded.
        if (showMiniProgramCode && showPrice) {
            RelativeLayout.LayoutParams descPriceInfoLLParams = new RelativeLayout.LayoutParams(ScreenUtils2.getScreenWidth(requireContext()) - dp2px(requireContext(), 193), ViewGroup.LayoutParams.WRAP_CONTENT);
            descPriceInfoLLParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            descPriceInfoLLParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            descPriceInfoLL.setLayoutParams(descPriceInfoLLParams);
            miniProgramCodeLL.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams miniProgramCodeLLParams = new RelativeLayout.LayoutParams(dp2px(requireContext(), 96), ViewGroup.LayoutParams.WRAP_CONTENT);
            miniProgramCodeLLParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            miniProgramCodeLLParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            miniProgramCodeLLParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            miniProgramCodeLLParams.setMargins(0, 0, 0, 0);
            miniProgramCodeLL.setLayoutParams(miniProgramCodeLLParams);
            priceLayout.setVisibility(View.VISIBLE);
            priceTv.setText(price);
        } else if (showMiniProgramCode) {
            RelativeLayout.LayoutParams descPriceInfoLLParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            descPriceInfoLLParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            descPriceInfoLL.setLayoutParams(descPriceInfoLLParams);
            priceLayout.setVisibility(View.GONE);
            miniProgramCodeLL.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams miniProgramCodeLLParams = new RelativeLayout.LayoutParams(dp2px(requireContext(), 96), ViewGroup.LayoutParams.WRAP_CONTENT);
            miniProgramCodeLLParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
            miniProgramCodeLLParams.addRule(RelativeLayout.BELOW, ShareViewIds.descPriceInfoLL);
            miniProgramCodeLLParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            miniProgramCodeLLParams.setMargins(0, dp2px(requireContext(), 16), 0, 0);
            miniProgramCodeLL.setLayoutParams(miniProgramCodeLLParams);
            if (!TextUtils.isEmpty(miniProgramCodeUrl)) {
                GlideUtils.with(requireContext()).load(miniProgramCodeUrl).imageCDNParams(GlideUtils.ImageCDNParams.THIRD_SCREEN).into(miniProgramCodeImg);
            }
        } else if (showPrice) {
            RelativeLayout.LayoutParams descPriceInfoLLParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            descPriceInfoLLParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            descPriceInfoLL.setLayoutParams(descPriceInfoLLParams);
            miniProgramCodeLL.setVisibility(View.GONE);
            priceLayout.setVisibility(View.VISIBLE);
            priceTv.setText(price);
        } else {
            RelativeLayout.LayoutParams descPriceInfoLLParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            descPriceInfoLLParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            descPriceInfoLL.setLayoutParams(descPriceInfoLLParams);
            priceLayout.setVisibility(View.GONE);
            miniProgramCodeLL.setVisibility(View.GONE);
        }
        // The description is shown in every case, even when it is empty.
        descTv.setVisibility(View.VISIBLE);
        descTv.setText(desc);
    }

    private void subscribe() {
        // All observers are tied to the view's lifecycle, so they stop when the view is destroyed.
        viewModel.avatar.observe(getViewLifecycleOwner(), (it) -> {
            GlideUtils.with(requireContext()).load(it).imageCDNParams(GlideUtils.ImageCDNParams.QUARTER_SCREEN).into(userAvatar);
        });
        viewModel.nickname.observe(getViewLifecycleOwner(), (it) -> {
            userName.setText(it);
            // The date label is set to the time the nickname arrived, not the time of saving.
            picLoadDate.setText(DateUtils2.formatNow());
        });
        viewModel.uin.observe(getViewLifecycleOwner(), it -> {
            // Updating uin changes the file name used by later saves.
            uin = it;
        });
        viewModel.qrCodeUrl.observe(getViewLifecycleOwner(), it -> {
            miniProgramCodeUrl = it;
            // When the code is hidden the URL is only stored, and sortAndSplicePics loads it once
            // the code is turned back on.
            if (showMiniProgramCode) {
                GlideUtils.with(requireContext()).load(miniProgramCodeUrl)
                        .imageCDNParams(GlideUtils.ImageCDNParams.THIRD_SCREEN)
                        .into(miniProgramCodeImg);
            }
        });
        viewModel.loading.observe(getViewLifecycleOwner(), it -> {
            // Any earlier dialog is dismissed first, so a true value replaces it with a new one
            // and a false value just closes it.
            if (kttProgressDialog != null) {
                kttProgressDialog.dismiss();
            }
            if (it) {
                kttProgressDialog = new KttProgressDialog(requireContext());
                kttProgressDialog.show();
            }
        });
    }

    private void updatePicItemsStatus(int position) {
        // Unchecking renumbers the others: with positions 1, 2, 3, unchecking 2 moves the third to
        // 2 and drops index from 3 to 2. Each item is tested only once, so an item shifted down to
        // removePosition is not then cleared.
        if (picItems.get(position).isChecked()) {
            int removePosition = picItems.get(position).getPosition();
            for (PicItem picItem : picItems) {
                if (picItem.getPosition() > removePosition && picItem.isChecked()) {
                    picItem.setPosition(picItem.getPosition() - 1);
                } else if (picItem.getPosition() == removePosition) {
                    index--;
                    picItem.setChecked(false);
                    picItem.setPosition(-1);
                }
            }
        } else {
            // index > 5 means six pictures are already selected, so a tip is shown and nothing
            // changes; otherwise the new picture gets the next position, e.g. with 3 selected it
            // becomes 4 and is placed last.
            if (index > 5) {
                ToastUtils.showToastMessage(ResourceUtils.getString(ShareStrings.maxPicsTip));
            } else {
                index++;
                picItems.get(position).setChecked(true);
                picItems.get(position).setPosition(index);
            }
        }
        // The adapter is refreshed first, then splicePicItems is rebuilt from the updated picItems
        // and the poster is relaid out.
        picAdapter.notifyDataSetChanged();
        splicePicItems.clear();
        for (PicItem picItem : picItems) {
            if (picItem.isChecked() && picItem.getPosition() != -1) {
                splicePicItems.add(picItem);
            }
        }
        sortAndSplicePics(splicePicItems, showMiniProgramCode, showPrice);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every start recounts the selection and redraws the poster, so the layout matches
        // picItems even after returning to this screen.
        getToolbar().setToolbarBackgroundColor(ColorIds.toolbarBackground).setLeftVisible(true).setTitle(getResources().getString(ShareStrings.posterTitle));
        initIndexAndSplicePic();
        // These logs compare the poster's measured size with screen width minus 32dp; the measured
        // values can be 0 if no layout pass has happened yet.
        PLog.i(TAG, "splicePoster : width = " + splicePoster.getWidth() + " height = " + splicePoster.getHeight());
        PLog.i(TAG, "splicePoster : width = " + (ScreenUtils2.getScreenWidth(requireContext()) - dp2px(requireContext(), 32)));
    }
}
