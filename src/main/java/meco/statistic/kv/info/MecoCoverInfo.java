/*
 * Report for group 10934 whose channel and type fields are sent as tags, because the class-level
 * ReportType is TAGS. The nested builder fills one instance and hands it back from build.
 */
package meco.statistic.kv.info;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import meco.logger.MLog;
import meco.statistic.anno.ReportEnum;
import meco.statistic.anno.ReportType;

@ReportType(ReportEnum.TAGS)
public class MecoCoverInfo extends KVInfo {
    /**
     * NONE matches neither FIELDS nor TAGS, so the reflection in KVInfo skips this static
     * constant.
     */
    @ReportType(ReportEnum.NONE)
    private static final String TAG = "MecoCoverInfo";
    @Nullable
    private String channel;
    @Nullable
    private String type;

    public MecoCoverInfo() {
        super(10934);
    }

    @Nullable
    public String getType() {
        return type;
    }

    public void setChannel(@Nullable String channel) {
        this.channel = channel;
    }

    public void setType(@Nullable String type) {
        this.type = type;
    }

    public static final class MecoCoverInfoBuilder {
        @NonNull
        private final MecoCoverInfo mecoCoverInfo;

        /**
         * Private, so builders come only from aMecoCoverInfo.
         */
        private MecoCoverInfoBuilder() {
            mecoCoverInfo = new MecoCoverInfo();
        }

        @NonNull
        public MecoCoverInfoBuilder withType(@Nullable String type) {
            mecoCoverInfo.setType(type);
            MLog.v(TAG, "meco download : %s", type);
            return this;
        }

        @NonNull
        public static MecoCoverInfoBuilder aMecoCoverInfo() {
            return new MecoCoverInfoBuilder();
        }

        /**
         * Returns the same instance every time, so with calls made after build still change the
         * object already returned.
         */
        @NonNull
        public MecoCoverInfo build() {
            return mecoCoverInfo;
        }

        @NonNull
        public MecoCoverInfoBuilder withChannel(@Nullable String channel) {
            mecoCoverInfo.setChannel(channel);
            return this;
        }
    }
}
