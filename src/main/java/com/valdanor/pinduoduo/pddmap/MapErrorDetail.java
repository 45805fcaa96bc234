package com.valdanor.pinduoduo.pddmap;

/**
 * The file and message of a scene error.
 */
public class MapErrorDetail {
    public final String file;
    public final String message;

    public MapErrorDetail(String file, String message) {
        this.file = file;
        this.message = message;
    }
}
