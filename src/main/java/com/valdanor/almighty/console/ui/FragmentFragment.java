/*
 * Shows the console's catalog of fragments in a list. The layout is inflated, the ListView is
 * found, and an adapter is attached that is built from ConsoleCatalog.getFragments() and the
 * shared engine.
 */
package com.valdanor.almighty.console.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.valdanor.almighty.sdk.Layouts;
import com.valdanor.almighty.sdk.ViewIds;

import lib.shared.engine.EngineHolder;

public class FragmentFragment extends Fragment {


    ListView fragmentList;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false lets the fragment manager attach the returned view itself.
        View view = inflater.inflate(Layouts.fragment_fragment_layout, container, false);

        fragmentList = (ListView)view.findViewById(ViewIds.fragment_list);

        // The engine from EngineHolder is handed to the adapter along with the catalog entries.
        FragmentListAdapter fragmentAdapter = new FragmentListAdapter(getContext(), ConsoleCatalog.getFragments(), EngineHolder.get());
        fragmentList.setAdapter(fragmentAdapter);

        return view;
    }
}
