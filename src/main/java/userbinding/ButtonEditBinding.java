/*
 * Holds typed references to the views of a layout whose root is a LinearLayout, found by ID once
 * in bind so callers avoid repeated lookups. There is no inflate method: bind is applied to an
 * existing view, as RelativeLayoutBinding does for its content panel.
 */
package userbinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valdanor.kuaituantuan.user_center.ViewIds;

public final class ButtonEditBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final EditText inputField;

  @NonNull
  public final ImageView attachImage;

  @NonNull
  public final RecyclerView messageList;

  public ButtonEditBinding(@NonNull LinearLayout rootView, @NonNull Button submitButton,
      @NonNull EditText inputField, @NonNull ImageView attachImage,
      @NonNull RecyclerView messageList) {
    this.rootView = rootView;
    this.submitButton = submitButton;
    this.inputField = inputField;
    this.attachImage = attachImage;
    this.messageList = messageList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Each lookup stores its ID in id before searching, and a miss breaks out of the labeled block.
   * Success returns from inside the block, so the code after it runs only on failure. If
   * inputField is absent, id still holds ViewIds.inputField and the exception names that resource.
   */
  @NonNull
  public static ButtonEditBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ViewIds.submitButton;
      Button submitButton = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = ViewIds.inputField;
      EditText inputField = (EditText) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (inputField == null) {
        break missingId;
      }

      id = ViewIds.attachImage;
      ImageView attachImage = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (attachImage == null) {
        break missingId;
      }

      id = ViewIds.messageList;
      RecyclerView messageList = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (messageList == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new ButtonEditBinding((LinearLayout) rootView, submitButton, inputField, attachImage,
          messageList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
