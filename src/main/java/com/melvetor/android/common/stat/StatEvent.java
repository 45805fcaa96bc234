package com.melvetor.android.common.stat;

import java.io.Serializable;

/**
 * An event of the stat library as it travels between processes: its name and its operation
 * ("click", "impr", "pv", "event").
 */
public class StatEvent implements Serializable {
    private static final long serialVersionUID = 1L;

    public final String name;
    public final String op;

    public StatEvent(String name, String op) {
        this.name = name;
        this.op = op;
    }
}
