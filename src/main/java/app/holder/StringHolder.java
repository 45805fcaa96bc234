package app.holder;

import switches.SwitchFlag;

/**
 * A cached string and whether it is active (loaded).
 */
public class StringHolder implements SwitchFlag {

    private volatile boolean active;
    private volatile String value;

    public static StringHolder getDefault() {
        return new StringHolder();
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public boolean isLoaded() {
        return active;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
