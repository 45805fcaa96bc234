/*
 * Handles the custom watermark Response from ShareViewModel.loadCustomWatermark on the main thread
 * and turns the server's type into watermarksInfo. Type 0 or a missing type falls back to
 * loadDefaultWatermarks, type 1 parses the server's JSON list, type 2 posts a null list flagged 2,
 * and any other type changes nothing.
 */
package com.valdanor.pinduoduo.tiny.share.network;

import com.tencent.mars.xlog.PLog;
import com.valdanor.im.common.utils.JsonUtils;
import com.valdanor.kuaituantuan.data.service.CustomWatermarkResp;
import com.valdanor.kuaituantuan.data.service.Watermark;
import com.valdanor.kuaituantuan.data.service.WatermarksInfo;

import java.util.List;

import retrofit2.Response;

public class WatermarkObserver extends ShareViewModel.ShareObserver<Response<CustomWatermarkResp>> {
    private final ShareViewModel viewModel;

    public WatermarkObserver(ShareViewModel viewModel) {
        viewModel.super();
        this.viewModel = viewModel;
    }

    @Override
    public void onNext(Response<CustomWatermarkResp> customWatermarkRespResponse) {
        CustomWatermarkResp customWatermarkRsp = customWatermarkRespResponse.body();
        PLog.i("Share.ShareViewModel", "response : " + customWatermarkRespResponse.isSuccessful() + " " + customWatermarkRespResponse + " " + customWatermarkRsp);
        // A non-2xx reply is only logged above: watermarksInfo and loading both stay as they were.
        if (customWatermarkRespResponse.isSuccessful()) {
            if (customWatermarkRsp.getType() != null) {
                // getType() returns a boxed value, and switching on null would throw a
                // NullPointerException, which is why the null check comes first.
                switch (customWatermarkRsp.getType()) {
                    case 0:
                        viewModel.loadDefaultWatermarks();
                        break;
                    case 1:
                        try {
                            // WatermarkTypeToken supplies the List<Watermark> type; a successful
                            // parse is posted with flag 1.
                            List<Watermark> watermarks = JsonUtils.fromJson(customWatermarkRsp.getWatermarkJson(), new WatermarkTypeToken(this).getType());
                            viewModel.watermarksInfo.postValue(new WatermarksInfo(watermarks, 1));
                        } catch (Exception exception) {
                            // On a parse failure, the fallback matches parseWatermarks: a null
                            // list with flag 0, and the message is logged.
                            viewModel.watermarksInfo.postValue(new WatermarksInfo(null, 0));
                            PLog.e("Share.ShareViewModel", exception.getMessage() == null ? "" : exception.getMessage());
                        }
                        break;
                    case 2:
                        viewModel.watermarksInfo.postValue(new WatermarksInfo(null, 2));
                        break;
                    default:
                        break;
                }
            } else {
                viewModel.loadDefaultWatermarks();
            }

        }
    }
}
