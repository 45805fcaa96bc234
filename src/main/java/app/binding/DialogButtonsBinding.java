/*
 * Holds typed references to a dialog layout's views: a frame-layout root, two buttons, a message
 * and a title. bind looks up each child by resource ID in a fixed order. At the first child it
 * cannot find, it throws an exception naming that ID. Otherwise it builds the binding, and the
 * root serves as both root and container.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xm.kuaituantuan.groupbuy_common.ResourceIds;

public final class DialogButtonsBinding implements ViewBinding {
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final Button positiveButton;

  @NonNull
  public final Button negativeButton;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView title;

  public DialogButtonsBinding(@NonNull FrameLayout root, @NonNull Button positiveButton,
      @NonNull Button negativeButton, @NonNull FrameLayout container, @NonNull TextView message,
      @NonNull TextView title) {
    this.root = root;
    this.positiveButton = positiveButton;
    this.negativeButton = negativeButton;
    this.container = container;
    this.message = message;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static DialogButtonsBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so when a break leaves the labeled block it still
    // names the view that was missing.
    int id;
    missingId: {
      id = ResourceIds.positiveButton;
      Button positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }
      id = ResourceIds.negativeButton;
      Button negativeButton = ViewBindings.findChildViewById(rootView, id);
      if (negativeButton == null) {
        break missingId;
      }
      // This cast throws ClassCastException if the root is not a FrameLayout, and it runs only
      // after both buttons were found; container and root end up as the same object.
      FrameLayout container = (FrameLayout) rootView;
      id = ResourceIds.dialogMessage;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }
      id = ResourceIds.dialogTitle;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new DialogButtonsBinding((FrameLayout) rootView, positiveButton, negativeButton,
          container, message, title);
    }
    // Reached only through a break; getResourceName turns the numeric ID into its
    // package:type/entry name, e.g. a missing title leaves id equal to ResourceIds.dialogTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
