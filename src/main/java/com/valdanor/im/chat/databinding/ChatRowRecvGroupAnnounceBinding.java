/*
 * Binds the received group-announcement row, inflated from chat_row_recv_group_announce, to typed
 * fields. inflate builds the view tree and passes it to bind. bind looks up eight required
 * children in a fixed order and wraps the announcement sub-layout in
 * ChatRowKttGroupAnnounceBinding before calling the private constructor. If any child is absent,
 * bind throws a NullPointerException naming the first missing id, so no partly filled binding is
 * returned.
 */
package com.valdanor.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valdanor.im.chat.R;
import com.valdanor.im.uikit.widget.image.AvatarImageView;
import com.valdanor.im.uikit.widget.views.ChildClickableView;

public final class ChatRowRecvGroupAnnounceBinding implements ViewBinding {
  /**
   * Typed as ChildClickableView and returned unchanged by getRoot; bind's cast enforces that type.
   */
  @NonNull
  private final ChildClickableView rootView;

  @NonNull
  public final RelativeLayout bubble;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final AvatarImageView ivUserhead;

  /**
   * A nested binding for the ll_ktt_group_announce child, so views inside the announcement card
   * are read through it rather than from this class.
   */
  @NonNull
  public final ChatRowKttGroupAnnounceBinding llKttGroupAnnounce;

  @NonNull
  public final RelativeLayout rlContent;

  @NonNull
  public final TextView timestamp;

  @NonNull
  public final TextView tvAdminTag;

  @NonNull
  public final TextView tvUserid;

  private ChatRowRecvGroupAnnounceBinding(@NonNull ChildClickableView rootView,
      @NonNull RelativeLayout bubble, @NonNull CheckBox checkbox,
      @NonNull AvatarImageView ivUserhead, @NonNull ChatRowKttGroupAnnounceBinding llKttGroupAnnounce,
      @NonNull RelativeLayout rlContent, @NonNull TextView timestamp, @NonNull TextView tvAdminTag,
      @NonNull TextView tvUserid) {
    this.rootView = rootView;
    this.bubble = bubble;
    this.checkbox = checkbox;
    this.ivUserhead = ivUserhead;
    this.llKttGroupAnnounce = llKttGroupAnnounce;
    this.rlContent = rlContent;
    this.timestamp = timestamp;
    this.tvAdminTag = tvAdminTag;
    this.tvUserid = tvUserid;
  }

  @Override
  @NonNull
  public ChildClickableView getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatRowRecvGroupAnnounceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatRowRecvGroupAnnounceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. Attaching is done separately below so the root is
    // added exactly once, and attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.chat_row_recv_group_announce, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatRowRecvGroupAnnounceBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // A break leaves the block with id set to the lookup in progress. Example: if only tv_userid
    // is absent, the seven earlier lookups succeed and the message names tv_userid.
    missingId: {
      id = R.id.bubble;
      RelativeLayout bubble = ViewBindings.findChildViewById(rootView, id);
      if (bubble == null) {
        break missingId;
      }

      id = R.id.checkbox;
      CheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.iv_userhead;
      AvatarImageView ivUserhead = ViewBindings.findChildViewById(rootView, id);
      if (ivUserhead == null) {
        break missingId;
      }

      id = R.id.ll_ktt_group_announce;
      View llKttGroupAnnounce = ViewBindings.findChildViewById(rootView, id);
      if (llKttGroupAnnounce == null) {
        break missingId;
      }
      // The nested bind runs right after its container is found, so anything it throws surfaces
      // before the later children of this row are checked.
      ChatRowKttGroupAnnounceBinding binding_llKttGroupAnnounce = ChatRowKttGroupAnnounceBinding.bind(llKttGroupAnnounce);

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

      id = R.id.tv_admin_tag;
      TextView tvAdminTag = ViewBindings.findChildViewById(rootView, id);
      if (tvAdminTag == null) {
        break missingId;
      }

      id = R.id.tv_userid;
      TextView tvUserid = ViewBindings.findChildViewById(rootView, id);
      if (tvUserid == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a ChildClickableView; otherwise a
      // ClassCastException is thrown instead of the missing-view message.
      return new ChatRowRecvGroupAnnounceBinding((ChildClickableView) rootView, bubble, checkbox,
          ivUserhead, binding_llKttGroupAnnounce, rlContent, timestamp, tvAdminTag, tvUserid);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
