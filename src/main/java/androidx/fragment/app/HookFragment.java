package androidx.fragment.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The app's own addition to androidx.fragment: a Fragment that gets a beforeCreateView call right
 * before the fragment manager asks it for its view, and a beforeResume call right before it is
 * resumed. It sits in this package because the hook points, performCreateView and performResume,
 * are package-private.
 */
public class HookFragment extends Fragment {

    public HookFragment() {
        super();
    }

    public HookFragment(int contentLayoutId) {
        super(contentLayoutId);
    }

    /**
     * Runs before onCreateView each time the view is created.
     */
    public void beforeCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    }

    @Override
    void performCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
        beforeCreateView(inflater, container, savedInstanceState);
        super.performCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Runs before onResume each time the fragment is resumed.
     */
    public void beforeResume() {
    }

    @Override
    void performResume() {
        beforeResume();
        super.performResume();
    }
}
