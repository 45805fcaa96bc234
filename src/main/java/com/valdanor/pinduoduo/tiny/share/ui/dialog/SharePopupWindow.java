/*
 * Shows a bottom-sheet share dialog that, in mode 0, lists a moment's video and images for
 * selection, offers two splice options for the first selected image, and shows horizontal rows of
 * share channels and action items. Tapping a channel or action first goes through
 * handleActionItem, which may show a helper-sale tip dialog, then dispatchItemAction picks the
 * primary or secondary ShareInfo from the transfer switch and passes it with allPics to the
 * matching handler. allPics and selectedPics share the same PicItem objects, whose positions,
 * cover flags and sort orders are kept in step by refreshPicIndexes and applySpliceMode.
 * initialize must run before onCreate, because onCreate reads the fields it fills, and methods
 * that touch picAdapter or countText need onCreate to have run first.
 */
package com.valdanor.pinduoduo.tiny.share.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.tencent.mars.xlog.PLog;
import com.xm.ktt.share.ShareInfo;
import com.xm.ktt.share.model.ActionItem;
import com.xm.ktt.share.model.OperationItem;
import com.xm.ktt.share.model.PicItem;
import com.xm.kuaituantuan.groupbuy_common.IxviLinTipDialog;
import com.valdanor.im.logger.Log;
import com.valdanor.kuaituantuan.baseview.SafeBottomSheetDialog;
import com.valdanor.kuaituantuan.common.base.AppContextHolder;
import com.valdanor.kuaituantuan.common.utils.ReportUtils;
import com.valdanor.kuaituantuan.common.utils.ToastUtils;
import com.valdanor.kuaituantuan.mmkv.MMKV;
import com.valdanor.pinduoduo.tiny.share.ColorIds;
import com.valdanor.pinduoduo.tiny.share.LayoutIds;
import com.valdanor.pinduoduo.tiny.share.ShareChannel;
import com.valdanor.pinduoduo.tiny.share.ShareStrings;
import com.valdanor.pinduoduo.tiny.share.ShareViewIds;
import com.valdanor.pinduoduo.tiny.share.constant.ItemsViewName;
import com.valdanor.pinduoduo.tiny.share.constant.PicSceneType;
import com.valdanor.pinduoduo.tiny.share.utils.ShareUtil;
import com.valdanor.router.Router;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import me.ele.lancet.base.annotations.Inject;

import app.picker.ActionItemAdapter;
import app.picker.PicAdapter;
import app.picker.ShareChannelAdapter;
import app.info.KttAppInfo;
import app.callback.Supplier;
import account.session.SessionManager;
import sharehandler.ChannelHandler;
import sharehandler.DismissCallback;
import sharehandler.OperationHandler;
import app.ui2.CompatState;
import app.ui2.DisplayAdapter;

public class SharePopupWindow extends SafeBottomSheetDialog implements View.OnClickListener {
  private static final String TAG = "Share.SharePopupWindow";
  /**
   * The cap is 1 when CompatState reports a match and 9 otherwise; it limits manual selection,
   * default selection and the picker adapter alike.
   */
  public static final int MAX_SELECTABLE_PICS = CompatState.getInstance().isMatched() ? 1 : 9;

  public Context context;
  public int shareMode;
  public ShareInfo shareInfo;
  public ShareInfo secondaryShareInfo;

  public List<PicItem> allPics;
  public List<PicItem> selectedPics;
  public PicAdapter picAdapter;
  public boolean tipEnabled;

  public List<ShareChannel> channels;
  public ShareChannelAdapter channelAdapter;

  public List<ActionItem> actionItems;
  public ActionItemAdapter actionAdapter;

  public boolean hasTransfer;
  public boolean transferChecked;
  public OperationHandler<OperationItem> operationHandler;
  public ChannelHandler<ShareChannel> channelHandler;
  public Supplier<String> textSource;

  public ViewGroup headerContainer;
  public TextView countText;
  public LinearLayout transferContainer;
  public Switch transferSwitch;
  public View dividerView;

  public RecyclerView picRecycler;
  public View pictureContainer;
  public View firstSpliceOption;
  public CheckBox firstSpliceCheckBox;
  public View secondSpliceOption;
  public CheckBox secondSpliceCheckBox;

  public RecyclerView channelRecycler;
  public RecyclerView actionRecycler;
  public Button confirmButton;

  @Inject
  public SessionManager activityProvider;

  public int spliceMode; // -1: 未选择, 0: 第一个规格, 1: 第二个规格
  public final DismissCallback callbackListener = new WeakDismissListener(this);
  public GalleryTaskRunnable dismissCallback;
  public BottomSheetBehavior<FrameLayout> behavior;

