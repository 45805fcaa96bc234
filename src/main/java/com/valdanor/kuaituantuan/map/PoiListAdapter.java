/*
 * Shows search results as a RecyclerView list followed by one trailing footer row, and keeps a
 * selected index matched to the view model's selected POI. The presenter calls updatePois with
 * either a first page or a further page. A first page replaces the list and may auto-select the
 * first result; a further page is appended before the footer. Tapping a row records a manual
 * selection and passes the address and coordinates to the select callback in a Bundle.
 */
package com.valdanor.kuaituantuan.map;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valdanor.pinduoduo.basekit.util.CollectionUtils;

import callback.ResultCallback;
import app.util2.ResourceColors;

import java.util.ArrayList;
import java.util.List;

public class PoiListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Context context;
    public final MapSearchViewModel viewModel;
    public final ResultCallback<Bundle> selectCallback;

    public final List<POIEntity> poiList = new ArrayList<>();
    /**
     * -1 means no row is selected.
     */
    public int selectedPosition = -1;


    public PoiListAdapter(Context context, MapSearchViewModel viewModel, ResultCallback<Bundle> selectCallback) {
        this.context = context;
        this.viewModel = viewModel;
        this.selectCallback = selectCallback;
    }

    @Override
    public int getItemCount() {
        if (poiList == null || poiList.isEmpty()) {
            return 0;
        }
        // One extra row is added for the footer. Eight results give 9 rows, with the footer at
        // position 8; an empty list shows no rows at all.
        return poiList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The position just past the last result is the trailing row.
        if (position == poiList.size()) {
            return poiList.size() == 0 ? TYPE_EMPTY : TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    public void clearPois() {
        poiList.clear();
        notifyDataSetChanged();
    }

    public void updatePois(MapSearchPoiResponse poiResponse, boolean isRefresh) {
        if (poiResponse == null) {
            return;
        }
        if (isRefresh) {
            List<POIEntity> newPoiList = poiResponse.getPoiList();
            poiList.clear();
            poiList.addAll(newPoiList);
            if (viewModel.getSelectedPoiLive().getValue() != null) {
                // Matched by equals against the new page; the index is -1 if the selected POI is
                // not in it.
                selectedPosition = poiList.indexOf(viewModel.getSelectedPoiLive().getValue());
            } else if (!poiList.isEmpty()) {
                Boolean autoSelect = viewModel.getAutoSelectLive().getValue();
                // The first result is auto-selected unless autoSelectLive is true, and that
                // selection is recorded as not manual.
                if (autoSelect == null || !autoSelect) {
                    selectedPosition = 0;
                    viewModel.selectPoi(newPoiList.get(0), false);
                }
            }
            notifyDataSetChanged();
        } else {
            CollectionUtils.removeDuplicate(poiList, poiResponse.getPoiList());
            // Counted before adding. With 8 rows plus the footer this is 9, so the new rows are
            // announced from position 8, where the footer was.
            int startIndex = getItemCount();
            poiList.addAll(poiResponse.getPoiList());
            notifyItemRangeInserted(startIndex - 1, poiResponse.getPoiList().size());
            // Rebinds the footer at its new last position so its text reflects the latest hasMore.
            notifyItemChanged(getItemCount() - 1);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PoiViewHolder) {
            ((PoiViewHolder) holder).bind(poiList.get(position), position, selectedPosition);
        } else if (holder instanceof EmptyHintViewHolder) {
            ((EmptyHintViewHolder) holder).updateVisibility(TextUtils.isEmpty(viewModel.getKeyword()));
        } else if (holder instanceof FooterViewHolder) {
            // The footer text is shown only once the view model reports no more pages.
            if (viewModel.isHasMore()) {
                ((FooterViewHolder) holder).footerText.setVisibility(View.GONE);
            } else {
                ((FooterViewHolder) holder).footerText.setVisibility(View.VISIBLE);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case TYPE_ITEM:
            // Unknown view types fall through to the result row layout.
            default:
                View itemView = inflater.inflate(HomeLayout.poiItem, parent, false);
                return new PoiViewHolder(itemView, viewModel);
            case TYPE_FOOTER:
                View footerView = inflater.inflate(HomeLayout.footer, parent, false);
                return new FooterViewHolder(footerView);
            case TYPE_EMPTY:
                View emptyHintView = inflater.inflate(HomeLayout.emptyHint, parent, false);
                return new EmptyHintViewHolder(emptyHintView);
        }
    }

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    public static final int TYPE_EMPTY = 0;
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_FOOTER = 2;

    public class EmptyHintViewHolder extends RecyclerView.ViewHolder {
        public EmptyHintViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * The hint is hidden when the search keyword is empty and shown otherwise.
         */
        public void updateVisibility(boolean b) {
            if (b) {
                itemView.setVisibility(View.GONE);
            } else {
                itemView.setVisibility(View.VISIBLE);
            }
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public final TextView footerText;

        public FooterViewHolder(@NonNull View itemView) {
            super(itemView);
            footerText = itemView.findViewById(HomeId.footerText);
        }
    }

    public class PoiViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final TextView addressView;
        public final TextView distanceView;
        public final ImageView iconView;
        public final MapSearchViewModel viewModel;

        public PoiViewHolder(@NonNull View itemView, MapSearchViewModel viewModel) {
            super(itemView);
            titleView = itemView.findViewById(HomeId.title);
            addressView = itemView.findViewById(HomeId.address);
            distanceView = itemView.findViewById(HomeId.distance);
            iconView = itemView.findViewById(HomeId.icon);
            this.viewModel = viewModel;
        }

        public void bind(POIEntity poi, int position, int selectedPosition) {
            // The position is captured at bind time and reused by the click handler below.
            itemView.setTag(position);
            POIInfo poiInfo = poi.getPoiInfo();
            String title = poiInfo == null ? "" : poiInfo.getTitle();
            String keyword = viewModel.getKeyword();

            SpannableString spannableTitle = new SpannableString(title);
            // Only the first occurrence is coloured, and the match is case-sensitive. For example,
            // the title Central Park Cafe with the keyword Park colours characters 8 to 12.
            // Missing POI info gives an empty title and no highlight.
            if (!TextUtils.isEmpty(keyword) && title.contains(keyword)) {
                // The literal colour is passed as the fallback to getColorOrDefault.
                ForegroundColorSpan highlightColor = new ForegroundColorSpan(ResourceColors.getColorOrDefault(MapColorIds.highlightColor, 0xFF07C160));
                spannableTitle.setSpan(highlightColor, title.indexOf(keyword), title.indexOf(keyword) + keyword.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            titleView.setText(spannableTitle);
            addressView.setText(poiInfo == null ? "" : poiInfo.getAddress());
            distanceView.setText(poi.getDistance());

            // The icon is hidden on every row.
            iconView.setVisibility(View.GONE);

            itemView.setOnClickListener(v -> {
                PoiListAdapter.this.selectedPosition = position;
                viewModel.selectPoi(poi, true);
                // Rebinds every row after the selection index and the view model change.
                notifyDataSetChanged();

                if (selectCallback != null) {
                    // Address fields fall back to empty strings when POI info is missing, and
                    // result code 0 is passed with the Bundle.
                    Bundle intent = new Bundle();
                    intent.putString("province", poiInfo == null ? "" : poiInfo.getProvince());
                    intent.putString("city", poiInfo == null ? "" : poiInfo.getCity());
                    intent.putString("district", poiInfo == null ? "" : poiInfo.getDistrict());
                    intent.putString("location_address", poiInfo == null ? "" : poiInfo.getAddress());
                    intent.putString("location_lat", poi.getLocationInfo().getLat());
                    intent.putString("location_lng", poi.getLocationInfo().getLng());
                    selectCallback.onResult(0, intent);
                }
            });
        }
    }

    /**
     * Only stores the index; rows are not rebound until the next notify call.
     */
    public void setSelectedPos(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
