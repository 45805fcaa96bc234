/*
 * Shows the poster from a ShareInfo in a full-width dialog fragment, with a spinner until the
 * image arrives. A tap on the blank area closes the dialog. A tap on the share button also closes
 * it, then saves the poster through ImageSaver under a progress dialog. When the save reports
 * back, the same ShareInfo goes to ShareManager. The ShareInfo travels in the fragment arguments,
 * and the context comes from onAttach.
 */
package com.valdanor.pinduoduo.tiny.share.ui.dialog;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.thread.HandlerManager;


import com.xm.ktt.share.ShareInfo;
import com.valdanor.kuaituantuan.baseview.KttProgressDialog;
import com.valdanor.kuaituantuan.gallery.view.ProgressDialog;
import com.valdanor.kuaituantuan.saver.ImageSaver;
import com.valdanor.pinduoduo.glide.GlideUtils;
import com.valdanor.pinduoduo.tiny.share.LayoutIds;
import com.valdanor.pinduoduo.tiny.share.ShareManager;
import com.valdanor.pinduoduo.tiny.share.ShareStyleIds;
import com.valdanor.pinduoduo.tiny.share.ShareViewIds;


import kotlin.Unit;


/**
 * 分享海报弹层
 */
public class SharePosterDialog extends DialogFragment implements View.OnClickListener {

    private static final String TAG = "Tiny_Share.SharePosterDialog";

    /**
     * Read from the arguments in onCreate; it stays null if the bundle has no "share_info" entry.
     */
    private ShareInfo shareInfo;
    /**
     * Kept from onAttach rather than read from the fragment, because the save flow below keeps
     * using it after dismiss().
     */
    private Context context;
    /**
     * Loading spinner, created and shown in onCreateView; it is closed by the image callback or by
     * onDestroyView.
     */
    KttProgressDialog progressDialog = null;
    private ImageView posterImg;
    private Button shareBtn;
    private FrameLayout blankLayout;


    /**
     * Stores the ShareInfo under "share_info". onCreate reads it with requireArguments, which
     * throws if the fragment was built without arguments, so create it through this method.
     */
    public static SharePosterDialog newInstance(ShareInfo shareInfo) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("share_info", shareInfo);
        SharePosterDialog instance = new SharePosterDialog();
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ShareViewIds.viewIdPosterShareBtn) {

            // A click before onAttach or without a context does nothing.
            if (context == null) {
                return;
            }
            FragmentActivity fragmentActivity = null;
            if (context instanceof FragmentActivity) {
                fragmentActivity = (FragmentActivity) context;

            } else if (context instanceof ContextWrapper) {
                fragmentActivity = (FragmentActivity) ((ContextWrapper) context).getBaseContext();
            }

            // The dialog closes before the save starts; the progress dialog and ImageSaver are
            // bound to the activity, not to this fragment.
            dismiss();

            ProgressDialog galleryDownloadDialog = new ProgressDialog(fragmentActivity);
            galleryDownloadDialog.show();

            // Saves the single poster URL, tagged with the moment id as request id, and reports
            // progress to galleryDownloadDialog; the saved uris passed to the callback are not
            // used.
            ImageSaver.newBuilder(fragmentActivity)
                    .setRequestId(shareInfo.getMomentId())
                    .setProgress(galleryDownloadDialog)
                    .addUrl(shareInfo.getPosterUrl())
                    .setCallback(uris -> {
                        // The dismiss is posted to the dispatcher handler, and the share call
                        // below runs at once without waiting for that post.
                        HandlerManager.getDispatcherHandler()
                                .post(galleryDownloadDialog::dismiss);
                        ShareManager.getInstance(context).shareWithoutList(24, shareInfo);
                        // Returning Unit.INSTANCE satisfies the Kotlin function type the callback
                        // expects.
                        return Unit.INSTANCE;
                    }).start();
        } else if (view.getId() == ShareViewIds.viewIdPosterBlankLayout) {
            dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so shareInfo is set by the time the poster URL is loaded.
        shareInfo = requireArguments().getParcelable("share_info");
        // setStyle must run before the dialog is created, which is why it sits in onCreate.
        setStyle(STYLE_NORMAL, ShareStyleIds.posterDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.sharePosterDialog, container, false);
        blankLayout = view.findViewById(ShareViewIds.viewIdPosterBlankLayout);
        blankLayout.setOnClickListener(this);
        posterImg = view.findViewById(ShareViewIds.viewIdPosterImage);
        // Only onResourceReady closes this spinner, so if the load never delivers, it stays up
        // until onDestroyView.
        progressDialog = new KttProgressDialog(requireContext());
        progressDialog.show();
        GlideUtils.with(this).load(this.shareInfo.getPosterUrl())
                .fitCenter()
                .imageCDNParams(GlideUtils.ImageCDNParams.HALF_SCREEN)
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                        posterImg.setImageDrawable(resource);
                        progressDialog.dismiss();
                    }
                })
        ;
        shareBtn = view.findViewById(ShareViewIds.viewIdPosterShareBtn);
        shareBtn.setOnClickListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the spinner if the view goes away before the poster arrives.
        Dialog dialog = progressDialog;
        if (dialog != null && dialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window exists by onStart, so the width can be forced to MATCH_PARENT here,
        // overriding the theme's width.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);
    }
}
