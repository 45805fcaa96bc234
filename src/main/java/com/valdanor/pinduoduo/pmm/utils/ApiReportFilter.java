package com.valdanor.pinduoduo.pmm.utils;

import android.text.TextUtils;

import com.valdanor.core.config.Configuration;
import com.valdanor.pinduoduo.basekit.util.JsonUtils2;

import java.util.List;

/**
 * API reports whose url contains one of the entries of the "pmm.api_report_filter" setting (a JSON
 * array of strings) are not sent.
 */
public class ApiReportFilter {

    public static boolean isFiltered(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String configuration = Configuration.getInstance().getConfiguration("pmm.api_report_filter", "[]");
        List<String> filters = JsonUtils2.fromJsonToList(configuration, String.class);
        if (filters == null) {
            return false;
        }
        for (String filter : filters) {
            if (!TextUtils.isEmpty(filter) && url.contains(filter)) {
                return true;
            }
        }
        return false;
    }
}
