package app.holder;

import switches.SwitchFlag;

/**
 * A cached long and whether it has been loaded.
 */
public class LongHolder implements SwitchFlag {

    private volatile boolean loaded;
    private volatile long value;

    public static LongHolder getDefault() {
        return new LongHolder();
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }
}
