package com.valdanor.kuaituantuan.user_center;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.valdanor.kuaituantuan.common.LifecycleReceiver;
import com.valdanor.kuaituantuan.common.WeakMainResultReceiver;
import com.valdanor.kuaituantuan.common.base.BaseFragment;
import com.valdanor.kuaituantuan.common.utils.ClickThrottle;
import com.valdanor.kuaituantuan.user_center.bean.PhotoAlbumInfo;
import com.valdanor.router.Router;
import com.valdanor.router.annotation.Route;

/**
 * The album's business card: WeChat id, mobile number, address and whether the card is shown on
 * the album page. The address is picked on the map search page; saving goes through
 * PhotoAlbumViewModel.updateBizCard.
 */
@Route("my_card_setting")
public class BusinessCardSettingFragment extends BaseFragment {

    private PhotoAlbumViewModel viewModel;
    private EditText wechatEdit;
    private EditText mobileEdit;
    private TextView positionText;
    private CheckBox showCardCheck;
    private String position = "";
    private String lat = "";
    private String lng = "";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return BusinessCardSettingFragmentHelper.onCreateView(this, inflater, container, savedInstanceState);
    }

    View onCreateView$___twin___(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_business_card_setting, container, false);
        viewModel = new ViewModelProvider(this).get(PhotoAlbumViewModel.class);
        wechatEdit = view.findViewById(R.id.card_wechat_edit);
        mobileEdit = view.findViewById(R.id.card_mobile_edit);
        positionText = view.findViewById(R.id.card_position_text);
        showCardCheck = view.findViewById(R.id.card_show_check);

        view.findViewById(R.id.card_position_layout).setOnClickListener(v -> {
            if (ClickThrottle.isRapidClick()) {
                return;
            }
            // The map page sends code 0 with the picked address and its coordinates.
            Router.build("map_search_page")
                    .with("callback", new WeakMainResultReceiver(new LifecycleReceiver(getViewLifecycleOwner().getLifecycle()) {
                        @Override
                        public void onReceiveResult(int resultCode, @Nullable Bundle resultData) {
                            if (resultCode != 0 || resultData == null) {
                                return;
                            }
                            position = nonNull(resultData.getString("location_address"));
                            lat = nonNull(resultData.getString("location_lat"));
                            lng = nonNull(resultData.getString("location_lng"));
                            positionText.setText(position);
                        }
                    }))
                    .go(this);
        });
        view.findViewById(R.id.card_preview_btn).setOnClickListener(v -> {
            if (ClickThrottle.isRapidClick()) {
                return;
            }
            PhotoAlbumInfo info = viewModel.photoAlbumLive.getValue();
            new BusinessCardPreviewDialog(requireContext(),
                    info == null ? "" : info.avatar,
                    info == null ? "" : info.nickname,
                    wechatEdit.getText().toString().trim(),
                    mobileEdit.getText().toString().trim(),
                    position).show();
        });
        view.findViewById(R.id.card_save_btn).setOnClickListener(v -> {
            if (ClickThrottle.isRapidClick()) {
                return;
            }
            viewModel.updateBizCard(wechatEdit.getText().toString().trim(),
                    mobileEdit.getText().toString().trim(),
                    showCardCheck.isChecked() ? 1 : 0,
                    position, lat, lng);
        });

        viewModel.photoAlbumLive.observe(getViewLifecycleOwner(), info -> {
            if (info == null) {
                return;
            }
            wechatEdit.setText(info.wechatId);
            mobileEdit.setText(info.mobile);
            position = nonNull(info.position);
            lat = nonNull(info.lat);
            lng = nonNull(info.lng);
            positionText.setText(position);
            showCardCheck.setChecked(info.biz_card_show_type != null && info.biz_card_show_type == 1);
        });
        viewModel.queryPhotoAlbumInfo();
        return view;
    }

    private static String nonNull(String value) {
        return TextUtils.isEmpty(value) ? "" : value;
    }

    @Override
    public void onStart() {
        super.onStart();
        getToolbar().setTitle(getString(R.string.business_card_setting_title));
    }
}
