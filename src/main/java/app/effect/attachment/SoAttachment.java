/*
 * Loads native libraries in dependency order. loadAttachments walks the attachments tree
 * depth-first, so each dependency's own dependencies and libraries are preloaded before the object
 * that lists it preloads its getSoNames list. Every preload is capped by a limit read from
 * configuration.
 */
package app.effect.attachment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.effect.e_component.domain.Domain;

import renderengine.EffectKeyUtils;

import app.effect2.Foundations;

import java.util.List;

import app.goku.ExceptionReporter;

@Domain(author = "Jane Doe")
public abstract class SoAttachment {
    public static final String tag = EffectKeyUtils.addPrefix("SoAttachment");

    @Nullable
    public SoAttachment[] attachments;

    /**
     * Trims and parses the configured limit. An absent value gives 100000 silently, while text
     * such as "12a" fails to parse, is logged and reported, and also gives 100000.
     */
    public static long getUnpackMaxTimes() {
        String maxTimeStr = Foundations.foundation().CONFIGURATION().getConfiguration("effect_render_engine.unpack_so_max_times", null);
        try {
            if (maxTimeStr != null) {
                return Long.parseLong(maxTimeStr.trim());
            }
        } catch (Exception e) {
            Logger.e(tag, e);
            ExceptionReporter.getInstance().reportWithTag(e, tag);
        }
        return 100000;
    }

    @NonNull
    public abstract List<String> getSoNames();

    /**
     * If any dependency throws, the later dependencies and this object's own preload are skipped.
     * The cost logged for a dependency includes all of its nested loads.
     */
    public void loadAttachments() throws Throwable {
        SoAttachment[] deps = attachments;
        if (deps != null && deps.length > 0) {
            Foundations.foundation().LOG().i(tag, "start to load dep");
            for (SoAttachment dependency : deps) {
                long startTime = System.currentTimeMillis();
                dependency.loadAttachments();
                Foundations.foundation().LOG().i(tag, "load attachment[%s] cost %d ms", dependency.getSoNames(), (System.currentTimeMillis() - startTime));
            }
        }
        Foundations.foundation().norreVex().preload(getSoNames(), getUnpackMaxTimes());
    }
}
