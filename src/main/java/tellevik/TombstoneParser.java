package tellevik;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a tombstone (the header written by TombstoneUtils.buildTombstoneHeader followed by the
 * crash sections) into a map. Header lines {@code Key: 'value'} give "Key" -> "value"; the
 * {@code pid: 1, tid: 2, name: t  >>> p <<<} line gives "pid", "tid", "tname" and "pname"; the
 * {@code signal 11 (SIGSEGV), code 1 (SEGV_MAPERR), fault addr 0x0} line gives "signal", "code"
 * and "fault addr"; and each section, a line {@code name:} at the start of a line, gives "name"
 * -> its lines up to the next section, each ending in "\n". The first occurrence of a key wins.
 */
public final class TombstoneParser {

    private static final Pattern HEADER_PATTERN = Pattern.compile("^([^:']+):\\s*'(.*)'$");
    private static final Pattern PROCESS_PATTERN =
            Pattern.compile("^pid:\\s*(\\d+)(?:,\\s*tid:\\s*(\\d+),\\s*name:\\s*(.*?))?\\s+>>>\\s*(.*?)\\s*<<<$");
    private static final Pattern SIGNAL_PATTERN =
            Pattern.compile("^signal\\s+(.+?),\\s*code\\s+(.+?)(?:,\\s*fault addr\\s+(\\S+))?$");
    private static final Pattern SECTION_PATTERN = Pattern.compile("^([a-zA-Z][a-zA-Z0-9 _]*):$");

    private static final String OTHER_THREADS = "other threads";

    /**
     * Sections that also appear inside each thread of "other threads" and so do not end it.
     */
    private static final Set<String> THREAD_SECTIONS = new HashSet<>(Arrays.asList(
            "backtrace", "build id", "stack", "registers", "memory near", "memory map"));

    private TombstoneParser() {
    }

    @NonNull
    public static Map<String, String> parse(@Nullable String logPath) throws IOException {
        return parse(logPath, null);
    }

    /**
     * Reads the file at logPath, when there is one, and then the text of emergency, when given.
     */
    @NonNull
    public static Map<String, String> parse(@Nullable String logPath, @Nullable String emergency) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(logPath)) {
            File file = new File(logPath);
            if (file.isFile()) {
                try (BufferedReader reader = new BufferedReader(
                        new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
                    parseLines(reader, map);
                }
            }
        }
        if (!TextUtils.isEmpty(emergency)) {
            try (BufferedReader reader = new BufferedReader(new StringReader(emergency))) {
                parseLines(reader, map);
            }
        }
        return map;
    }

    @NonNull
    public static Map<String, String> parseFile(@NonNull File file) throws IOException {
        return parse(file.getPath(), null);
    }

    private static void parseLines(@NonNull BufferedReader reader, @NonNull Map<String, String> map) throws IOException {
        String section = null;
        StringBuilder body = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            Matcher sectionMatcher = SECTION_PATTERN.matcher(line);
            if (sectionMatcher.matches()) {
                String name = sectionMatcher.group(1);
                boolean nested = OTHER_THREADS.equals(section) && THREAD_SECTIONS.contains(name);
                if (!nested) {
                    putSection(map, section, body);
                    section = name;
                    body.setLength(0);
                    continue;
                }
            }
            if (section != null) {
                body.append(line).append('\n');
                continue;
            }
            parseHeaderLine(line, map);
        }
        putSection(map, section, body);
    }

    private static void putSection(@NonNull Map<String, String> map, @Nullable String section, @NonNull StringBuilder body) {
        if (section != null && !map.containsKey(section)) {
            map.put(section, body.toString());
        }
    }

    private static void parseHeaderLine(@NonNull String line, @NonNull Map<String, String> map) {
        String text = line.trim();
        if (text.isEmpty()) {
            return;
        }
        Matcher matcher = PROCESS_PATTERN.matcher(text);
        if (matcher.matches()) {
            putIfAbsent(map, "pid", matcher.group(1));
            putIfAbsent(map, "tid", matcher.group(2));
            putIfAbsent(map, "tname", matcher.group(3));
            putIfAbsent(map, "pname", matcher.group(4));
            return;
        }
        matcher = SIGNAL_PATTERN.matcher(text);
        if (matcher.matches()) {
            putIfAbsent(map, "signal", matcher.group(1));
            putIfAbsent(map, "code", matcher.group(2));
            putIfAbsent(map, "fault addr", matcher.group(3));
            return;
        }
        matcher = HEADER_PATTERN.matcher(text);
        if (matcher.matches()) {
            putIfAbsent(map, matcher.group(1).trim(), matcher.group(2));
        }
    }

    private static void putIfAbsent(@NonNull Map<String, String> map, @NonNull String key, @Nullable String value) {
        if (value != null && !map.containsKey(key)) {
            map.put(key, value);
        }
    }
}
