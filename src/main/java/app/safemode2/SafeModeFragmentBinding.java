/*
 * View binding for the safe-mode fragment layout, holding its root plus two LinearLayoutCompat
 * containers and two AppCompatTextView labels. inflate builds the view tree and hands it to bind,
 * which looks up each required child by ID and builds the binding only when every one is found. A
 * missing child stops construction with a NullPointerException naming that ID, so callers get
 * either a complete binding or an exception.
 */
package app.safemode2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valdanor.kuaituantuan.R;

public final class SafeModeFragmentBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final LinearLayoutCompat llFixFailed;

  @NonNull
  public final LinearLayoutCompat llFixNormal;

  @NonNull
  public final AppCompatTextView tvIgnore;

  @NonNull
  public final AppCompatTextView tvStartFix;

  public SafeModeFragmentBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayoutCompat llFixFailed, @NonNull LinearLayoutCompat llFixNormal,
      @NonNull AppCompatTextView tvIgnore, @NonNull AppCompatTextView tvStartFix) {
    this.rootView = rootView;
    this.llFixFailed = llFixFailed;
    this.llFixNormal = llFixNormal;
    this.tvIgnore = tvIgnore;
    this.tvStartFix = tvStartFix;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static SafeModeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SafeModeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attaching happens via addView, so
    // attachToParent true with a null parent throws.
    View root = inflater.inflate(R.layout.fragment_safe_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SafeModeFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Each ID is stored before its lookup so that, after a break out of this block, id names the
    // first missing view.
    missingId: {
      id = R.id.ll_fix_failed;
      LinearLayoutCompat llFixFailed = ViewBindings.findChildViewById(rootView, id);
      if (llFixFailed == null) {
        break missingId;
      }

      id = R.id.ll_fix_normal;
      LinearLayoutCompat llFixNormal = ViewBindings.findChildViewById(rootView, id);
      if (llFixNormal == null) {
        break missingId;
      }

      id = R.id.tv_ignore;
      AppCompatTextView tvIgnore = ViewBindings.findChildViewById(rootView, id);
      if (tvIgnore == null) {
        break missingId;
      }

      id = R.id.tv_start_fix;
      AppCompatTextView tvStartFix = ViewBindings.findChildViewById(rootView, id);
      if (tvStartFix == null) {
        break missingId;
      }

      // The root must itself be a LinearLayoutCompat, or this cast throws ClassCastException.
      return new SafeModeFragmentBinding((LinearLayoutCompat) rootView, llFixFailed, llFixNormal,
          tvIgnore, tvStartFix);
    }
    // Reached only by a break, turning the stored ID into its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
