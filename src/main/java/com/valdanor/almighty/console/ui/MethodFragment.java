/*
 * Shows the console's catalog of methods in a list. The layout is inflated and its ListView is
 * bound to an adapter built from ConsoleCatalog.getMethods() and the shared engine.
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

public class MethodFragment extends Fragment {

    ListView methodList;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Passing false lets the fragment manager attach the returned view.
        View view = inflater.inflate(Layouts.method_fragment_layout, container, false);

        methodList = (ListView)view.findViewById(ViewIds.method_list);

        // The adapter receives the catalog methods and the engine from EngineHolder.
        MethodListAdapter methodAdapter = new MethodListAdapter(getContext(), ConsoleCatalog.getMethods(), EngineHolder.get());
        methodList.setAdapter(methodAdapter);

        return view;
    }

}
