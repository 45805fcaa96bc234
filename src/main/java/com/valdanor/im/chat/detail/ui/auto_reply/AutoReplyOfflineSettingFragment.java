/*
 * Lets the user edit an offline auto-reply made of text, up to a limit of pictures, up to five
 * FAQs and one linked activity, starting from an AutoReplyConfig passed in the fragment arguments.
 * setUpView wires the widgets and then refreshUi fills them from that config. FAQ picking and
 * goods picking happen on other routed pages, and their results come back as EventBus events that
 * are matched against the request object this fragment sent. Saving first uploads any pictures. It
 * then sends a create request when the config has no reply id, or an update request otherwise, and
 * closes the page on success.
 */
package com.valdanor.im.chat.detail.ui.auto_reply;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valdanor.im.base.ApiEventListener;
import com.valdanor.im.chat.R;
import com.valdanor.im.chat.detail.ui.PickPictureDialog;
import com.valdanor.im.chat.utils.ChatUtils;
import com.valdanor.im.common.utils.CollectionUtils;
import com.valdanor.im.common.utils.ResourceUtils;
import com.valdanor.im.doraemon.DoraemonTools;
import com.valdanor.im.image.entity.LocalMedia;
import com.valdanor.im.logger.Log;
import com.valdanor.im.sdk.ImServices;
import com.valdanor.im.uikit.base.BaseFragment;
import com.valdanor.kuaituantuan.baseview.util.ItemTouchCallback;
import com.valdanor.kuaituantuan.common.utils.CollectionUtils2;
import com.valdanor.kuaituantuan.common.utils.DateTimeUtils2;
import com.valdanor.kuaituantuan.common.utils.PriceFormatUtils;
import com.valdanor.kuaituantuan.common.utils.ToastUtils;
import com.valdanor.kuaituantuan.data.service.AutoReplyActivityInfo;
import com.valdanor.kuaituantuan.data.service.AutoReplyConfig;
import com.valdanor.kuaituantuan.data.service.CreateAutoReplyConfigReq;
import com.valdanor.kuaituantuan.data.service.KttFaqInfo;
import com.valdanor.kuaituantuan.data.service.UpdateAutoReplyConfigReq;
import com.valdanor.router.Router;
import com.valdanor.router.annotation.Route;

import app.info.KttAppInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route("auto_reply_offline_setting_page")
public class AutoReplyOfflineSettingFragment extends BaseFragment {
  /**
   * Used as the log tag for every Log.i call in this fragment.
   */
  private static final String TAG = "AutoReplyOfflineSettingFragment";
  /**
   * Passed as the selection limit to the FAQ picker page, so at most five FAQs can be chosen.
   */
  private static final int MAX_FAQ_SIZE = 5;

  /**
   * Holds the activity currently linked to the reply, or null when none is linked. It is written
   * only by updateActivityFeedsLayout and read when building the save request.
   */
  private AutoReplyActivityInfo mAutoReplyActivityInfo;
  /**
   * Comes from the "auto_reply_config" argument. setUpView closes the page when it is null, so
   * every later method relies on it being set.
   */
  private AutoReplyConfig mAutoReplyConfig;
  private View mAddPictureView;
  private EditText mReplyContentEt;
  private RecyclerView mImageListRv;
  private View mActionView;
  private AutoReplyImageListAdapter mImageListAdapter;
  private TextView mAddFaqTv;
  private RecyclerView mFaqListRv;
  private AutoReplyFaqListAdapter mFaqListAdapter;
  private TextView mReorderFaqTv;
  private View mReorderFaqView;
  private TextView mReorderFaqOkTv;
  private TextView mReorderFaqCancelTv;
  private CheckBox mSyncFaqCb;
  private TextView mSyncFaqTv;
  private View mSaveEnableView;
  private TextView mSaveEnableTv;
  private TextView mSaveTv;
  private TextView mDisableTv;
  private TextView mStateTv;
  private TextView mSelectGoodsTv;
  private View mActivityFeedsView;
  /**
   * Replaced on each goods-picker launch, so a result carrying an older request id is ignored.
   */
  private SelectFeedsRequest mSelectFeedsRequest;
  /**
   * Rebuilt on each add-FAQ click with the ids already in the list, and compared against the id of
   * each incoming FAQ result.
   */
  private SelectFaqRequest mSelectFaqRequest;
  protected TextView mTitleTv;
  private View mBackView;

