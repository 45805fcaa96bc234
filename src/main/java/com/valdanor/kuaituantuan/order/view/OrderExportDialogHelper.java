package com.valdanor.kuaituantuan.order.view;

import android.content.Context;

import com.valdanor.kuaituantuan.order.enums.AlbumOrderStatusEnum;
import com.valdanor.kuaituantuan.order.enums.FilterTimeType;
import com.valdanor.kuaituantuan.order.enums.OrderListType;
import com.valdanor.kuaituantuan.order.list.AlbumOrderListFragment;
import com.valdanor.kuaituantuan.order.list.OrderBrookViewModel;

import app.registry.ServiceLocator;

public class OrderExportDialogHelper {

    // Injects the cloud storage api, then sets the dialog up.
    public static void exportOrders(OrderExportDialog orderExportDialog, AlbumOrderListFragment fragment, Context context, OrderListType mCurrentListType,
                                    AlbumOrderStatusEnum mCurrentListState, OrderBrookViewModel orderBrookViewModel, int mSearchMode, String mPrevSearchKeyword, FilterTimeType filterTimeType,
                                    String mFilterStartTime, String mFilterEndTime) {
        // Set first, so the dialog already holds the api when setupDialog runs with the list,
        // search and time-filter state.
        orderExportDialog.mKttCloudStorageApi = ServiceLocator.getCloudStorage();
        // The keyword and the start and end times are passed through as given, with no null or
        // empty checks here.
        orderExportDialog.setupDialog(fragment, context, mCurrentListType, mCurrentListState, orderBrookViewModel, mSearchMode, mPrevSearchKeyword, filterTimeType, mFilterStartTime, mFilterEndTime);
    }
}
