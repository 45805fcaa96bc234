/*
 * Inflates or binds a frame that holds one text view. The one-argument inflate passes no parent,
 * so the root's layout attributes get no parent params and the caller has to add it. The
 * three-argument form adds the root to parent only when attachToParent is true. bind throws with
 * the text view's resource name if that child is missing.
 */
package viewbinding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.kuaituantuan.web.ant.WebAntLayouts;
import com.valdanor.kuaituantuan.web.ant.WebAntResId;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SingleTextFrameBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView textView;

  public SingleTextFrameBinding(@NonNull FrameLayout rootView, @NonNull TextView textView) {
    this.rootView = rootView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SingleTextFrameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SingleTextFrameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching lets bind run before the view joins any hierarchy.
    View root = inflater.inflate(WebAntLayouts.singleTextFrame, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SingleTextFrameBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = WebAntResId.singleText;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // The root is cast after the lookup, so a root that is not a FrameLayout throws
      // ClassCastException here.
      return new SingleTextFrameBinding((FrameLayout) rootView, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