  @Override
  public int getLayoutId() {
    return R.layout.chat_auto_reply_offline_setting;
  }

  @Override
  public boolean enableLightMode() {
    return true;
  }

  @Override
  public boolean needEventBus() {
    return true;
  }

  /**
   * These values are sent as replyStatus. The save buttons pass the literals 2 and 1, which equal
   * these constants.
   */
  private static final int ENABLE_REPLY_STATUS = 2;
  private static final int DISABLE_REPLY_STATUS = 1;

  @Override
  public void initView() {
    mTitleTv = findViewById(R.id.tv_title);
    mBackView = findViewById(R.id.ll_back);
    mBackView.setOnClickListener(v -> safetyFinish());
    mImageListRv = findViewById(R.id.rv_image_list);
    mAddPictureView = findViewById(R.id.ll_add_picture);
    mReplyContentEt = findViewById(R.id.et_reply_message_text);

    mStateTv = findViewById(R.id.tv_text_stat);

    mSaveEnableView = findViewById(R.id.ll_save_enable);
    mActionView = findViewById(R.id.ll_action);
    mSaveEnableTv = findViewById(R.id.tv_save_enable);
    mSaveTv = findViewById(R.id.tv_save);
    mDisableTv = findViewById(R.id.tv_disable);
    mAddFaqTv = findViewById(R.id.tv_add_faq);
    mReorderFaqTv = findViewById(R.id.tv_faq_reorder);
    mReorderFaqOkTv = findViewById(R.id.tv_faq_reorder_ok);
    mReorderFaqCancelTv = findViewById(R.id.tv_faq_reorder_cancel);
    mReorderFaqView = findViewById(R.id.ll_faq_reorder);
    mFaqListRv = findViewById(R.id.rv_faq_list);
    mSyncFaqCb = findViewById(R.id.cb_sync_faq);
    mSyncFaqTv = findViewById(R.id.tv_sync_faq);
    mSelectGoodsTv = findViewById(R.id.tv_select_goods);
    mActivityFeedsView = findViewById(R.id.ll_activity_feeds);
  }

