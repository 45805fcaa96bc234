/*
 * Reads lines in the `/proc/self/maps` format into a map from mapped path to a chain of address
 * ranges, joining ranges that touch. It can print the chains for paths that appear in given region
 * strings. When the crash config allows it, it copies the process's maps file into the tombstone
 * directory. The copy is named by an MD5 of the device id and the crash uuid.
 */
package com.valdanor.pinduoduo.apm.crash.core;

import androidx.annotation.NonNull;

import apm.core.PapmLog;
import apm.core.PapmManager;
import papm.util.CommonUtil;
import apm.issue.AppRuntimeInfo;
import app.crash.CrashFiles;
import papm.util.FileUtils2;

import java.io.File;
import java.util.HashMap;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProcMaps {

    /**
     * A singly linked chain of "start-end" address strings for one mapped path, with this node as
     * the head.
     */
    public static class MapRegion {
        public MapRegion next;
        public String start;
        public String end;

        public MapRegion() {
        }

        public MapRegion(String start, String end) {
            this.start = start;
            this.end = end;
            this.next = null;
        }

        /**
         * Extends the first node whose end equals the new start, ignoring case; otherwise it
         * appends the new node at the tail. Example: [7000-7010] merged with 7010-7020 becomes
         * [7000-7020], and then 8000-8010 gives [7000-7020,8000-8010]. Only a node's end is
         * compared with the incoming start, and an extended node is not joined to the nodes after
         * it.
         */
        public void merge(MapRegion next) {
            if (next == null) {
                return;
            }
            MapRegion pos = this;
            MapRegion last = null;
            while (pos != null) {
                if (pos.end.equalsIgnoreCase(next.start)) {
                    pos.end = next.end;
                    break;
                }
                last = pos;
                pos = pos.next;
            }
            if (pos == null) {
                last.next = next;
            }
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            MapRegion pos = this;
            builder.append("[");
            boolean isNotStart = false;
            while (pos != null) {
                if (isNotStart) {
                    builder.append(",");
                } else {
                    isNotStart = true;
                }
                builder.append(pos.start).append("-").append(pos.end);
                pos = pos.next;
            }
            builder.append("]\n");
            return builder.toString();
        }
    }

    public static File getMapsFile(String uuid) {
        String mapsName = uuid + ".maps";
        return new File(CrashFiles.getTombstoneDir(), mapsName);
    }

    /**
     * For each path key, appends the key and its chain once for every region string that contains
     * that key, so a key matched by two strings appears twice.
     */
    public static String buildMatchedRegions(HashMap<String, MapRegion> map, String[] regions) {
        if (map == null || regions == null) {
            return "";
        }
        Set<String> keys = map.keySet();
        StringBuilder builder = new StringBuilder();
        for (String key : keys) {
            if (key == null) {
                continue;
            }
            for (String region : regions) {
                if (region.contains(key)) {
                    builder.append(key).append(map.get(key)).append("\n");
                }
            }
        }
        return builder.toString();
    }

    public static class MapsParser implements FileUtils2.LineParser {

        /**
         * Groups 1 and 2 are the start and end addresses, and group 3 is everything after the
         * inode, used as the key. Only lines whose device field is "fd:" plus two digits match;
         * all other lines are ignored.
         */
        public String regex = "([0-9a-zA-Z]+)-([0-9a-zA-Z]+)\\s+[rwxps-]{4}\\s+[0-9a-z]+\\s+fd:[0-9]{2}\\s+[0-9]+\\s+(.*)";

        public Pattern pattern = Pattern.compile(regex);
        public HashMap<String, MapRegion> regions = new HashMap();

        @Override
        public String getSource() {
            // Each chain's text ends in a newline, so this gives one path per line.
            StringBuilder builder = new StringBuilder();
            Set<String> keys = regions.keySet();
            for (String key : keys) {
                MapRegion region = regions.get(key);
                builder.append(key).append(region);
            }
            return builder.toString();
        }

        @Override
        public void parse(String console) {
            Matcher matcher = pattern.matcher(console);
            if (matcher.find()) {
                MapRegion region = regions.get(matcher.group(3));
                if (region == null) {
                    region = new MapRegion(matcher.group(1), matcher.group(2));
                    regions.put(matcher.group(3), region);
                } else {
                    region.merge(new MapRegion(matcher.group(1), matcher.group(2)));
                }
            }
        }

        @Override
        public HashMap<String, MapRegion> getResult() {
            return regions;
        }
    }

    public static void saveMapsFile(@NonNull String uuid) {
        if (CrashPlugin.getInstance().getConfig().getCrashConfig().isSaveMapsEnabled()) {
            // `getMapsFile` receives the MD5 name rather than the raw uuid, so the copy is stored
            // as `<md5>.maps`.
            String fileName = CommonUtil.md5(PapmManager.getInstance().getLogger().getDeviceId(false) + "_" + uuid);
            long length = FileUtils2.copyFile(new File("/proc/self/maps"), ProcMaps.getMapsFile(fileName));
            PapmLog.logVerbose("Papm.Crash.Maps", "saveMaps2File copy file length: " + length);
        }
    }

}
