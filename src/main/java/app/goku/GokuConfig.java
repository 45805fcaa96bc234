/*
 * Answers each reporting switch with a flow-control lookup that defaults to true and is read
 * afresh on every call. isLoaded gates reporting as a whole and isSupported gates it per tag.
 * isReady enables the internal-build crash. isValid gates RhinoUploader and isDownloaded gates
 * CmtUploader.
 */
package app.goku;

import androidx.annotation.NonNull;

import app.effect2.Foundations;

import com.valdanor.pinduoduo.effect.e_component.domain.Domain;
import com.valdanor.pinduoduo.effect.e_component.utils.TagUtils;

import effect.component.ComponentKeys;
import effect.component2.ComponentFlags;

@Domain(
        author = "张三"
)
public class GokuConfig implements ComponentFlags {
    public static final String TAG = ComponentKeys.componentKey("GokuConfig");

    public GokuConfig() {
    }

    @Override
    public boolean isSupported(@NonNull String tag) {
        try {
            String[] results = TagUtils.splitTag(tag);
            if (results != null) {
                // When the tag splits, its third segment is used. If splitting returns null or
                // throws, the whole tag is kept, giving the key ab_effect_enable_goku_ followed by
                // the full tag.
                tag = results[2];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Foundations.foundation().LOG().i(TAG, "enableGokuByTagName() called with: tag = [" + tag + "]");
        String key = "ab_effect_enable_goku_" + tag;

        return Foundations.foundation().AB().isFlowControl(key, true);
    }

    @Override
    public boolean isReady() {
        return Foundations.foundation().AB().isFlowControl("ab_effect_enable_force_crash_in_debug_5700", true);
    }

    @Override
    public boolean isLoaded() {
        return Foundations.foundation().AB().isFlowControl("ab_effect_enable_goku_5700", true);
    }

    @Override
    public boolean isValid() {
        return Foundations.foundation().AB().isFlowControl("ab_effect_enable_rhino_report_5700", true);
    }

    @Override
    public boolean isDownloaded() {
        return Foundations.foundation().AB().isFlowControl("ab_effect_enable_cmt_report_5700", true);
    }

}
