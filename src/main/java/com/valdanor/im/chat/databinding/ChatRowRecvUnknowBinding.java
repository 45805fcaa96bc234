/*
 * Wraps the views of the chat_row_recv_unknow layout in typed fields so callers can reach them
 * without doing their own lookups. Either inflate builds the view tree and passes its root to
 * bind. bind finds a bubble, an avatar and three text views under that root, checking each before
 * the constructor stores them. If any of the five ids is missing, bind throws a
 * NullPointerException naming that id, so a binding object only exists with every field filled.
 */
package com.valdanor.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valdanor.im.chat.R;
import com.valdanor.im.uikit.widget.image.AvatarImageView;

/**
 * {@link androidx.viewbinding.ViewBinding} for
 * {@link R.layout#chat_row_recv_unknow chat_row_recv_unknow.xml}
 */
@SuppressWarnings({"NullableProblems", "unused"})
public final class ChatRowRecvUnknowBinding implements ViewBinding {
    // The top view itself, kept private and handed out through getRoot. bind casts it to
    // LinearLayout, so the layout's root must be one.
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout bubble;

    @NonNull
    public final AvatarImageView ivUserhead;

    @NonNull
    public final TextView timestamp;

    @NonNull
    public final TextView tvContent;

    @NonNull
    public final TextView tvUserid;

    private ChatRowRecvUnknowBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout bubble,
            @NonNull AvatarImageView ivUserhead, @NonNull TextView timestamp,
            @NonNull TextView tvContent, @NonNull TextView tvUserid) {
        this.rootView = rootView;
        this.bubble = bubble;
        this.ivUserhead = ivUserhead;
        this.timestamp = timestamp;
        this.tvContent = tvContent;
        this.tvUserid = tvUserid;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ChatRowRecvUnknowBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent, so the root gets no layout params from a container and is attached
        // nowhere; the caller adds getRoot itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ChatRowRecvUnknowBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false even when attaching is requested, so the call returns the
        // layout's own root rather than parent while parent still supplies layout params; addView
        // attaches it afterwards.
        View root = inflater.inflate(R.layout.chat_row_recv_unknow, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChatRowRecvUnknowBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks straight out to the error path. id always holds the last id
        // tried, so the message names the first missing view: with tv_content absent, bubble,
        // iv_userhead and timestamp were found and tv_userid is never searched.
        missingId: {
            id = R.id.bubble;
            LinearLayout bubble = ViewBindings.findChildViewById(rootView, id);
            if (bubble == null) {
                break missingId;
            }

            id = R.id.iv_userhead;
            AvatarImageView ivUserhead = ViewBindings.findChildViewById(rootView, id);
            if (ivUserhead == null) {
                break missingId;
            }

            id = R.id.timestamp;
            TextView timestamp = ViewBindings.findChildViewById(rootView, id);
            if (timestamp == null) {
                break missingId;
            }

            id = R.id.tv_content;
            TextView tvContent = ViewBindings.findChildViewById(rootView, id);
            if (tvContent == null) {
                break missingId;
            }

            id = R.id.tv_userid;
            TextView tvUserid = ViewBindings.findChildViewById(rootView, id);
            if (tvUserid == null) {
                break missingId;
            }

            // The root is cast only after all five children are found, so a root of the wrong type
            // shows up as a ClassCastException here.
            return new ChatRowRecvUnknowBinding((LinearLayout) rootView, bubble, ivUserhead,
                    timestamp, tvContent, tvUserid);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