  // 弱引用持有弹窗的回调
  public static class WeakDismissListener implements DismissCallback {
    /**
     * The listener holds the dialog only weakly, so a handler that keeps the callback does not
     * keep the dialog reachable; if the dialog has already been collected, the callback does
     * nothing.
     */
    public final WeakReference<SharePopupWindow> windowRef;
    public WeakDismissListener(SharePopupWindow window) {
      this.windowRef = new WeakReference<>(window);
    }
    @Override
    public void onDismiss(int errorCode) {
      SharePopupWindow window = windowRef.get();
      // Only an error code of 0 closes the dialog; any other code leaves it open so the user can
      // pick another channel.
      if (window != null && errorCode == 0) {
        window.dismiss();
      }
    }
  }

  public SharePopupWindow(Context context, int mode, ShareInfo info, ShareInfo secondaryInfo, List<ShareChannel> channelList, List<ActionItem> actionList,
                          boolean showTransfer, boolean transferOn, OperationHandler<OperationItem> opHandler,
                          ChannelHandler<ShareChannel> chHandler, Supplier<String> textProvider, GalleryTaskRunnable runnable) {
    super(context);
    // All setup is delegated to SharePopupHelper; the fields read in onCreate must be filled
    // before the dialog is shown.
    SharePopupHelper.injectAndSetup(this, context, mode, info, secondaryInfo, channelList, actionList, showTransfer, transferOn, opHandler, chHandler, textProvider, runnable);
  }

  public static void init(SharePopupWindow window, Context context, int mode, ShareInfo info, ShareInfo secondaryInfo,
                          List<ShareChannel> channelList, List<ActionItem> actionList,
                          boolean showTransfer, boolean transferOn, OperationHandler<OperationItem> opHandler,
                          ChannelHandler<ShareChannel> chHandler, Supplier<String> textProvider, GalleryTaskRunnable runnable) {
    // Static entry point that forwards every argument unchanged to initialize.
    window.initialize(context, mode, info, secondaryInfo, channelList, actionList, showTransfer, transferOn, opHandler,
        chHandler, textProvider, runnable);
  }

  public static void setActivityProvider(SharePopupWindow window, SessionManager provider) {
    // Lets code outside the class supply the provider that shareViaSystem asks for the top
    // activity.
    window.activityProvider = provider;
  }


  @Override
  public void dismiss() {
    if (picAdapter != null) {
      // picAdapter exists only when onCreate built the picture list, which happens when shareMode
      // is neither 1 nor 2, hence the null check.
      picAdapter.clearBoundViewsAsync();
    }

    super.dismiss();
    PLog.i(TAG, "dismiss");
    // The handlers and text supplier are cleared after dismissal, so dispatchItemAction needs them
    // set and must not be reached once the dialog has been dismissed.
    channelHandler = null;
    operationHandler = null;
    textSource = null;
  }

  private void disableTip(View view) {
    // Once the user taps the tip's content, tipEnabled stays false, so later taps on this dialog
    // skip the tip and share directly.
    tipEnabled = false;
  }

  @Override
  public void onClick(View view) {
    if (view.getId() == ShareViewIds.bottomButton) {
      // The dialog is dismissed before dismissCallback runs, the same order onBackKey uses.
      dismiss();
      if (dismissCallback != null) {
        dismissCallback.run();
      }
    }
  }

  private void onChannelClick(View view, int position) {
    ShareChannel channel = channels.get(position);
    // The channel type is stored below as soon as handleActionItem returns, even when it only
    // showed the tip and nothing has been shared yet.
    handleActionItem(channel);
    int channelCode = channel.getType();
    // Types 10, 11, 20, 21 and 24 are never stored as the latest clicked channel; every other type
    // overwrites the stored value.
    if (channelCode != 10 && channelCode != 11
        && channelCode != 20 && channelCode != 21
        && channelCode != 24) {
      MMKV.getGlobalConfigForScene(MMKV.SCENE.SHARE)
          .putInt("share_pop_latest_click", channel.getType());
    }
  }

  private void onActionItemClick(View view, int position) {
    handleActionItem(actionItems.get(position));
  }

  /** 跳转接龙详情页 */
  private void openChainDetail(View view) {
    // Clearing tipEnabled means the next channel tap goes straight to dispatchItemAction.
    tipEnabled = false;
    // The route takes the helper-sale activity number from the primary ShareInfo and asks for the
    // immersive page.
    String link = "wsa_chain_detail.html?collection_activity_no=" +
        shareInfo.getIxviLinActivityNo() + "&is_immersive=1";
    Router.build(link).go(context);
  }

  /**
   * 打开帮卖接龙
   * @param view 被点击的按钮
   */
  private void shareViaSystem(View view) {
    tipEnabled = false;
    try {
      // The top activity is cast to AppCompatActivity; a failed cast or any error from opening the
      // chain is caught and only logged.
      ShareUtil.openIxviLinChain((AppCompatActivity) activityProvider.getTopActivity(), shareInfo.getKttActivityNo());
    } catch (Exception e) {
      // An exception without a message is logged as an empty string.
      PLog.i(TAG, e.getMessage() == null ? "" : e.getMessage());
    }
  }

