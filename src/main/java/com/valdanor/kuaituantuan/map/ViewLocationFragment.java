package com.valdanor.kuaituantuan.map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.common.base.BaseFragment;
import com.valdanor.pinduoduo.pddmap.LngLat;
import com.valdanor.pinduoduo.pddmap.MapView;
import com.valdanor.router.annotation.Route;

/**
 * Shows one place on the map: a marker at location_lat / location_lng and, below the map, its
 * name (params_location_name) and address (params_location_address).
 */
@Route("map_view_page")
public class ViewLocationFragment extends BaseFragment {
    private static final String TAG = "ViewLocationFragment";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return FragmentViewUtils.createFragmentView(this, inflater, container, savedInstanceState);
    }

    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getToolbar().setTitle("查看位置");
        View view = inflater.inflate(R.layout.map_view_location, container, false);
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        ((TextView) view.findViewById(R.id.map_view_location_name)).setText(args.getString("params_location_name", ""));
        ((TextView) view.findViewById(R.id.map_view_location_address)).setText(args.getString("params_location_address", ""));
        if (!MapView.isAvailable()) {
            return view;
        }
        LngLat position;
        try {
            position = new LngLat(Double.parseDouble(args.getString("location_lng", "")),
                    Double.parseDouble(args.getString("location_lat", "")));
        } catch (NumberFormatException e) {
            PLog.e(TAG, "no location: " + e.getMessage());
            return view;
        }
        MapLocationFragment mapFragment = new MapLocationFragment();
        getChildFragmentManager().beginTransaction().replace(R.id.map_view_container, mapFragment).commit();
        mapFragment.focusOnLocation(position, 16.2F, 0);
        mapFragment.showDstLocation(position);
        return view;
    }
}
