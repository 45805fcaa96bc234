/*
 * Uploads component status records to the provider's component upload endpoint. Each upload is a
 * form POST with a fixed type of 1, a list of status codes, and a dimension map describing one
 * remote component. Requests are sent asynchronously with no callback. Only components flagged
 * isV3Comp are uploaded; others are skipped without notice.
 */
package com.valdanor.pinduoduo.arch.vita.client.pushpull.report;

import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.arch.quickcall.QuickCall;
import com.valdanor.pinduoduo.arch.vita.context.VitaContext;
import com.valdanor.pinduoduo.arch.vita.client.RemoteComponentInfo;
import request.FormRequest;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.d0_2;

public class CompUploadReporter {
    public static final int STATUS_CODE_1 = 1;
    public static final int STATUS_CODE_2 = 2;
    public static final int STATUS_CODE_3 = 3;
    public static final int STATUS_CODE_4 = 4;
    public static final int STATUS_CODE_5 = 5;
    public static final int STATUS_CODE_6 = 6;
    public static final int STATUS_CODE_7 = 7;

    @Nullable
    private static HttpUrl uploadUrl() {
        return HttpUrl.s(new StringBuilder()
                .append(VitaContext.getVitaProvider().providerHost())
                .append("/api/one-gateway-client/zone/v1/component/upload")
                .toString());
    }

    /**
     * Sends one request per component, each with STATUS_CODE_1; non-V3 entries are skipped inside
     * upload.
     */
    public static void uploadAll(List<? extends RemoteComponentInfo> list) {
        for (RemoteComponentInfo remote : list) {
            upload(STATUS_CODE_1, remote);
        }
    }

    public static void upload(int statusCode, RemoteComponentInfo remote) {
        if (!remote.isV3Comp) return;
        // The single code is wrapped in a one-element list to fill the form's status_code_list
        // field.
        uploadWithStatus(Collections.singletonList(statusCode), remote);
    }

    private static void uploadWithStatus(List<Integer> statusCodeList, RemoteComponentInfo remote) {
        if (!remote.isV3Comp) return;
        HttpUrl url = uploadUrl();
        if (url == null) return;
        d0_2 body = FormRequest.FormFactory.builder()
                .add("type", 1)
                .add("status_code_list", statusCodeList)
                .add("dimension", buildDimensions(remote))
                .build();
        // Fire and forget: request headers come from the provider, returnOnMain is off, and no
        // callback observes success or failure.
        QuickCall
                .newWebBuilder(url.toString())
                .headers(VitaContext.getVitaProvider().assembleRequestHeader())
                .returnOnMain(false)
                .post(body)
                .build()
                .enqueueWithoutCallback();
    }

    private static Map<String, Object> buildDimensions(RemoteComponentInfo remote) {
        // Keys are the server-side field names, and values are copied straight from the remote
        // component without conversion.
        Map<String, Object> map = new HashMap<>();
        map.put("cpnt_id", remote.uniqueName);
        map.put("version", remote.version);
        map.put("build_no", remote.buildNumber);
        map.put("type", remote.type);
        map.put("private_properties", remote.privateProperties);
        map.put("deploy_id", remote.deployId);
        map.put("release_status", remote.releaseStatus);
        map.put("release_stage", remote.releaseStage);
        map.put("mcm_group_en_name", remote.mcmGroupEnName);
        map.put("dir_name", remote.dirName);
        return map;
    }
}