  /** 处理具体项点击事件 */
  private void onActionItemSelected(ActionItem item, View view) {
    tipEnabled = false;
    // This is the tip's continue-sharing path; it bypasses handleActionItem, so the tip is not
    // shown a second time.
    dispatchItemAction(item);
  }

  public final void saveSpliceMode(int mode) {
    MMKV globalConfig = MMKV.getGlobalConfigForScene(MMKV.SCENE.SHARE);
    // The stored code is the in-memory mode plus one: -1 (none) becomes 0, 0 (first option)
    // becomes 1, 1 (second option) becomes 2. Any other mode writes nothing and keeps the old
    // value.
    switch (mode) {
      case -1:
        globalConfig.encodeInt("pic_last_splice_code_type", 0);
        break;
      case 0:
        globalConfig.encodeInt("pic_last_splice_code_type", 1);
        break;
      case 1:
        globalConfig.encodeInt("pic_last_splice_code_type", 2);
        break;
      default:
        break;
    }
  }

  /** 根据选中顺序刷新所有图片的 position */
  public final void refreshPicIndexes() {
    // 先重置所有图片的位置为-1
    for (PicItem pic : allPics) {
      // Every picture is reset first, so a deselected picture keeps no stale number.
      pic.setPosition(-1);
    }

    // 然后设置选中图片的实际位置
    for (int i = 0; i < selectedPics.size(); i++) {
      PicItem pic = selectedPics.get(i);
      // Positions are 1-based in selection order: if image C is selected before image A, C gets 1,
      // A gets 2 and every other picture stays at -1.
      pic.setPosition(i + 1);
    }
  }

  /** 处理规格选择逻辑 */
  public final void applySpliceMode(int mode) {
    for (PicItem pic : allPics) {
      // 只有选中、排在首位且不是视频的图片使用规格
      boolean isSelected = pic.isChecked() && pic.getPosition() == 1 && !pic.isVideo();
      if (isSelected) {
        // With mode 0, the first selected non-video image gets cover true and sort order 0; with
        // mode -1 it gets cover false and sort order -1, like every other picture.
        pic.setCover(mode != -1);
        pic.setSortOrder(mode);
      } else {
        pic.setCover(false);
        pic.setSortOrder(-1);
      }
    }

    // 同步更新 selectedPics 中的对应项
    for (PicItem pic : selectedPics) {
      // The same rule runs over selectedPics, so the selection list ends up matching allPics even
      // where it holds separate objects.
      boolean isSelected = pic.isChecked() && pic.getPosition() == 1 && !pic.isVideo();
      if (isSelected) {
        pic.setCover(mode != -1);
        pic.setSortOrder(mode);
      } else {
        pic.setCover(false);
        pic.setSortOrder(-1);
      }
    }

    // 保存拼接模式到配置中
    saveSpliceMode(mode);
    // picAdapter must exist here, so this method only works in the picture modes, after onCreate.
    picAdapter.notifyDataSetChanged();
  }

  /** 点击图片切换选中状态 */
  public final void togglePicSelection(int index) {
    // An index at or past the end is ignored, which covers a stale index from the pager after the
    // list changed.
    if (index >= allPics.size()) {
      return;
    }

    PicItem pic = allPics.get(index);

    // 如果当前已选中，执行取消选中
    if (pic.isChecked()) {
      pic.setChecked(false);
      selectedPics.remove(pic);
      // Positions are renumbered after a removal, so deselecting the picture at position 1 moves
      // the next one into position 1.
      refreshPicIndexes();
      return;
    }

    // 当前未选中，确定选中操作
    if (pic.isVideo()) { // 如果选择了视频，清空其他图片
      // A video is always shared alone: every other selection is cleared before it is added.
      for (PicItem selectedPic : selectedPics) {
        selectedPic.setChecked(false);
      }
      selectedPics.clear();
      pic.setChecked(true);
      selectedPics.add(pic);
      refreshPicIndexes();
    } else { // 选择了图片
      // 如果当前有选中的视频，清空并切换为图片模式
      if (selectedPics.size() == 1 && selectedPics.get(0).isVideo()) {
        selectedPics.get(0).setChecked(false);
        selectedPics.clear();
      }

      // The limit is checked after a selected video is cleared, so a selected video is replaced
      // by the image even with a limit of 1.
      if (selectedPics.size() >= MAX_SELECTABLE_PICS) {
        // With a limit of 9 and nine images selected, a tenth tap shows this toast and changes
        // nothing.
        ToastUtils.showToastMessage("最多选择" + MAX_SELECTABLE_PICS + "张图片");
        return;
      }

      pic.setChecked(true);
      selectedPics.add(pic);
      refreshPicIndexes();
    }
  }

  private void onPicDialogDismissed(DialogInterface dialog) {
    // The pager viewer can change selection and order through swipes and moves, so the list and
    // the count are refreshed when it closes.
    picAdapter.notifyDataSetChanged();
    // The count reads selected over total; for example, three picked out of ten gives "(3/10)".
    String countFormat = "(" + selectedPics.size() + "/" + allPics.size() + ")";
    countText.setText(countFormat);
  }

