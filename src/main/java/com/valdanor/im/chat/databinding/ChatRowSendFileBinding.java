/*
 * Holds typed references to the views of the chat_row_send_file layout, whose root is a
 * ChildClickableView. inflate creates the view tree and passes it to bind. bind resolves fourteen
 * child views in a fixed order, from bubble through tv_file_size, and only when every one is
 * present does it cast the root and hand them all to the private constructor. The first missing id
 * stops the search and is reported by resource name in a NullPointerException, so later views are
 * never looked up and no partial binding is returned. Callers then read the public fields and
 * getRoot.
 */
package com.valdanor.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valdanor.im.chat.R;
import com.valdanor.im.uikit.widget.image.AvatarImageView;
import com.valdanor.im.uikit.widget.views.ChildClickableView;

/**
 * Every public field is final and set once by the private constructor, so a binding's view
 * references never change after bind returns.
 */
@SuppressWarnings({"NullableProblems", "unused"})
public final class ChatRowSendFileBinding implements ViewBinding {
    // Typed as ChildClickableView to match the cast in bind and the return type of getRoot. A
    // layout with a root of any other type fails that cast.
    @NonNull
    private final ChildClickableView rootView;

    @NonNull
    public final LinearLayout bubble;

    @NonNull
    public final CheckBox checkbox;

    // One of two ProgressBar fields: this one comes from file_send_progress, while progressBar
    // comes from progress_bar. Keep the ids straight when changing either.
    @NonNull
    public final ProgressBar fileSendProgress;

    @NonNull
    public final FrameLayout flStatus;

    @NonNull
    public final ImageView ivFile;

    @NonNull
    public final AvatarImageView ivUserhead;

    @NonNull
    public final ImageView msgStatus;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final RelativeLayout rlContent;

    @NonNull
    public final TextView timestamp;

    @NonNull
    public final TextView tvAck;

    @NonNull
    public final TextView tvContent;

    @NonNull
    public final TextView tvDelivered;

    @NonNull
    public final TextView tvFileSize;

    // The argument order must match the order used in bind's return statement. Several arguments
    // share the types TextView, ImageView and ProgressBar, so swapping two of them would still
    // compile.
    private ChatRowSendFileBinding(@NonNull ChildClickableView rootView,
            @NonNull LinearLayout bubble, @NonNull CheckBox checkbox,
            @NonNull ProgressBar fileSendProgress, @NonNull FrameLayout flStatus,
            @NonNull ImageView ivFile, @NonNull AvatarImageView ivUserhead,
            @NonNull ImageView msgStatus, @NonNull ProgressBar progressBar,
            @NonNull RelativeLayout rlContent, @NonNull TextView timestamp, @NonNull TextView tvAck,
            @NonNull TextView tvContent, @NonNull TextView tvDelivered,
            @NonNull TextView tvFileSize) {
        this.rootView = rootView;
        this.bubble = bubble;
        this.checkbox = checkbox;
        this.fileSendProgress = fileSendProgress;
        this.flStatus = flStatus;
        this.ivFile = ivFile;
        this.ivUserhead = ivUserhead;
        this.msgStatus = msgStatus;
        this.progressBar = progressBar;
        this.rlContent = rlContent;
        this.timestamp = timestamp;
        this.tvAck = tvAck;
        this.tvContent = tvContent;
        this.tvDelivered = tvDelivered;
        this.tvFileSize = tvFileSize;
    }

    @Override
    @NonNull
    public ChildClickableView getRoot() {
        return rootView;
    }

    @NonNull
    public static ChatRowSendFileBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent and no attaching, so the caller must add getRoot to a container
        // itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ChatRowSendFileBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the return value the inflated root rather than parent, which bind
        // needs to cast to ChildClickableView; attaching happens explicitly afterwards.
        View root = inflater.inflate(R.layout.chat_row_send_file, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChatRowSendFileBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress. Each lookup assigns it before the null check, so
        // after a break it names exactly the view that was not found.
        int id;
        missingId: {
            // Lookups run in field order. For example, with checkbox missing, the block exits
            // after bubble is found and the remaining twelve ids are never searched.
            id = R.id.bubble;
            LinearLayout bubble = ViewBindings.findChildViewById(rootView, id);
            if (bubble == null) {
                break missingId;
            }

            id = R.id.checkbox;
            CheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
            if (checkbox == null) {
                break missingId;
            }

            id = R.id.file_send_progress;
            ProgressBar fileSendProgress = ViewBindings.findChildViewById(rootView, id);
            if (fileSendProgress == null) {
                break missingId;
            }

            id = R.id.fl_status;
            FrameLayout flStatus = ViewBindings.findChildViewById(rootView, id);
            if (flStatus == null) {
                break missingId;
            }

            id = R.id.iv_file;
            ImageView ivFile = ViewBindings.findChildViewById(rootView, id);
            if (ivFile == null) {
                break missingId;
            }

            id = R.id.iv_userhead;
            AvatarImageView ivUserhead = ViewBindings.findChildViewById(rootView, id);
            if (ivUserhead == null) {
                break missingId;
            }

            id = R.id.msg_status;
            ImageView msgStatus = ViewBindings.findChildViewById(rootView, id);
            if (msgStatus == null) {
                break missingId;
            }

            id = R.id.progress_bar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.rl_content;
            RelativeLayout rlContent = ViewBindings.findChildViewById(rootView, id);
            if (rlContent == null) {
                break missingId;
            }

            id = R.id.timestamp;
            TextView timestamp = ViewBindings.findChildViewById(rootView, id);
            if (timestamp == null) {
                break missingId;
            }

            id = R.id.tv_ack;
            TextView tvAck = ViewBindings.findChildViewById(rootView, id);
            if (tvAck == null) {
                break missingId;
            }

            id = R.id.tv_content;
            TextView tvContent = ViewBindings.findChildViewById(rootView, id);
            if (tvContent == null) {
                break missingId;
            }

            id = R.id.tv_delivered;
            TextView tvDelivered = ViewBindings.findChildViewById(rootView, id);
            if (tvDelivered == null) {
                break missingId;
            }

            id = R.id.tv_file_size;
            TextView tvFileSize = ViewBindings.findChildViewById(rootView, id);
            if (tvFileSize == null) {
                break missingId;
            }

            // The root is cast only after all fourteen children are found, so a root of the wrong
            // type raises a ClassCastException only for an otherwise complete layout.
            return new ChatRowSendFileBinding((ChildClickableView) rootView, bubble, checkbox,
                    fileSendProgress, flStatus, ivFile, ivUserhead, msgStatus, progressBar,
                    rlContent, timestamp, tvAck, tvContent, tvDelivered, tvFileSize);
        }
        // getResourceName turns the numeric id into its full resource name, which makes the
        // exception message readable instead of a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
