/*
 * Binds a search header: a frame-layout root holding an editable input, an icon, and title and
 * subtitle text. bind casts the root, then looks up the four children by ID in order. If one is
 * missing, it throws with that child's name. Otherwise it returns a binding whose root and
 * rootContainer are the same view.
 */
package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xm.kuaituantuan.groupbuy_common.ResourceIds;

public final class SearchInputBinding implements ViewBinding {
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final FrameLayout rootContainer;

  @NonNull
  public final EditText input;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView subtitle;

  public SearchInputBinding(@NonNull FrameLayout root, @NonNull FrameLayout rootContainer,
      @NonNull EditText input, @NonNull ImageView icon, @NonNull TextView title,
      @NonNull TextView subtitle) {
    this.root = root;
    this.rootContainer = rootContainer;
    this.input = input;
    this.icon = icon;
    this.title = title;
    this.subtitle = subtitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static SearchInputBinding bind(@NonNull View rootView) {
    // Cast before the lookups, so a root of another type fails with ClassCastException even when
    // every child exists.
    FrameLayout rootContainer = (FrameLayout) rootView;
    int id;
    missingId: {
      id = ResourceIds.searchInput;
      EditText input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }
      // Uses the same icon ID as ItemCardBinding; the lookup is scoped to this root, so it finds
      // this layout's icon.
      id = ResourceIds.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }
      id = ResourceIds.searchTitle;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }
      id = ResourceIds.searchSubtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      return new SearchInputBinding((FrameLayout) rootView, rootContainer, input, icon, title,
          subtitle);
    }
    // Only reached after a break; id names the missing view, e.g. ResourceIds.searchTitle when the
    // title is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
