/*
 * Wraps the inflated file-preview layout and exposes its nine child views as final fields, so
 * callers need no repeated findViewById calls. Both inflate overloads lead into bind, and callers
 * may also call bind directly on an existing view. bind finds every child before the constructor
 * runs, so an instance never holds a null view.
 */
package com.valdanor.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.im.chat.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ChatActivityFilePreviewBinding implements ViewBinding {
  /**
   * Root of the layout, returned by getRoot; it is typed RelativeLayout because bind casts the
   * root view to that class.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivFile;

  @NonNull
  public final ImageView ivStopDownload;

  @NonNull
  public final LinearLayout llDownloadProgress;

  @NonNull
  public final ProgressBar pbFileDownload;

  @NonNull
  public final TextView tvFileDownload;

  @NonNull
  public final TextView tvFileName;

  @NonNull
  public final TextView tvFilePreview;

  @NonNull
  public final TextView tvFilePreviewNotSupport;

  @NonNull
  public final TextView tvFileSize;

  /**
   * Private, so instances come only from bind, which has already checked each argument for null.
   */
  private ChatActivityFilePreviewBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivFile,
      @NonNull ImageView ivStopDownload, @NonNull LinearLayout llDownloadProgress,
      @NonNull ProgressBar pbFileDownload, @NonNull TextView tvFileDownload,
      @NonNull TextView tvFileName, @NonNull TextView tvFilePreview,
      @NonNull TextView tvFilePreviewNotSupport, @NonNull TextView tvFileSize) {
    this.rootView = rootView;
    this.ivFile = ivFile;
    this.ivStopDownload = ivStopDownload;
    this.llDownloadProgress = llDownloadProgress;
    this.pbFileDownload = pbFileDownload;
    this.tvFileDownload = tvFileDownload;
    this.tvFileName = tvFileName;
    this.tvFilePreview = tvFilePreview;
    this.tvFilePreviewNotSupport = tvFilePreviewNotSupport;
    this.tvFileSize = tvFileSize;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatActivityFilePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a parent and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatActivityFilePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root, and false
    // stops the inflater from attaching it. Attaching is done below instead, so attachToParent
    // true needs a non-null parent because addView is called on it.
    View root = inflater.inflate(R.layout.chat_activity_file_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so the root is already in its parent when the binding is
    // returned.
    return bind(root);
  }

  @NonNull
  public static ChatActivityFilePreviewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup stores its id first, so a null result breaks out of this labeled block with id
    // still naming the missing view. Reaching the return means all nine views were found.
    missingId: {
      // Lookups run in field order, so when several views are absent only the first one checked is
      // reported.
      id = R.id.iv_file;
      ImageView ivFile = ViewBindings.findChildViewById(rootView, id);
      if (ivFile == null) {
        break missingId;
      }

      id = R.id.iv_stop_download;
      ImageView ivStopDownload = ViewBindings.findChildViewById(rootView, id);
      if (ivStopDownload == null) {
        break missingId;
      }

      id = R.id.ll_download_progress;
      LinearLayout llDownloadProgress = ViewBindings.findChildViewById(rootView, id);
      if (llDownloadProgress == null) {
        break missingId;
      }

      id = R.id.pb_file_download;
      ProgressBar pbFileDownload = ViewBindings.findChildViewById(rootView, id);
      if (pbFileDownload == null) {
        break missingId;
      }

      id = R.id.tv_file_download;
      TextView tvFileDownload = ViewBindings.findChildViewById(rootView, id);
      if (tvFileDownload == null) {
        break missingId;
      }

      id = R.id.tv_file_name;
      TextView tvFileName = ViewBindings.findChildViewById(rootView, id);
      if (tvFileName == null) {
        break missingId;
      }

      id = R.id.tv_file_preview;
      TextView tvFilePreview = ViewBindings.findChildViewById(rootView, id);
      if (tvFilePreview == null) {
        break missingId;
      }

      id = R.id.tv_file_preview_not_support;
      TextView tvFilePreviewNotSupport = ViewBindings.findChildViewById(rootView, id);
      if (tvFilePreviewNotSupport == null) {
        break missingId;
      }

      id = R.id.tv_file_size;
      TextView tvFileSize = ViewBindings.findChildViewById(rootView, id);
      if (tvFileSize == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the bound view is not a RelativeLayout.
      return new ChatActivityFilePreviewBinding((RelativeLayout) rootView, ivFile, ivStopDownload,
          llDownloadProgress, pbFileDownload, tvFileDownload, tvFileName, tvFilePreview,
          tvFilePreviewNotSupport, tvFileSize);
    }
    // Turns the numeric id into its full resource name so the error message is readable, for
    // example a name ending in tv_file_size when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
