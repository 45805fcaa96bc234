/*
 * Inflates or binds the pager frame layout and exposes its five children as typed fields. inflate
 * never attaches while inflating and adds the root to parent itself when asked, then hands it to
 * bind. bind looks the children up in a fixed order and stops at the first one missing. Because id
 * is assigned before each lookup, the exception names exactly that view.
 */
package viewbinding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.valdanor.kuaituantuan.web.ant.WebAntLayouts;
import com.valdanor.kuaituantuan.web.ant.WebAntResId;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PagerFrameBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final AppCompatTextView textView;

  @NonNull
  public final ViewPager2 viewPager;

  public PagerFrameBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container,
      @NonNull AppCompatImageView imageView, @NonNull RecyclerView recyclerView,
      @NonNull AppCompatTextView textView, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.container = container;
    this.imageView = imageView;
    this.recyclerView = recyclerView;
    this.textView = textView;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PagerFrameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent still supplies layout params for the root's layout attributes, even though attaching
    // is done separately.
    View root = inflater.inflate(WebAntLayouts.pagerFrame, parent, false);
    // If attachToParent is true, parent must be non-null, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PagerFrameBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in this order, and a later child is never checked once an earlier one is
      // missing.
      id = WebAntResId.pagerContainer;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = WebAntResId.pagerImage;
      AppCompatImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = WebAntResId.pagerRecyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = WebAntResId.pagerText;
      AppCompatTextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = WebAntResId.pagerViewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root is cast only after every child is found, so a root that is not a FrameLayout
      // surfaces here as ClassCastException.
      return new PagerFrameBinding((FrameLayout) rootView, container, imageView, recyclerView,
          textView, viewPager);
    }
    // Reached only through a break; id still holds the ID of the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