  private void onItemsViewAction(View view, ItemsViewName action, int index) {
    switch (action) {
      case CHECKBOX:
        togglePicSelection(index);
        // 选中状态变化后，更新选中计数
        picAdapter.setSelectedCount(selectedPics.size());
        countText.setText("(" + selectedPics.size() + "/" + allPics.size() + ")");
        // 重新更新所有条目
        picAdapter.notifyDataSetChanged();
        break;
      case ITEMVIEW:
        // The viewer starts from the current spliceMode, and its callbacks below change the same
        // allPics objects that this dialog shows.
        DialogPagerViewerDialog dialog = DialogPagerViewerDialog.newInstance(
            context, spliceMode, new GalleryItemMoveListener() {
              @Override
              public void onItemMoved(@NonNull GalleryItemCallback callback, int position) {
                // 根据图片状态同步规格选项
                syncSpliceFromPics();
                ReportUtils.reportPageViewWithMoments(shareInfo.getPageName(), shareInfo.getPageSn(),
                    6255287, shareInfo.getMomentId());
              }

              @Override
              public void onItemSwiped(@NonNull GalleryItemCallback callback, int position) {
                // A swipe in the viewer toggles selection by its position, using the same rules as
                // a checkbox tap, before the viewer is told through callback.
                togglePicSelection(position);
                callback.onCallback();
                // 刷新选中数量
                picAdapter.setSelectedCount(selectedPics.size());
                picAdapter.notifyDataSetChanged();
                ReportUtils.reportPageViewWithMoments(shareInfo.getPageName(), shareInfo.getPageSn(),
                    6255288, shareInfo.getMomentId());
              }
            });
        // The viewer gets the allPics list itself, so changes made in the viewer show up in this
        // dialog.
        dialog.setPics(allPics);
        dialog.goToPage(index);
        // The count text is refreshed only when the viewer closes, through onPicDialogDismissed.
        dialog.setOnDismissListener(this::onPicDialogDismissed);
        dialog.show();
        ReportUtils.reportPageClickWithMoments(shareInfo.getPageName(), shareInfo.getPageSn(),
            6255288, shareInfo.getMomentId());
        break;
      default:
        break;
    }
    // This page-view report runs after every action, including those that fall to the default
    // branch.
    ReportUtils.reportPageViewWithMoments(shareInfo.getPageName(), shareInfo.getPageSn(),
        6255190, shareInfo.getMomentId());
  }

