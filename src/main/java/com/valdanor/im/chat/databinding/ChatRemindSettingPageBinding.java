/*
 * Binds the chat_remind_setting_page layout, whose LinearLayout root must contain one
 * PreferenceEntryView with id message_remind_setting. inflate builds the tree, and bind finds that
 * view and keeps it with the root.
 */
package com.valdanor.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.im.chat.R;
import com.valdanor.kuaituantuan.baseview.PreferenceEntryView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ChatRemindSettingPageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final PreferenceEntryView messageRemindSetting;

  private ChatRemindSettingPageBinding(@NonNull LinearLayout rootView,
      @NonNull PreferenceEntryView messageRemindSetting) {
    this.rootView = rootView;
    this.messageRemindSetting = messageRemindSetting;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatRemindSettingPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatRemindSettingPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout's root; it is added to parent by
    // hand below when requested.
    View root = inflater.inflate(R.layout.chat_remind_setting_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatRemindSettingPageBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.message_remind_setting;
      // findChildViewById is generic, so the result is cast to PreferenceEntryView on assignment.
      // A view of another type under this id raises ClassCastException rather than the
      // missing-view error.
      PreferenceEntryView messageRemindSetting = ViewBindings.findChildViewById(rootView, id);
      if (messageRemindSetting == null) {
        break missingId;
      }

      return new ChatRemindSettingPageBinding((LinearLayout) rootView, messageRemindSetting);
    }
    // Only reached from the single lookup above, so the name is always that of
    // message_remind_setting.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
