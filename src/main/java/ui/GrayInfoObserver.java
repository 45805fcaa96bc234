/*
 * Observes a gray-info query and publishes the entry for one AB key to the view model's
 * grayItemLiveData. A null result, null map or absent key leaves the LiveData unchanged. Errors go
 * through the inherited onError to the view model's handleError.
 */
package ui;

import com.valdanor.kuaituantuan.data.service.GrayInfoResult;
import com.valdanor.kuaituantuan.data.service.GrayItem;

public class GrayInfoObserver extends ToolViewModel.BaseGrayObserver<GrayInfoResult> {

    public final ToolViewModel viewModel;
    public final String abKey;

    @Override
    public void onNext(GrayInfoResult grayInfoResult) {
        if (null != grayInfoResult && null != grayInfoResult.getAbResultMap()) {
            GrayItem grayItem = grayInfoResult.getAbResultMap().get(abKey);
            if (null != grayItem) {
                viewModel.grayItemLiveData.setValue(grayItem);
            }
        }
    }

    public GrayInfoObserver(ToolViewModel viewModel, String abKey) {
        // BaseGrayObserver is an inner class of ToolViewModel, so its constructor needs this
        // qualified super call to bind the enclosing instance.
        viewModel.super();
        this.viewModel = viewModel;
        this.abKey = abKey;
    }
}