  private boolean onBackKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
    // Only the back key is handled: the dialog is dismissed, dismissCallback runs, and true is
    // returned so the default handling does not run as well; other keys return false and are
    // passed on.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      PLog.i(TAG, "KEYCODE_BACK");
      dismiss();
      if (dismissCallback != null) {
        dismissCallback.run();
      }
      return true;
    }
    return false;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Log.i(TAG, "onCreate, savedInstanceState:%s", savedInstanceState);
    // Each show starts with the tip enabled again, even if it was turned off during an earlier
    // show.
    tipEnabled = true;

    // 标题栏初始化
    headerContainer = findViewById(ShareViewIds.picHeader);
    // 如果匹配了，隐藏标题栏；否则显示标题栏
    headerContainer.setVisibility(CompatState.getInstance().isMatched() ? View.GONE : View.VISIBLE);

    countText = findViewById(ShareViewIds.selectedCount);

    // 切换分享信息的开关
    transferContainer = findViewById(ShareViewIds.transferSwitchContainer);
    PLog.i(TAG, "showTransferSwitch : " + hasTransfer);
    if (hasTransfer) {
      // When the switch is shown, it starts in the transferOn state given to initialize.
      transferContainer.setVisibility(View.VISIBLE);
      // The switch is looked up and wired only when it is shown, so transferSwitch stays null
      // otherwise.
      transferSwitch = findViewById(ShareViewIds.transferSwitch);
      transferSwitch.setChecked(transferChecked);
      transferSwitch.setOnCheckedChangeListener(this::onTransferChanged);
    } else {
      // With the switch hidden, transferChecked is forced to false, and handlers always get false
      // for the transfer flag.
      transferChecked = false;
      transferContainer.setVisibility(View.GONE);
    }

    dividerView = findViewById(ShareViewIds.picDivider);
    LinearLayoutManager picLayoutManager = new LinearLayoutManager(context);
    picLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
    picRecycler = findViewById(ShareViewIds.picList);
    picRecycler.setLayoutManager(picLayoutManager);


    // 规格布局初始化
    pictureContainer = findViewById(ShareViewIds.spliceContainer);
    firstSpliceOption = findViewById(ShareViewIds.firstSpliceOption);
    firstSpliceCheckBox = findViewById(ShareViewIds.firstSpliceCheckBox);
    secondSpliceOption = findViewById(ShareViewIds.secondSpliceOption);
    secondSpliceCheckBox = findViewById(ShareViewIds.secondSpliceCheckBox);

    // 分享渠道列表
    LinearLayoutManager channelLayoutManager =
        new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
    channelRecycler = findViewById(ShareViewIds.channelList);
    channelRecycler.setLayoutManager(channelLayoutManager);
    // 分享行为
    LinearLayoutManager actionLayoutMgr = new LinearLayoutManager(context);
    actionLayoutMgr.setOrientation(RecyclerView.HORIZONTAL);
    actionRecycler = findViewById(ShareViewIds.actionList);
    actionRecycler.setLayoutManager(actionLayoutMgr);

    confirmButton = findViewById(ShareViewIds.bottomButton);
    confirmButton.setOnClickListener(this);
    // Modes 1 and 2 hide the whole picture area and never create picAdapter, so every picture
    // method that uses the adapter must stay unreached in those modes.
    if (shareMode == 1 || shareMode == 2) {
      headerContainer.setVisibility(View.GONE);
      dividerView.setVisibility(View.GONE);
      picRecycler.setVisibility(View.GONE);
      pictureContainer.setVisibility(View.GONE);
    } else {
      headerContainer.setVisibility(View.VISIBLE);
      dividerView.setVisibility(View.VISIBLE);
      picRecycler.setVisibility(View.VISIBLE);
      pictureContainer.setVisibility(View.VISIBLE);
      picAdapter = new PicAdapter(context, allPics, PicSceneType.UNIFORM_SHARE);
      picRecycler.setAdapter(picAdapter);
      // The adapter gets the same limit that togglePicSelection checks, so the list and the logic
      // agree.
      picAdapter.setMaxCount(MAX_SELECTABLE_PICS);
      picAdapter.setListener(this::onItemsViewAction);
      // Splice options are set up only in the picture modes, because their views are hidden
      // otherwise.
      updateSpliceOptions();
    }


    channelAdapter = new ShareChannelAdapter(context, shareMode, channels);
    channelRecycler.setAdapter(channelAdapter);
    // The 10 dp gap is computed once and shared by both item decorations below.
    int offset = DisplayAdapter.dpToPx(10.0F);
    if (shareMode == 1 || shareMode == 2) {
      // In modes 1 and 2 each channel gets a fixed right gap; the other modes use
      // ScrollIndicatorDecoration instead.
      channelRecycler.addItemDecoration(
          new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                       @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
              outRect.set(0, 0, offset, 0);
            }
          });
    } else {
      channelRecycler.addItemDecoration(new ScrollIndicatorDecoration());
    }
    channelAdapter.setOnItemClickListener(this::onChannelClick);

    actionAdapter = new ActionItemAdapter(context, actionItems, shareInfo.getUin());
    actionRecycler.setAdapter(actionAdapter);
    // Turning off child and padding clipping lets action items draw outside their own bounds and
    // the list padding.
    actionRecycler.setClipToPadding(false);
    actionRecycler.setClipChildren(false);
    actionRecycler.addItemDecoration(
        new RecyclerView.ItemDecoration() {
          @Override
          public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                     @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            outRect.set(0, 0, offset, 0);
          }
        });
    actionAdapter.setOnItemClickListener(this::onActionItemClick);

    // Default pictures are chosen only in mode 0, the only mode in which initialize fills allPics.
    if (shareMode == 0) {
      selectDefaultPics();
    }
    ReportUtils.reportPageClickWithMoments(shareInfo.getPageName(), shareInfo.getPageSn(),
        4265222, shareInfo.getMomentId());
    // The bottom-sheet behavior is kept in a field so other code can reach it after creation.
    behavior = getBehavior();
    this.setOnKeyListener(this::onBackKey);
  }

  // 初始化选中图片
  public final void selectDefaultPics() {
    // If populatePics already selected pictures by matching goods ids, they are only renumbered
    // and no defaults are added.
    if (selectedPics.size() > 0) {
      refreshPicIndexes();
      updateCountAndPics();
    } else if (allPics.size() == 1) {
      // A single item is selected even when it is a video, because this branch does not check the
      // type.
      PicItem onlyPic = allPics.get(0);
      onlyPic.setChecked(true);
      selectedPics.add(onlyPic);
      refreshPicIndexes();
      updateCountAndPics();
    } else {
      // Otherwise images are selected in list order, skipping videos, up to the cap; twelve images
      // with a cap of 9 select the first nine and show "(9/12)". An empty list selects nothing and
      // shows "(0/0)".
      for (int i = 0; i < allPics.size(); i++) {
        PicItem pic = allPics.get(i);
        if (!pic.isVideo()) {
          if (selectedPics.size() >= MAX_SELECTABLE_PICS) {
            break;
          }
          pic.setChecked(true);
          selectedPics.add(pic);
        }
      }
      refreshPicIndexes();
      updateCountAndPics();
    }
  }

  // 初始化图文规格
  public final void updateSpliceOptions() {
    // 根据 uin 与活动号确定是否显示第一个规格选项
    if (ShareUtil.isOwnActivity(shareInfo.getUin(), shareInfo.getKttActivityNo())) {
      firstSpliceOption.setVisibility(View.VISIBLE);
    } else {
      firstSpliceOption.setVisibility(View.GONE);
    }

    // 检查是否只有一个视频
    boolean isVideo = allPics.size() == 1 && allPics.get(0).isVideo();

    // 根据图片数量和视频类型确定样式
    if (isVideo) {
      firstSpliceOption.setVisibility(View.GONE);
      secondSpliceOption.setVisibility(View.GONE);
    } else {
      secondSpliceOption.setVisibility(View.VISIBLE);
    }

    // 处理规格选择状态
    if (isVideo) {
      // 只有单个视频，所有选项都取消勾选
      firstSpliceCheckBox.setChecked(false);
      secondSpliceCheckBox.setChecked(false);
    } else {
      // 从缓存中读取上一次的拼接模式
      int cachedSpliceMode =
          MMKV.getGlobalConfigForScene(MMKV.SCENE.SHARE)
              .readInt("pic_last_splice_code_type", -1);
      // Stored codes use the saveSpliceMode encoding: 0 means none, 1 means the first option and 2
      // means the second. This only sets the checkboxes; spliceMode and the picture flags come
      // from populatePics.
      switch (cachedSpliceMode) {
        case 0:
          firstSpliceCheckBox.setChecked(false);
          secondSpliceCheckBox.setChecked(false);
          break;
        case 2:
          firstSpliceCheckBox.setChecked(false);
          // The second box is checked only if its option is visible, which it always is here since
          // the single-video case was handled above.
          secondSpliceCheckBox.setChecked(
              secondSpliceOption.getVisibility() == View.VISIBLE);
          break;
        case 1:
          // If the first option is hidden because the activity is not the user's own, a stored
          // first-option choice falls back to the second option.
          if (firstSpliceOption.getVisibility() == View.VISIBLE) {
            firstSpliceCheckBox.setChecked(true);
            secondSpliceCheckBox.setChecked(false);
          } else {
            firstSpliceCheckBox.setChecked(false);
            secondSpliceCheckBox.setChecked(true);
          }
          break;
        case -1: // 没有缓存，按默认逻辑勾选
          // With nothing stored, the first visible option is checked, first option before second.
          if (firstSpliceOption.getVisibility() == View.VISIBLE) {
            firstSpliceCheckBox.setChecked(true);
            secondSpliceCheckBox.setChecked(false);
          } else if (secondSpliceOption.getVisibility() == View.VISIBLE) {
            firstSpliceCheckBox.setChecked(false);
            secondSpliceCheckBox.setChecked(true);
          }
          break;
        // Any other stored value leaves the checkboxes as they are.
        default:
          break;
      }
    }

    // 设置监听事件处理拼接模式
    firstSpliceOption.setOnClickListener(this::toggleFirstSplice);
    secondSpliceOption.setOnClickListener(this::toggleSecondSplice);
  }

  /** 点击第一个规格选项 */
  private void toggleFirstSplice(View view) {
    // 如果当前选中的是单个视频，显示提示并不进行选择
    if (selectedPics.size() == 1 && selectedPics.get(0).isVideo()) {
      ToastUtils.showToastById(ShareStrings.videoSpliceUnsupported);
      return;
    }
    boolean currentFirst = firstSpliceCheckBox.isChecked();
    // 切换第一个规格，第二个设为非选中
    firstSpliceCheckBox.setChecked(!currentFirst);
    secondSpliceCheckBox.setChecked(false);
    // Tapping an unchecked first option gives mode 0; tapping it when checked gives -1, so no
    // image is marked.
    spliceMode = currentFirst ? -1 : 0;
    applySpliceMode(spliceMode);
  }

  /** 点击第二个规格选项 */
  private void toggleSecondSplice(View view) {
    // 如果当前选中的是单个视频，显示提示并不进行选择
    if (selectedPics.size() == 1 && selectedPics.get(0).isVideo()) {
      ToastUtils.showToastById(ShareStrings.videoSpliceUnsupported);
      return;
    }
    boolean currentFirst = secondSpliceCheckBox.isChecked();
    // 切换第二个规格，第一个设为非选中
    secondSpliceCheckBox.setChecked(!currentFirst);
    firstSpliceCheckBox.setChecked(false);
    // Same toggle as the first option, but it selects mode 1; the two options are never checked at
    // once.
    spliceMode = currentFirst ? -1 : 1;
    applySpliceMode(spliceMode);
  }

  public final void syncSpliceFromPics() {
    int sortOrder = -1;
    int spliceCount = 0;

    // Takes the sort order of the last cover picture found; applySpliceMode marks at most one
    // cover, so normally only one counts.
    for (PicItem pic : allPics) {
      if (pic.isCover() && pic.getSortOrder() != -1) {
        spliceCount++;
        sortOrder = pic.getSortOrder();
      }
    }

    // With no cover picture, both boxes are cleared and the mode becomes -1, which is stored as
    // code 0.
    if (spliceCount == 0) {
      firstSpliceCheckBox.setChecked(false);
      secondSpliceCheckBox.setChecked(false);
      spliceMode = -1;
    } else {
      firstSpliceCheckBox.setChecked(sortOrder == 0);
      secondSpliceCheckBox.setChecked(sortOrder == 1);
      spliceMode = sortOrder;
    }
    // The result is stored, so a reorder in the viewer also changes what the next dialog starts
    // with.
    saveSpliceMode(spliceMode);
  }

  public final void updateCountAndPics() {
    // Needs countText and picAdapter, so it only works after onCreate in the picture modes.
    String countStr = "(" + selectedPics.size() + "/" + allPics.size() + ")";
    countText.setText(countStr);
    picAdapter.setSelectedCount(selectedPics.size());
  }

  public final void initialize(Context context, int mode, ShareInfo info, ShareInfo secondaryInfo,
                          List<ShareChannel> channelList, List<ActionItem> actionList,
                          boolean showTransfer, boolean transferOn, OperationHandler<OperationItem> opHandler,
                          ChannelHandler<ShareChannel> chHandler, Supplier<String> textProvider, GalleryTaskRunnable runnable) {
    // New lists are made on every call, so anything from an earlier call is dropped before the
    // arguments are copied in.
    allPics = new ArrayList<>();
    selectedPics = new ArrayList<>();
    channels = new ArrayList<>();
    actionItems = new ArrayList<>();
    spliceMode = -1;
    tipEnabled = true;
    dismissCallback = null;

    this.context = context;
    this.shareMode = mode;
    this.shareInfo = info;
    this.secondaryShareInfo = secondaryInfo;
    // The given lists are copied into new lists, so adding to or removing from the caller's lists
    // later does not change this dialog.
    channels.addAll(channelList);
    actionItems.addAll(actionList);
    this.hasTransfer = showTransfer;
    this.transferChecked = transferOn;
    this.operationHandler = opHandler;
    this.channelHandler = chHandler;
    this.textSource = textProvider;
    this.dismissCallback = runnable;

    if (mode == 0) {
      // Pictures are built only in mode 0; in other modes allPics stays empty.
      populatePics(info);
    }

    // The layout is set here, before onCreate, which looks up views in it.
    setContentView(LayoutIds.sharePopupWindow);
    getWindow().findViewById(ShareViewIds.bottomSheet)
        .setBackgroundResource(ColorIds.popupBackground);
  }

  public final void populatePics(ShareInfo info) {
    List<String> goodsIds = info.getGoodsIdList();
    PicItem videoItem = null;

    // A video, if present, is always the first item in allPics and is typed 1, with its thumbnail
    // as the local path or an empty string when there is none.
    if (!TextUtils.isEmpty(info.getVideoPath())) {
      videoItem = new PicItem();
      String localPath = TextUtils.isEmpty(info.getVideoThumbnail()) ? "" : info.getVideoThumbnail();
      videoItem.setLocalPath(localPath);
      videoItem.setPicType(1);
      videoItem.setUploadUrl(info.getVideoPath());
      videoItem.setFileId(info.getMomentId());
      videoItem.setMediaId(info.getKttActivityNo());
      allPics.add(videoItem);
      if (!TextUtils.isEmpty(videoItem.getPreviewPath())) {
        // A goods id matching the video is removed from the list getGoodsIdList returned, and only
        // then is the video pre-selected.
        boolean removed = goodsIds.remove(videoItem.getPreviewPath());
        if (removed) {
          videoItem.setChecked(true);
          selectedPics.add(videoItem);
        }
      }
    }

    List<String> imagePaths = info.getImagePaths();
    if (imagePaths != null && imagePaths.size() != 0) {
      int savedGroupCode = MMKV.getGlobalConfigForScene(MMKV.SCENE.SHARE)
          .readInt("pic_last_splice_code_type", -1);
      boolean ownActivity = ShareUtil.isOwnActivity(info.getUin(), info.getKttActivityNo());
      // 根据上次保存的规格决定首张图片的拼接方式
      int displayMode;
      // The stored code picks the mode for the first image: none stored or first option gives 0
      // for the user's own activity and 1 otherwise, second option gives 1, and any other code,
      // including 0, gives -1.
      switch (savedGroupCode) {
        case -1:
        case 1:
          displayMode = ownActivity ? 0 : 1;
          break;
        case 2:
          displayMode = 1;
          break;
        default:
          displayMode = -1;
          break;
      }
      // spliceMode changes only when there are images; with none it keeps its earlier value.
      spliceMode = displayMode;

      for (String imagePath : imagePaths) {
        PicItem pic = new PicItem();
        pic.setLocalPath(imagePath);
        pic.setFileId(info.getMomentId());
        pic.setObjectKey(info.getUin());
        pic.setPreviewPath(info.getGoodsExternalId());
        pic.setMediaId(info.getKttActivityNo());
        // Only the first image can become the cover: for example with mode 1 the first image gets
        // cover true and sort order 1, later images get cover false with sort order 1.
        if (displayMode != -1) {
          pic.setCover(true);
          pic.setSortOrder(spliceMode);
          displayMode = -1;
        } else {
          pic.setCover(false);
          pic.setSortOrder(spliceMode);
        }

        allPics.add(pic);
        if (!TextUtils.isEmpty(pic.getLocalPath()) && goodsIds.remove(pic.getLocalPath())
                && videoItem == null) {
          pic.setChecked(true);
          selectedPics.add(pic);
        }
      }
    }
    // Renumbers whatever was pre-selected so positions exist before selectDefaultPics and
    // applySpliceMode read them.
    refreshPicIndexes();
  }

  private void onTransferChanged(CompoundButton button, boolean isChecked) {
    // Only stores the switch state; the choice of ShareInfo is made later, in resolveShareInfo.
    transferChecked = isChecked;
  }

  // 拿到当前的 shareInfo，主要有更新后的 textSource 文字
  public final ShareInfo resolveShareInfo() {
    // In mode 1 the current text from textSource is copied into the primary ShareInfo, and into
    // the secondary one too when the transfer switch is shown, so both carry the latest text.
    if (shareMode == 1 && textSource != null) {
      String text = textSource.get();
      shareInfo.setSingleImagePath(text);
      if (hasTransfer && secondaryShareInfo != null) {
        secondaryShareInfo.setSingleImagePath(text);
      }
    }

    // The secondary info is used only when the switch is shown, turned off and a secondary info
    // exists; for example, shown and on gives the primary, shown and off gives the secondary, and
    // hidden always gives the primary.
    return (hasTransfer && !transferChecked && secondaryShareInfo != null)
        ? secondaryShareInfo
        : shareInfo;
  }

  /** 根据分享渠道信息处理分享事件 */
  public final void dispatchItemAction(ActionItem item) {
    ShareInfo info = resolveShareInfo();
    if (item instanceof OperationItem) {
      // The handlers get the whole allPics list, not only the selection; the selection is carried
      // by each item's checked state and position.
      operationHandler.handle((OperationItem) item, shareMode, allPics, info, transferChecked,
          callbackListener);
    } else if (item instanceof ShareChannel) {
      // resolveShareInfo is called again here, so in mode 1 the text supplier is read a second
      // time before the channel handler runs.
      channelHandler.handle((ShareChannel) item, shareMode, allPics, resolveShareInfo(),
          transferChecked, callbackListener);
      // 记录最近点击的分享渠道
      int code = item.type;
      // Types 60 and 61 are not stored; every other channel type overwrites
      // action_item_latest_click, a different key from the one onChannelClick writes.
      if (code != 60 && code != 61) {
        MMKV configForScene = MMKV.getGlobalConfigForScene(MMKV.SCENE.SHARE);
        configForScene.putInt("action_item_latest_click", item.type);
      }
    }
  }

  public final void handleActionItem(ActionItem item) {
    // 活动归属者不是当前用户且允许提示时，弹出帮卖提示
    if (!TextUtils.isEmpty(shareInfo.getActivityOwnerUserNo()) &&
        (!TextUtils.equals(shareInfo.getActivityOwnerUserNo(), KttAppInfo.getProxyNo()))
        && tipEnabled) {
      String ownerName = shareInfo.getActivityOwnerName();
      IxviLinTipDialog tipDialog = IxviLinTipDialog.Companion.create(context);
      tipDialog.setMessage(AppContextHolder.getContext().getString(ShareStrings.ixviLinTipTitle),
          String.format(AppContextHolder.getContext()
              .getString(ShareStrings.ixviLinTipContent), ownerName));
      tipDialog.setDismissOnContentClick(true);
      tipDialog.setContentClickListener(this::disableTip);
      // A helper-sale status of 1 offers opening the chain; any other status offers the chain
      // detail page instead.
      boolean isIxviLin = shareInfo.getIxviLinStatus() == 1;
      if (isIxviLin) {
        tipDialog.setLeftButton(
            AppContextHolder.getContext().getString(ShareStrings.ixviLinOpenChain),
            this::shareViaSystem);

      } else {
        tipDialog.setLeftButton(
            AppContextHolder.getContext().getString(ShareStrings.ixviLinChainDetail),
            this::openChainDetail);
      }
      tipDialog.setRightButton(
          AppContextHolder.getContext().getString(ShareStrings.ixviLinContinueShare),
          v -> onActionItemSelected(item, v));
      tipDialog.show();
      // While the tip is showing nothing is dispatched; sharing happens only through the tip's
      // continue button.
      return;
    }
    dispatchItemAction(item);
  }
}
