package app.holder;

import com.valdanor.pinduoduo.arch.config.bean.LocalConfigVer;

/**
 * The cached local config version and whether it has been loaded.
 */
public class LocalConfigVerHolder {

    private volatile boolean loaded;
    private volatile LocalConfigVer value;

    public static LocalConfigVerHolder getDefault() {
        return new LocalConfigVerHolder();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public LocalConfigVer getValue() {
        return value;
    }

    public void setValue(LocalConfigVer value) {
        this.value = value;
    }
}
