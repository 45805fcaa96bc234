package galerie.upload;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.valdanor.core.ab.AbTest;
import com.valdanor.core.config.Configuration;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.basekit.util.JsonUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Switches (AB) and settings (remote configuration) of the upload SDK, read on each call.
 */
public class UploadConfig {
    private static final String TAG = "Galerie.Upload.UploadConfig";
    private static final long DEFAULT_READ_SIZE = 8192;

    public static class InstanceHolder {
        public static final UploadConfig instance = new UploadConfig();
    }

    public static UploadConfig getInstance() {
        return InstanceHolder.instance;
    }

    public boolean getAbEnableSingleThreadpool() {
        return AbTest.instance().isFlowControl("ab_galerie_upload_single_threadpool", false);
    }

    public boolean getAbEnablePipelineReSplit() {
        return AbTest.instance().isFlowControl("ab_galerie_upload_pipeline_re_split", false);
    }

    public boolean getAbEnableCustomInputStreamModel() {
        return AbTest.instance().isFlowControl("ab_galerie_upload_custom_input_stream", false);
    }

    public boolean isUploadApiPrefixEnabled() {
        return AbTest.instance().isFlowControl("ab_galerie_upload_api_prefix", false);
    }

    public boolean getAbEnableUseMogrOperation() {
        return AbTest.instance().isFlowControl("ab_galerie_upload_use_mogr_operation", false);
    }

    public long getInputStreamReadSize() {
        String value = Configuration.getInstance().getConfiguration("galerie.input_stream_read_size",
                String.valueOf(DEFAULT_READ_SIZE));
        try {
            long size = Long.parseLong(value.trim());
            return size > 0 ? size : DEFAULT_READ_SIZE;
        } catch (Exception e) {
            Logger.e(TAG, "bad read size:%s", value);
            return DEFAULT_READ_SIZE;
        }
    }

    /**
     * Upload paths that always go through the upload API prefix.
     */
    @Nullable
    public List<String> getForceUploadPrefixes() {
        String value = Configuration.getInstance().getConfiguration("galerie.force_upload_prefix_list", "");
        if (TextUtils.isEmpty(value)) {
            return new ArrayList<>();
        }
        return JsonUtils2.fromJsonArray(value, String.class);
    }

    /**
     * Host to IP list of the hosts the upload resolves itself.
     */
    @NonNull
    public Map<String, List<String>> getReplaceIpMap() {
        String value = Configuration.getInstance().getConfiguration("galerie.replace_ip_map", "");
        Map<String, List<String>> map = TextUtils.isEmpty(value) ? null
                : JsonUtils2.fromJson(value, new TypeToken<Map<String, List<String>>>() {});
        return map != null ? map : new HashMap<String, List<String>>();
    }
}
