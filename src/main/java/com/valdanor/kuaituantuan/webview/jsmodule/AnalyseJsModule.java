/*
 * Turns a web page's JSON object into one tracking event. track copies every field into a string
 * map and requires non-empty page_el_sn and op. A missing page_sn is taken from the hosting engine
 * when it is a PageInfoHost, and a missing page_id is generated. All fields then go to the event
 * builder and the reply is 0; missing input replies 60003.
 */
package com.valdanor.kuaituantuan.webview.jsmodule;

import android.text.TextUtils;

import com.melvetor.android.hybrid.bridge.BridgeRequest;
import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.webview.PageInfoHost;
import com.valdanor.pinduoduo.fastjs.annotation.JsGlobalModule;
import com.valdanor.pinduoduo.fastjs.annotation.JsInterface;

import app.callback2.ResultListener;
import event.tracking.EventTracker;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

@JsGlobalModule(value = "JSAnalyse")
public class AnalyseJsModule {

    private static final String TAG = "JSAnalyse";

    private static final String PAGE_SN = "page_sn";
    private static final String PAGE_EL_SN = "page_el_sn";
    private static final String OP = "op";
    private static final String PAGE_ID = "page_id";

    @JsInterface
    public void track(final BridgeRequest request, final ResultListener callback) {
        JSONObject params = request.getData();
        if (params == null) {
            callback.onResult(60003, null);
            return;
        }
        Map<String, String> eventParams = new HashMap<>();
        try {
            Iterator<String> iter = params.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                // Values are stringified with toString, so a nested object or array arrives as its
                // JSON text and a JSON null as the text null.
                eventParams.put(key, params.get(key).toString());
            }
        } catch (Exception e) {
            // A failure part-way keeps the keys copied so far, and the checks below still decide
            // whether the event is sent.
            PLog.e(TAG, e.getMessage() == null ? "" : e.getMessage());
        }

        String pageSn = eventParams.get(PAGE_SN);
        String pageElSn = eventParams.get(PAGE_EL_SN);
        String op = eventParams.get(OP);
        String pageId = eventParams.get(PAGE_ID);
        if (TextUtils.isEmpty(pageElSn) || TextUtils.isEmpty(op)) {
            callback.onResult(60003, null);
            return;
        }
        // The host is asked only when page_sn is missing or empty and the engine implements
        // PageInfoHost; if the host also gives nothing, the next check replies 60003.
        if (TextUtils.isEmpty(pageSn) && request.getHybridContext().getEngine() instanceof PageInfoHost) {
            pageSn = ((PageInfoHost) request.getHybridContext().getEngine()).getPageSn();
        }
        if (TextUtils.isEmpty(pageSn)) {
            callback.onResult(60003, null);
            return;
        }
        PLog.i(TAG, "pageSn : " + pageSn);
        // A generated page_id is the page_sn, the current millis and ten random digits joined by
        // underscores; for page_sn 10041 it starts with 10041_.
        pageId = TextUtils.isEmpty(pageId) ? (pageSn + "_" + System.currentTimeMillis() + "_" + org.apache.commons.lang3.RandomStringUtils.randomNumeric(10)) : pageId;
        EventTracker.EventBuilder builder = EventTracker.newEventBuilder()
                .putParam(PAGE_SN, pageSn)
                .putParam(PAGE_ID, pageId)
                .putParam(PAGE_EL_SN, pageElSn)
                .putParam(OP, op);
        // Every copied field is passed on as well, so extra fields sent by the page travel with
        // the event alongside the four resolved keys.
        for (Map.Entry<String, String> entry: eventParams.entrySet()) {
            builder.putParam(entry.getKey(), entry.getValue());
        }
        builder.track();
        callback.onResult(0, null);
    }
}
