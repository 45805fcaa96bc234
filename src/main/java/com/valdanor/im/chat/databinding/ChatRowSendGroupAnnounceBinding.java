/*
 * Gives typed access to the views of chat_row_send_group_announce, including a nested
 * ChatRowKttGroupAnnounceBinding for the ll_ktt_group_announce section. inflate builds the tree
 * and passes the root to bind. bind resolves ten children in order, checking each for null, and
 * wraps the ll_ktt_group_announce view by calling that binding's own bind on it. The first missing
 * id aborts with a NullPointerException naming it; otherwise the root is cast to
 * ChildClickableView and everything goes to the private constructor.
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
 * {@link androidx.viewbinding.ViewBinding} for
 * {@link R.layout#chat_row_send_group_announce chat_row_send_group_announce.xml}
 */
@SuppressWarnings({"NullableProblems", "unused"})
public final class ChatRowSendGroupAnnounceBinding implements ViewBinding {
    // Returned by getRoot; bind casts the inflated root to ChildClickableView, so the layout's top
    // element must be that type.
    @NonNull
    private final ChildClickableView rootView;

    @NonNull
    public final LinearLayout bubble;

    @NonNull
    public final CheckBox checkbox;

    @NonNull
    public final FrameLayout flStatus;

    @NonNull
    public final AvatarImageView ivUserhead;

    // Unlike the other fields, this holds the result of ChatRowKttGroupAnnounceBinding.bind
    // applied to the ll_ktt_group_announce view, not the view itself.
    @NonNull
    public final ChatRowKttGroupAnnounceBinding llKttGroupAnnounce;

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

    // Arguments must line up with bind's return statement. timestamp and tvAck are both TextView,
    // so swapping them would compile silently.
    private ChatRowSendGroupAnnounceBinding(@NonNull ChildClickableView rootView,
            @NonNull LinearLayout bubble, @NonNull CheckBox checkbox,
            @NonNull FrameLayout flStatus, @NonNull AvatarImageView ivUserhead,
            @NonNull ChatRowKttGroupAnnounceBinding llKttGroupAnnounce,
            @NonNull ImageView msgStatus, @NonNull ProgressBar progressBar,
            @NonNull RelativeLayout rlContent, @NonNull TextView timestamp,
            @NonNull TextView tvAck) {
        this.rootView = rootView;
        this.bubble = bubble;
        this.checkbox = checkbox;
        this.flStatus = flStatus;
        this.ivUserhead = ivUserhead;
        this.llKttGroupAnnounce = llKttGroupAnnounce;
        this.msgStatus = msgStatus;
        this.progressBar = progressBar;
        this.rlContent = rlContent;
        this.timestamp = timestamp;
        this.tvAck = tvAck;
    }

    @Override
    @NonNull
    public ChildClickableView getRoot() {
        return rootView;
    }

    @NonNull
    public static ChatRowSendGroupAnnounceBinding inflate(@NonNull LayoutInflater inflater) {
        // Leaves the root unattached and without container layout params; the caller places
        // getRoot where it is needed.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ChatRowSendGroupAnnounceBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so bind receives the layout root, not parent; when attachToParent
        // is set, addView attaches it right after.
        View root = inflater.inflate(R.layout.chat_row_send_group_announce, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChatRowSendGroupAnnounceBinding bind(@NonNull View rootView) {
        // Tracks the id being searched; it is set before each null check, so a break leaves it
        // naming the view that was absent.
        int id;
        missingId: {
            // Order matters for error reporting. For example, if fl_status is missing, bubble and
            // checkbox are found first and iv_userhead onward are never searched.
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

            id = R.id.fl_status;
            FrameLayout flStatus = ViewBindings.findChildViewById(rootView, id);
            if (flStatus == null) {
                break missingId;
            }

            id = R.id.iv_userhead;
            AvatarImageView ivUserhead = ViewBindings.findChildViewById(rootView, id);
            if (ivUserhead == null) {
                break missingId;
            }

            id = R.id.ll_ktt_group_announce;
            // Fetched as a plain View because only the nested bind needs its concrete type. A null
            // result still takes the usual missing-id path.
            View llKttGroupAnnounce = ViewBindings.findChildViewById(rootView, id);
            if (llKttGroupAnnounce == null) {
                break missingId;
            }
            // Runs while id still equals ll_ktt_group_announce. Any exception thrown by the nested
            // bind leaves this method at once, so msg_status and the later views are not checked.
            ChatRowKttGroupAnnounceBinding binding_llKttGroupAnnounce = ChatRowKttGroupAnnounceBinding.bind(llKttGroupAnnounce);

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

            // The cast happens only after all ten lookups succeed, so a wrong root type shows up
            // as ClassCastException for an otherwise complete layout.
            return new ChatRowSendGroupAnnounceBinding((ChildClickableView) rootView, bubble,
                    checkbox, flStatus, ivUserhead, binding_llKttGroupAnnounce, msgStatus,
                    progressBar, rlContent, timestamp, tvAck);
        }
        // The numeric id is resolved to its resource name so the exception message identifies
        // which of the ten views the layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