  /**
   * FAQ 选择结果回调
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onRecvSelectFaqResult(SelectFaqResult result) {
    Log.i(TAG, "onRecvSelectFaqResult, %s", result);
    // Drops results meant for another requester by comparing ids against the last request this
    // fragment sent.
    if (result.getRequestId() != mSelectFaqRequest.getRequestId()) {
      return;
    }
    List<KttFaqInfo> faqInfoList = result.getFaqInfoList();

    updateFaqList(faqInfoList);
  }

  /**
   * 选品请求回调
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onRecvSelectFeedsResult(SelectFeedsResult result) {
    Log.i(TAG, "onRecvSelectFeedsResult, %s", result);
    // Same id check as for FAQ results, so only the most recent goods request is applied.
    if (result.getRequestId() != mSelectFeedsRequest.getRequestId()) {
      return;
    }
    AutoReplyActivityInfo info = result.getInfo();
    updateActivityFeeds(info);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onRecvUpdateFaqResult(UpdateFaqResult result) {
    Log.i(TAG, "onRecvUpdateFaqResult, %s", result);
    // The adapter applies the edit or delete first. A copy of its data is then fed back through
    // updateFaqList so the visibility, the count label and the sync checkbox match the new size.
    mFaqListAdapter.updateList(result.getFaqInfo(), result.isDelete());
    updateFaqList(new ArrayList<>(mFaqListAdapter.getData()));
  }

  @Override
  public void setUpView() {
    mTitleTv.setText(R.string.chat_auto_reply_offline_title);
    mTitleTv.setTypeface(Typeface.DEFAULT_BOLD);

    // Expects the caller to put a serializable AutoReplyConfig under this key.
    mAutoReplyConfig = (AutoReplyConfig) requireArguments().getSerializable("auto_reply_config");
    Log.i(TAG, "setUpView, mAutoReplyConfig:%s", mAutoReplyConfig);

    // Returns before any adapter is created or any listener is attached, so nothing below runs
    // without a config.
    if (null == mAutoReplyConfig) {
      safetyFinish();
      return;
    }

    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL,
        false);
    mImageListRv.setLayoutManager(linearLayoutManager);
    mImageListAdapter = new AutoReplyImageListAdapter(new ArrayList<>());
    mImageListRv.setAdapter(mImageListAdapter);
    mAddPictureView.setOnClickListener(v -> {
      pickPicture();
    });
    // Removing a picture can bring the adapter back under its limit, so the add button is shown
    // again.
    mImageListAdapter.setListener(uri -> {
      mImageListAdapter.removeItem(uri);
      updateAddPictureView();
    });
    mImageListAdapter.setExtraListener(this::previewImage);

    mAddFaqTv.setOnClickListener(v -> {
      // The ids already shown are handed to the picker, together with MAX_FAQ_SIZE as the limit.
      List<String> faqIds = mFaqListAdapter.getFaqIds();
      mSelectFaqRequest = new SelectFaqRequest(faqIds);
      mSelectFaqRequest.setLimit(MAX_FAQ_SIZE);
      Router.build("auto_reply_faq_list_page").with("params_key_selected_faq_request",
          mSelectFaqRequest).go(getActivity());
    });
    LinearLayoutManager faqLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,
        false);
    mFaqListRv.setLayoutManager(faqLinearLayoutManager);
    mFaqListAdapter = new AutoReplyFaqListAdapter(new ArrayList<>());
    mFaqListRv.setAdapter(mFaqListAdapter);
    mFaqListAdapter.setListener(info -> {
      // Marks the item as removable before opening the manage page. The manage page's answer
      // arrives later as an UpdateFaqResult.
      info.setRequestRemove(true);
      Router.build("auto_reply_manage_faq_page").with("key_auto_reply_faq_item",
          info).go(getActivity());
    });

    mReorderFaqTv.setOnClickListener(v -> updateReorderStatus(true));
    mReorderFaqOkTv.setOnClickListener(v -> updateReorderStatus(false));
    // Ends reorder mode first, then asks the adapter to cancel the drag.
    mReorderFaqCancelTv.setOnClickListener(v -> {
      updateReorderStatus(false);
      mFaqListAdapter.cancelDrag();
    });

    // The FAQ adapter serves as the drag callback, so rows can be moved by touch while reorder
    // mode is on.
    ItemTouchCallback callback = new ItemTouchCallback(mFaqListAdapter);
    ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
    itemTouchHelper.attachToRecyclerView(mFaqListRv);
    // Both save buttons use ENABLE_REPLY_STATUS. Which of them is on screen depends on
    // updateState.
    mSaveEnableTv.setOnClickListener(v -> {
      updateConfig(2);
    });

    mSaveTv.setOnClickListener(v -> {
      updateConfig(2);
    });

    mDisableTv.setOnClickListener(v -> {
      updateConfig(1);
    });

    mSyncFaqTv.setOnClickListener(v -> {
      updateSyncFaq();
    });

    mSelectGoodsTv.setOnClickListener(v -> {
      goSelectGoods();
    });
    // Runs only after both adapters exist, because refreshUi fills them.
    refreshUi();
  }

  private void pickPicture() {

    // The adapter's remaining limit bounds how many pictures the dialog lets the user choose.
    int limit = mImageListAdapter.getLimit();

    PickPictureDialog pickPictureDialog = new PickPictureDialog(getActivity(), limit, result -> {
      mImageListAdapter.addList(LocalMedia.toPathList(result));
      updateAddPictureView();
    });
    pickPictureDialog.show();
  }

  private void previewImage(String selected) {
    // The preview uses a snapshot of the current paths. If the selected path is not in that list,
    // indexOf returns -1.
    ArrayList<String> list = new ArrayList<>(mImageListAdapter.getData());
    int currentIndex = list.indexOf(selected);
    ChatUtils.previewImageList(getActivity(), list, currentIndex);
  }

  private void goSelectGoods() {
    mSelectFeedsRequest = new SelectFeedsRequest();
    Router.build("activity_feeds_list_page").with("params_key_select_request",
        mSelectFeedsRequest).go(getActivity());
  }

  private void updateSyncFaq() {
    // Tapping the label flips the checkbox.
    mSyncFaqCb.setChecked(!mSyncFaqCb.isChecked());
  }

  private void refreshUi() {
    mReplyContentEt.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        updateState();
      }
    });
    // 输入框获得焦点时由其自身处理滑动，避免被父布局拦截
    mReplyContentEt.setOnTouchListener((v, event) -> {
      if (mReplyContentEt.hasFocus()) {
        v.getParent().requestDisallowInterceptTouchEvent(true);
        // Lifting the finger hands interception back to the parent. Every touch returns false, so
        // the EditText still handles it.
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
          v.getParent().requestDisallowInterceptTouchEvent(false);
          return false;
        }
      }
      return false;
    });
    // setText fires afterTextChanged, which calls updateState. When there is no saved text,
    // updateState is called directly so the counter and the action views are still set up.
    if (!TextUtils.isEmpty(mAutoReplyConfig.getTextContent())) {
      mReplyContentEt.setText(mAutoReplyConfig.getTextContent());
    } else {
      updateState();
    }
    if (!CollectionUtils.isEmpty(mAutoReplyConfig.getImgList())) {
      mImageListAdapter.addList(mAutoReplyConfig.getImgList());
    }

    // Restores the saved FAQs, which also sets the count label and the sync checkbox state.
    updateFaqList(mAutoReplyConfig.getFaqList());

    // Starts outside reorder mode and chooses which reorder controls are visible for the loaded
    // FAQ list.
    updateReorderStatus(false);
    updateAddPictureView();
    updateActivityFeeds(mAutoReplyConfig.getActivityInfo());
  }

  private void updateActivityFeeds(AutoReplyActivityInfo info) {
    // Always toggles between the "select goods" entry and the activity card, and stores info,
    // before the null check below.
    updateActivityFeedsLayout(info);
    if (info == null) {
      return;
    }

    TextView activityTitleTv = mActivityFeedsView.findViewById(R.id.tv_activity_title);
    TextView createdAtTv = mActivityFeedsView.findViewById(R.id.tv_created_at);
    TextView yuanTv = mActivityFeedsView.findViewById(R.id.tv_yuan);
    LinearLayout imageListLayout = mActivityFeedsView.findViewById(R.id.ll_image_list);
    // Clears the thumbnails from any earlier activity so they don't pile up when the activity is
    // changed.
    imageListLayout.removeAllViews();

    activityTitleTv.setText(info.getActivityTitle());

    DateTimeUtils2 dt = DateTimeUtils2.INSTANCE;
    String formatTime = dt.formatTimeAgo(info.getCreatedAt());
    createdAtTv.setText(formatTime);

    // Prices are cast to long before formatting, so any fraction is dropped.
    String priceStr = PriceFormatUtils.formatPriceRange((long) info.getGoodsMinPrice(), (long) info.getGoodsMaxPrice());
    yuanTv.setText(priceStr);

    if (CollectionUtils2.isEmpty(info.getGoodsPicList())) {
      imageListLayout.setVisibility(View.GONE);
    } else {
      imageListLayout.setVisibility(View.VISIBLE);
      // At most max + 1 thumbnails are added, and only the first max are compact. For example,
      // with five pictures, indices 0 and 1 are added as compact, index 2 is added as not compact,
      // and indices 3 and 4 are skipped.
      int max = 2;
      int size = info.getGoodsPicList().size();
      for (int i = 0; i < size; i++) {
        boolean compact = i < max ? true : false;
        if (i < max + 1) {
          ActivityFeedsHelper.addImage(mContext, info.getGoodsPicList().get(i), compact, imageListLayout);
        }
      }
    }

    TextView updateTv = mActivityFeedsView.findViewById(R.id.tv_update);
    TextView deleteTv = mActivityFeedsView.findViewById(R.id.tv_delete);
    // Opens the goods picker with a fresh request. The result replaces the card through
    // onRecvSelectFeedsResult.
    updateTv.setOnClickListener(v -> {
      goSelectGoods();
    });
    deleteTv.setOnClickListener(v -> {
      // Only unlinks the activity locally by nulling mAutoReplyActivityInfo, so the next save
      // sends an empty activity number.
      updateActivityFeedsLayout(null);
    });

  }

  private void updateActivityFeedsLayout(AutoReplyActivityInfo info) {
    if (info == null) {
      mSelectGoodsTv.setVisibility(View.VISIBLE);
      mActivityFeedsView.setVisibility(View.GONE);
    } else {
      mSelectGoodsTv.setVisibility(View.GONE);
      mActivityFeedsView.setVisibility(View.VISIBLE);
    }
    mAutoReplyActivityInfo = info;
  }

  private void updateConfig(int replyStatus) {
    // An empty reply is rejected for both enable buttons. Disabling is allowed with empty text,
    // because the update path then sends the stored text instead.
    if (TextUtils.isEmpty(mReplyContentEt.getText().toString()) && replyStatus != DISABLE_REPLY_STATUS) {
      ToastUtils.showToastMessage(ResourceUtils.getString(R.string.chat_auto_reply_not_setting_toast));
      return;
    }

    preUploadImageList(replyStatus);
  }

  private void preUploadImageList(int replyStatus) {

    // With no pictures, the config is saved right away with a null image list. Otherwise the list
    // the upload returns is what gets saved.
    List<String> imageList = mImageListAdapter.getData();
    if (CollectionUtils.isEmpty(imageList)) {
          updateConfig(replyStatus, null);
    } else {
      ApiEventListener<List<String>> eventListener = DoraemonTools.newCallback(new ApiEventListener<List<String>>() {
        @Override
        public void onException(int errorCode, String errorMessage) {
          // If the upload fails, the save stops here and no config request is sent.
          ToastUtils.showToastMessage(ResourceUtils.getString(R.string.chat_auto_reply_update_failed_of_image));
        }

        @Override
        public void onProgress(Object obj, int progress) {

        }

        @Override
        public void onDataReceived(List<String> imageList) {

          updateConfig(replyStatus, imageList);
        }
      }, ApiEventListener.class, getActivity());

      ImServices.getConvService().uploadImageList(imageList, eventListener);
    }
  }

  private void updateConfig(int replyStatus, List<String> imageList) {
    // The reply id decides the request type: an empty id means the config doesn't exist yet, so a
    // create is sent. Note that the create request has no status field.
    String replyId = mAutoReplyConfig.getReplyId();
    String content = mReplyContentEt.getText().toString();

    List<String> faqIds = mFaqListAdapter.getFaqIds();
    boolean syncFaq = mSyncFaqCb.isChecked();
    // When no activity is linked, an empty string is sent rather than null.
    String activityNo = mAutoReplyActivityInfo != null ? mAutoReplyActivityInfo.getActivityNo() : "";
    if (TextUtils.isEmpty(replyId)) {
      CreateAutoReplyConfigReq req = new CreateAutoReplyConfigReq(
          mAutoReplyConfig.getReplyScene(),
          KttAppInfo.getProxyNo(),
          content,
          imageList,
          activityNo, syncFaq, faqIds);

      ApiEventListener<Void> eventListener = DoraemonTools.newCallback(new ApiEventListener<Void>() {
        @Override
        public void onException(int errorCode, String errorMessage) {
          ToastUtils.showToastMessage(errorMessage);
        }

        @Override
        public void onProgress(Object obj, int progress) {

        }

        @Override
        public void onDataReceived(Void data) {
          ToastUtils.showToastMessage(ResourceUtils.getString(R.string.chat_auto_reply_create_success));
          // The page closes only after the server accepts the request. On error the page stays
          // open and shows the server message.
          delayFinish();
        }
      }, ApiEventListener.class, getActivity());

      ImServices.getConvService().createAutoReplyConfig(req, eventListener);
    } else {
      String replyContent = content;
      // Disabling keeps the server-side text unchanged by resending the config's original text
      // rather than what is in the edit box.
      if (replyStatus == DISABLE_REPLY_STATUS) {
        replyContent = mAutoReplyConfig.getTextContent();
      }
      UpdateAutoReplyConfigReq req = new UpdateAutoReplyConfigReq(
          replyId,
          replyStatus,
          replyContent,
          imageList,
          activityNo, syncFaq, faqIds);

      ApiEventListener<Void> eventListener = DoraemonTools.newCallback(new ApiEventListener<Void>() {
        @Override
        public void onException(int errorCode, String errorMessage) {
          ToastUtils.showToastMessage(errorMessage);
        }

        @Override
        public void onProgress(Object obj, int progress) {

        }

        @Override
        public void onDataReceived(Void data) {
          ToastUtils.showToastMessage(ResourceUtils.getString(R.string.chat_auto_reply_update_success));
          delayFinish();
        }
      }, ApiEventListener.class, getActivity());

      ImServices.getConvService().updateAutoReplyConfig(req, eventListener);
    }
  }

  private void updateFaqList(List<KttFaqInfo> faqInfoList) {
    int size = 0;
    // A non-empty list shows the list and sets size. An empty or null list hides it, gives the
    // adapter an empty list and unchecks sync.
    if (!CollectionUtils.isEmpty(faqInfoList)) {
      mFaqListRv.setVisibility(View.VISIBLE);
      mFaqListAdapter.addList(faqInfoList);
      size = faqInfoList.size();
    } else {
      mFaqListRv.setVisibility(View.GONE);
      mFaqListAdapter.addList(new ArrayList<>());
      mSyncFaqCb.setChecked(false);
    }
    // Syncing FAQs can only be ticked while at least one FAQ is present. The label shows the
    // current count, for example "3" after picking three FAQs.
    mSyncFaqCb.setEnabled(size != 0);
    mAddFaqTv.setText(ResourceUtils.getString(R.string.chat_auto_reply_add_faq, size));
  }

  private void updateReorderStatus(boolean dragStatus) {
    List<KttFaqInfo> data = mFaqListAdapter.getData();
    // With no FAQs, both the reorder entry and the ok/cancel bar are hidden, and the adapter's
    // drag mode is left untouched.
    if (CollectionUtils.isEmpty(data)) {
      mReorderFaqTv.setVisibility(View.GONE);
      mReorderFaqView.setVisibility(View.GONE);
    } else {
      // In drag mode the reorder entry is swapped for the ok/cancel bar. Leaving drag mode swaps
      // them back.
      if (dragStatus) {
        mReorderFaqTv.setVisibility(View.GONE);
        mReorderFaqView.setVisibility(View.VISIBLE);
      } else {
        mReorderFaqTv.setVisibility(View.VISIBLE);
        mReorderFaqView.setVisibility(View.GONE);
      }
      mFaqListAdapter.startDrag(dragStatus);
    }
  }

  private void updateAddPictureView() {
    // A remaining limit of zero or less hides the add button. Picking and removing pictures both
    // call this to refresh it.
    if (mImageListAdapter.getLimit() <= 0) {
      mAddPictureView.setVisibility(View.GONE);
    } else {
      mAddPictureView.setVisibility(View.VISIBLE);
    }
  }

  private void updateState() {
    String content = mReplyContentEt.getText().toString();

    // The counter is filled with the current character count of the edit box.
    String sb = ResourceUtils.getString(R.string.chat_auto_reply_edit_msg_max_tip,
        content.length());
    mStateTv.setText(sb);

    // An enabled config shows the action row, which holds the save and disable buttons. A disabled
    // config shows only the single save-and-enable button.
    if (mAutoReplyConfig.isEnable()) {
      mActionView.setVisibility(View.VISIBLE);
      mSaveEnableView.setVisibility(View.GONE);
    } else {
      mActionView.setVisibility(View.GONE);
      mSaveEnableView.setVisibility(View.VISIBLE);
    }

  }

}
