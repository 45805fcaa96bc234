package com.valdanor.ktt.picker.address_picker;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.valdanor.ktt.picker.address_picker.entity.CityEntity;
import com.valdanor.ktt.picker.address_picker.entity.CountyEntity;
import com.valdanor.ktt.picker.address_picker.entity.ProvinceEntity;
import com.valdanor.ktt.picker.wheelview.widget.LinkageWheelLayout;
import com.valdanor.ktt.picker.wheelview.widget.WheelView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.address.parser.AddressJsonParser;

/**
 * Picks a province, city and county on three linked wheels, from region data in JSON (a list of
 * provinces, each with "region_name" and "children"). The built-in data is a small default set;
 * callers pass the full list they have fetched.
 */
public class AddressPicker extends BottomSheetDialog {
    /**
     * Data mode: province, city and county.
     */
    public static final int PROVINCE_CITY_COUNTY = 0;
    private static final String DEFAULT_DATA_ASSET = "ktt_picker_china_address.json";

    public interface OnAddressPickedListener {
        void onAddressPicked(ProvinceEntity province, CityEntity city, CountyEntity county);
    }

    public final LinkageWheelLayout wheelLayout;
    public final WheelView provinceWheelView;
    public final WheelView cityWheelView;
    public final WheelView countyWheelView;
    public final TextView titleView;
    public final TextView cancelView;
    public final TextView okView;
    private List<ProvinceEntity> provinces = new ArrayList<>();
    private String defaultProvince;
    private String defaultCity;
    private String defaultCounty;
    @Nullable
    private OnAddressPickedListener onAddressPickedListener;

    public AddressPicker(@NonNull Activity activity) {
        super(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(activity);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(activity, 16);
        cancelView = barText(activity, "取消", 0xFF666666);
        titleView = barText(activity, "", 0xFF151516);
        titleView.setGravity(Gravity.CENTER);
        okView = barText(activity, "确定", 0xFF07C160);
        bar.addView(cancelView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(activity, 48)));
        bar.addView(titleView, new LinearLayout.LayoutParams(0, dp(activity, 48), 1f));
        bar.addView(okView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(activity, 48)));
        bar.setPadding(pad, 0, pad, 0);
        root.addView(bar);

        wheelLayout = new LinkageWheelLayout(activity);
        root.addView(wheelLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(activity, 220)));
        provinceWheelView = wheelLayout.firstWheelView;
        cityWheelView = wheelLayout.secondWheelView;
        countyWheelView = wheelLayout.thirdWheelView;
        setContentView(root);

        cancelView.setOnClickListener(v -> dismiss());
        okView.setOnClickListener(v -> {
            dismiss();
            if (onAddressPickedListener != null) {
                onAddressPickedListener.onAddressPicked((ProvinceEntity) provinceWheelView.getCurrentItem(),
                        (CityEntity) cityWheelView.getCurrentItem(), (CountyEntity) countyWheelView.getCurrentItem());
            }
        });
    }

    private static TextView barText(Activity activity, String text, int color) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setGravity(Gravity.CENTER_VERTICAL);
        return view;
    }

    private static int dp(Activity activity, int value) {
        return (int) (value * activity.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setOnAddressPickedListener(@Nullable OnAddressPickedListener listener) {
        this.onAddressPickedListener = listener;
    }

    /**
     * Uses the given region JSON. The mode and the flag are kept for the picker's data modes; only
     * province-city-county data is read.
     */
    public void setAddressData(@NonNull String json, int mode, boolean reset) {
        provinces = new AddressJsonParser().getCities(json);
        bindData();
    }

    /**
     * Uses the region data built into the app.
     */
    public void setDefaultAddressData(int mode) {
        try (InputStream in = getContext().getAssets().open(DEFAULT_DATA_ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            setAddressData(new String(out.toByteArray(), StandardCharsets.UTF_8), mode, true);
        } catch (IOException e) {
            provinces = new ArrayList<>();
            bindData();
        }
    }

    /**
     * Selects these names when the wheels are filled; names not in the data select the first item.
     */
    public void setDefaultValue(String province, String city, String county) {
        defaultProvince = province;
        defaultCity = city;
        defaultCounty = county;
        bindData();
    }

    private void bindData() {
        int p = indexOf(provinces, defaultProvince);
        List<CityEntity> cities = p < provinces.size() ? provinces.get(p).getCityList() : Collections.emptyList();
        int c = indexOf(cities, defaultCity);
        List<CountyEntity> counties = c < cities.size() ? cities.get(c).getCountyList() : Collections.emptyList();
        int d = indexOf(counties, defaultCounty);
        wheelLayout.setData(new LinkageWheelLayout.LinkageProvider() {
            @NonNull
            @Override
            public List<?> provideFirstData() {
                return provinces;
            }

            @NonNull
            @Override
            public List<?> linkageSecondData(int firstIndex) {
                return firstIndex >= 0 && firstIndex < provinces.size()
                        ? provinces.get(firstIndex).getCityList() : Collections.emptyList();
            }

            @NonNull
            @Override
            public List<?> linkageThirdData(int firstIndex, int secondIndex) {
                List<?> cityList = linkageSecondData(firstIndex);
                return secondIndex >= 0 && secondIndex < cityList.size()
                        ? ((CityEntity) cityList.get(secondIndex)).getCountyList() : Collections.emptyList();
            }
        }, p, c, d);
    }

    private static int indexOf(List<?> items, String name) {
        if (!TextUtils.isEmpty(name)) {
            for (int i = 0; i < items.size(); i++) {
                if (name.equals(String.valueOf(items.get(i)))) {
                    return i;
                }
            }
        }
        return 0;
    }
}
