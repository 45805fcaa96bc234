/*
 * Dialog showing one image from a DialogInfoResp. The constructor reads the image URL and jump
 * target. onCreate then inflates the layout, records an impression, loads the image with Glide and
 * wires the buttons. The close button only dismisses. When a jump target exists, tapping the image
 * records a click, passes the toast name and page sn to the view model's consumeDialog, dismisses
 * the dialog and routes to the target. Touches outside the dialog do not close it.
 */
package com.valdanor.kuaituantuan.home;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.baseview.SafeDialog;
import com.valdanor.kuaituantuan.home.service.DialogImageInfo;
import com.valdanor.kuaituantuan.home.service.DialogInfoResp;
import com.valdanor.pinduoduo.glide.GlideUtils;
import com.valdanor.router.Router;

import event.tracking.EventTracker;

public class ImageRouterDialog extends SafeDialog {
   public Context context;

   public ImageView closeButton;
   public ImageView jumpButton;
   public String imageUrl;
   public String targetRouter;
   public String toastName;
   public String pageSn;
   public String pageId;
   public DialogViewModel viewModel;

   public ImageRouterDialog(@NonNull Context context) {
      // Both the one-argument and the data constructors end up applying StyleIds.styleFirst as the
      // theme.
      this(context, StyleIds.styleFirst);
   }

   public ImageRouterDialog(@NonNull Context context, @NonNull DialogInfoResp dialogInfoResp, String pageSn, String pageId, DialogViewModel viewModel) {
      this(context);
      this.context = context;
      this.pageSn = pageSn;
      this.pageId = pageId;
      this.viewModel = viewModel;
      this.toastName = dialogInfoResp.getToastName();
      DialogImageInfo imageInfo = dialogInfoResp.getImage();
      PLog.i("ImageRouterDialog", "resp:%s, imageInfo:%s", dialogInfoResp, imageInfo);
      // With a null image or an empty image URL, imageUrl and targetRouter stay null, so onCreate
      // attaches no jump listener.
      if (imageInfo != null && !TextUtils.isEmpty(imageInfo.getImage())) {
         this.imageUrl = imageInfo.getImage();
         this.targetRouter = imageInfo.getJumpUrl();
         PLog.i("ImageRouterDialog", "bindData, imageUrl:%s, targetRouter:%s", this.imageUrl, this.targetRouter);
      }

   }

   public ImageRouterDialog(@NonNull Context context, int themeResId) {
      super(context, themeResId);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(LayoutIds.imageDialog);
      PLog.i("ImageRouterDialog", "onCreate");
      this.setCanceledOnTouchOutside(false);
      this.closeButton = this.findViewById(ViewIds.imageClose);
      this.jumpButton = this.findViewById(ViewIds.imageContent);
      this.closeButton.setOnClickListener((view) -> {
         this.onCloseClick(view);
      });
      // Impression and click events share element sn 6671167 and the same three params, differing
      // only in their op type.
      EventTracker.newEventBuilder().putParam("page_sn", this.pageSn).putParam("page_id", this.pageId).putParam("toast_name", this.toastName).pageElementSn(6671167).opImpression().track();
      // the image only navigates when a jump target was delivered
      if (!TextUtils.isEmpty(this.targetRouter)) {
         this.jumpButton.setOnClickListener((view) -> {
            this.onJumpClick(view);
         });
      }

      // The image loads into the jump view whether or not a jump target exists.
      GlideUtils.with(this.getContext()).load(this.imageUrl).imageCDNParams(GlideUtils.ImageCDNParams.FULL_SCREEN).into(this.jumpButton);
   }

   private void onCloseClick(View view) {
      this.dismiss();
   }

   private void onJumpClick(View view) {
      // The view model is told before dismiss, and routing happens last, using the dialog's own
      // context.
      EventTracker.newEventBuilder().putParam("page_sn", this.pageSn).putParam("page_id", this.pageId).putParam("toast_name", this.toastName).pageElementSn(6671167).opClick().track();
      this.viewModel.consumeDialog(this.toastName, this.pageSn);
      this.dismiss();
      Router.build(this.targetRouter).go(this.getContext());
   }
}
