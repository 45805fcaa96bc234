/*
 * Base for key-value reports whose content is read by reflection from a subclass's own fields.
 * report sorts those fields into tag, string and long maps according to ReportType annotations. It
 * then sends the maps with the group id to the reporter held by ReportMgr. asyncReport runs the
 * same step later on the worker handler. A class-level ReportType sets the default, and a
 * ReportType on a field overrides it for that field.
 */
package meco.statistic.kv.info;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.component.MecoRuntime;

import util.SparseArrayUtil;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import meco.logger.MLog;
import meco.statistic.ReportMgr;
import meco.statistic.anno.ReportEnum;
import meco.statistic.anno.ReportType;

public abstract class KVInfo {

    private static final String TAG = "Meco.KVInfo";

    /**
     * Declared in this class, so the reflection over the subclass's own declared fields does not
     * include it.
     */
    protected transient int groupID;

    public KVInfo(int groupID) {
        this.groupID = groupID;
    }

    // Sorts the declared fields by their own ReportType, falling back to the class-level one.
    @NonNull
    private PairReportMap getTagAndStrMap() {
        // Without a class-level ReportType no field is read at all, not even fields annotated one
        // by one.
        ReportType ano = getClass().getAnnotation(ReportType.class);
        if (ano == null) {
            return new PairReportMap();
        }
        Map<String, String> tag_fields = new HashMap<>();
        Map<String, String> str_fields = new HashMap<>();
        Map<String, Long> long_fields = new HashMap<>();
        ReportEnum defaultEnum = ano.value();
        // Only the runtime class's own fields are read, static ones included, and inherited fields
        // are skipped. A static constant such as TAG is therefore collected unless its annotation
        // names a value other than FIELDS or TAGS, as MecoCoverInfo does with NONE.
        Field[] fields = this.getClass().getDeclaredFields();
        try {
            for (Field field : fields) {
                // Required to read private fields of the subclass.
                field.setAccessible(true);
                if (field.isAnnotationPresent(ReportType.class)) {
                    ReportType rt_ano = field.getAnnotation(ReportType.class);
                    switch (rt_ano.value()) {
                        case FIELDS:
                            Class type = field.getType();
                            // Under FIELDS, a String goes to the string map and a primitive long,
                            // boxed by Field.get, goes to the long map. Fields of any other type
                            // are skipped without notice.
                            if (type == String.class) {
                                str_fields.put(field.getName(), ((String) field.get(this)));
                            } else if (type == long.class) {
                                long_fields.put(field.getName(), ((Long) field.get(this)));
                            }
                            break;
                        case TAGS:
                            // Under TAGS the value is cast to String, so a field of another type
                            // throws ClassCastException and ends the loop.
                            tag_fields.put(field.getName(), ((String) field.get(this)));
                            break;
                        default:
                            break;
                    }
                } else {
                    switch (defaultEnum) {
                        case FIELDS:
                            Class type = field.getType();
                            if (type == String.class) {
                                str_fields.put(field.getName(), ((String) field.get(this)));
                            } else if (type == long.class) {
                                long_fields.put(field.getName(), ((Long) field.get(this)));
                            }
                            break;
                        case TAGS:
                            tag_fields.put(field.getName(), ((String) field.get(this)));
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception stops collection, but the maps filled up to that point are still
            // returned and reported.
            MLog.e(TAG, "getTagAndStrMap", e);
        }
        return new PairReportMap(tag_fields, str_fields, long_fields);
    }

    public void report() {
        PairReportMap pairReportMap = getTagAndStrMap();
        Map<String, String> tag_fields = pairReportMap.getTagMap();
        Map<String, String> str_fields = pairReportMap.getStrMap();
        Map<String, Long> long_fields = pairReportMap.getLongMap();
        MLog.i(TAG, "report: groupID %d, tag_data %s, str_data %s, long_data %s",
                groupID, SparseArrayUtil.mapToString(tag_fields), SparseArrayUtil.mapToString(str_fields),
                SparseArrayUtil.mapToString(long_fields));
        ReportMgr.getInstance().getReporter().reportKV(groupID, tag_fields, str_fields, long_fields);
    }

    public void asyncReport() {
        // The fields are read when the task runs, 2000 ms after posting, so changes made to the
        // object in between are included in the report.
        MecoRuntime.getInstance().getThreadProvider()
                .getWorkerHandler()
                .postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                report();
                            }
                        },
                        ASYNC_REPORT_DELAY);
    }

    private final static int ASYNC_REPORT_DELAY = 2000;

    /**
     * Holds the three maps built by getTagAndStrMap; the no-argument constructor leaves all three
     * null.
     */
    public static final class PairReportMap {
        @Nullable
        private Map<String, String> tagMap;
        @Nullable
        private Map<String, String> strMap;
        @Nullable
        private Map<String, Long> longMap;

        public PairReportMap() {
        }

        public PairReportMap(@NonNull Map<String, String> tagMap,
                             @Nullable Map<String, String> strMap,
                             @Nullable Map<String, Long> longMap) {
            this.tagMap = tagMap;
            this.strMap = strMap;
            this.longMap = longMap;
        }

        @Nullable
        public Map<String, Long> getLongMap() {
            return longMap;
        }

        @Nullable
        public Map<String, String> getStrMap() {
            return strMap;
        }

        @NonNull
        public Map<String, String> getTagMap() {
            return tagMap;
        }
    }
}
