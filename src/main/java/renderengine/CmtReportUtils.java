/*
 * Builds tag maps for two render-engine reports and sends them with cmtPBReportWithTags. One
 * report covers an effect resource load, taken from an EffectStatusData; the other covers creating
 * a GL ES context. Each call fills fresh maps, so calls share no state.
 */
package renderengine;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.effect2.Foundations;

import java.util.HashMap;
import java.util.Map;

public class CmtReportUtils {
    /**
     * addPrefix turns this into effect.render_engine.CMTReportUtils.
     */
    public static final String tag = EffectKeyUtils.addPrefix("CMTReportUtils");

    public static void reportEffectStatus2(@NonNull EffectStatusData statusData) {
        // The log uses toString, which leaves out reportType, bizType and engineStatus.
        Foundations.foundation().LOG().i(tag, "reportEffectStatus() called: EffectStatusData = [" + statusData + "]");
        Map<String, Float> float_tags = new HashMap<>();
        Map<String, String> extra_msg_tags = new HashMap<>();
        Map<String, String> param_tags = new HashMap<>();
        // An empty or null reportType is sent as ResourceSetup. bizType and resourceType go in as
        // given, null included, which a HashMap accepts.
        param_tags.put("e_report_type", TextUtils.isEmpty(statusData.reportType) ? "ResourceSetup" : statusData.reportType);
        param_tags.put("e_biz_type", statusData.bizType);
        param_tags.put("e_resource_type", statusData.resourceType);
        param_tags.put("e_scene_name", String.valueOf(statusData.sceneName));
        param_tags.put("e_load_result", String.valueOf(statusData.loadResult));
        // Booleans go out as 1 or 0, not as true or false.
        param_tags.put("e_effect_recording", statusData.isRecording ? "1" : "0");

        extra_msg_tags.put("load_msg", statusData.loadMessage);
        // The long load time is narrowed to float, which holds integers exactly only up to
        // 16,777,216; 16,777,217 becomes 16,777,216.
        float_tags.put("load_time", (float) statusData.loadTime);

        //资源夹名称
        if (!TextUtils.isEmpty(statusData.resourceFolderName)) {
            // The folder name, and below it the engine status, are added only when non-empty, so
            // the key is absent rather than blank otherwise.
            param_tags.put("e_resource_folder_name", statusData.resourceFolderName);
        }
        //lua 或者 render
        param_tags.put("e_parse_resource_type", statusData.isLuaVm ? "lua" : "renderEngine");

        if (!TextUtils.isEmpty(statusData.engineStatus)) {
            param_tags.put("e_engine_status", statusData.engineStatus);
        }

        Foundations.foundation().CMT().cmtPBReportWithTags(10985L, param_tags, extra_msg_tags, float_tags);
    }

    public static void reportContextCreate(int esVersion, boolean isSuccess, boolean isDegrade) {
        HashMap<String, Float> float_tags = new HashMap<>();
        HashMap<String, String> str_tags = new HashMap<>();

        Map<String, String> param_tags = new HashMap<>();
        param_tags.put("eType", "es_context_create");
        param_tags.put("es_version", String.valueOf(esVersion));
        // String.valueOf of the int keeps the same 1 or 0 format as the status report.
        param_tags.put("is_success", String.valueOf(isSuccess ? 1 : 0));
        param_tags.put("is_degrade", String.valueOf(isDegrade ? 1 : 0));
        // The string and float maps stay empty; only param_tags carry data.
        Foundations.foundation().CMT().cmtPBReportWithTags(10816L, param_tags, str_tags, float_tags);
    }


    public static class EffectStatusData {
        public String reportType;
        public String bizType;
        public String resourceType;
        public int sceneName;
        public int loadResult;
        public String loadMessage;
        public long loadTime;
        public String resourceFolderName;
        public boolean isLuaVm;
        public boolean isRecording;
        public String engineStatus;


        @Override
        public String toString() {
            return "EffectStatusData{" +
                    "resourceType='" + resourceType + '\'' +
                    ", sceneName=" + sceneName +
                    ", statusCode=" + loadResult +
                    ", errorMsg='" + loadMessage + '\'' +
                    ", loadTime=" + loadTime +
                    ", resourceName='" + resourceFolderName + '\'' +
                    ", luaVmStatus=" + isLuaVm +
                    ", isRecording=" + isRecording +
                    '}';
        }
    }
}
