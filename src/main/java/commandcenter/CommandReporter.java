package commandcenter;

import androidx.annotation.NonNull;

import app.report4.CustomReport;
import app.tracker.TrackerHolder;

import com.valdanor.pinduoduo.command_center.internal.command.BaseCommand;

import java.util.HashMap;
import java.util.Map;

public class CommandReporter {

    /**
     * Every dispatched command is reported; isSys is true for commands sent to the provider.
     */
    public static void report(@NonNull BaseCommand bc, boolean isSys) {
        Map<String, String> tags = new HashMap<>();
        tags.put("event", "receive_command");
        tags.put("command_name", bc.templateId);
        tags.put("is_system", String.valueOf(isSys));

        Map<String, Long> events = new HashMap<>();
        // The command id is sent as a timing entry, the only Long-valued map.
        events.put("command_id", bc.id);

        Map<String, String> records = new HashMap<>();
        records.put("payload", bc.payload);

        CustomReport report = new CustomReport.Builder()
                .withReportId(90822L)
                .withTags(tags)
                .withExtras(records)
                .withTimings(events)
                .build();

        TrackerHolder.getEventTracker().reportCommon(report);
    }
}
