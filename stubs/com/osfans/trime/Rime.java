/*
 * Stand-in for the Rime input engine binding (librime over JNI; not served by any registry). No
 * engine runs here: keys are not composed, so there are never candidates or pages. The schema
 * list is the keyboard's two layouts, and switching records the current one.
 */
package com.osfans.trime;

import java.util.ArrayList;
import java.util.List;

public final class Rime {
    private static final List<RimeSchema> SCHEMAS = new ArrayList<>();
    private static String schemaId = "clover_pinyin";

    static {
        SCHEMAS.add(new RimeSchema("clover_pinyin", "全键拼音"));
        SCHEMAS.add(new RimeSchema("clover_jiugong", "九宫格拼音"));
    }

    private Rime() {
    }

    /**
     * Processes one key, given as {keyCode, modifier mask}; true when the engine used it.
     */
    public static boolean onKey(int[] event) {
        return false;
    }

    public static RimeCandidate[] getCandidates() {
        return new RimeCandidate[0];
    }

    public static boolean hasLeft() {
        return false;
    }

    public static boolean hasRight() {
        return false;
    }

    public static List<RimeSchema> getAvailableSchemaList() {
        return new ArrayList<>(SCHEMAS);
    }

    public static String getSchemaId() {
        return schemaId;
    }

    public static boolean switchSchema(String id) {
        for (RimeSchema schema : SCHEMAS) {
            if (schema.getSchemaId().equals(id)) {
                schemaId = id;
                return true;
            }
        }
        return false;
    }

    public static class RimeCandidate {
        public String text;
        public String comment;
        public boolean isPredict;
    }

    public static class RimeSchema {
        private final String schemaId;
        private final String name;

        public RimeSchema(String schemaId, String name) {
            this.schemaId = schemaId;
            this.name = name;
        }

        public String getSchemaId() {
            return schemaId;
        }

        public String getName() {
            return name;
        }
    }
}
