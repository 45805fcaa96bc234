/*
 * Binds a FrameLayout root and three text children found by ID. No inflate method is offered, so
 * callers pass a view that is already inflated. bind stops at the first missing child and throws
 * with that child's resource name.
 */
package viewbinding2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valdanor.kuaituantuan.web.ant.WebAntResId;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ThreeTextFrameBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final TextView thirdText;

  public ThreeTextFrameBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container,
      @NonNull TextView firstText, @NonNull TextView secondText, @NonNull TextView thirdText) {
    this.rootView = rootView;
    this.container = container;
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ThreeTextFrameBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // container is the root itself; a root that is not a FrameLayout fails here with
      // ClassCastException before any lookup.
      FrameLayout container = (FrameLayout) rootView;

      id = WebAntResId.threeTextFirst;
      TextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = WebAntResId.threeTextSecond;
      TextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      id = WebAntResId.threeTextThird;
      TextView thirdText = ViewBindings.findChildViewById(rootView, id);
      if (thirdText == null) {
        break missingId;
      }

      // The three texts are checked in order first, second, third, and all must exist to reach
      // this line.
      return new ThreeTextFrameBinding((FrameLayout) rootView, container, firstText, secondText,
          thirdText);
    }
    // Reached only through a break; id is the ID of the child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
