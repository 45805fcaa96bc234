/*
 * Pages a fixed list of fragments in a ViewPager by adding each fragment without a container and
 * then attaching its view to the pager directly. instantiateItem adds the fragment when it is not
 * yet added and runs the transaction at once so that its view exists. It attaches the view only
 * when the view has no parent. destroyItem does nothing, so pages stay in the container once
 * added.
 */
package adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class FragmentListPagerAdapter extends PagerAdapter {
    public final List<? extends Fragment> fragments;
    public final FragmentManager fragmentManager;

    public FragmentListPagerAdapter(FragmentManager fm, List<? extends Fragment> list) {
        this.fragments = list;
        this.fragmentManager = fm;

    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself, so identity is the match test.
        return (view == object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Fragment fragment = fragments.get(position);
        if (!fragment.isAdded()) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // The tag is the fragment's simple class name, so two fragments of the same class
            // share a tag.
            ft.add(fragment, fragment.getClass().getSimpleName());
            ft.commitAllowingStateLoss();
            // Running pending transactions at once is what lets getView below return the new view
            // instead of null.
            fragmentManager.executePendingTransactions();
        }
        View view = fragment.getView();
        if (view != null && view.getParent() == null) {
            container.addView(fragment.getView());
        }

        // When the fragment has no view, a placeholder View is returned; it is never added to the
        // container.
        return view == null ? new View(container.getContext()) : view;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Intentionally empty: page views stay in the container.
    }
}
