/*
 * Holds the component id and file name that a provider looks up, plus a loaded flag that
 * FlatCompLoader sets true only after it has read both; the fields are public and plain, with no
 * synchronization.
 */
package app.fenvano;

import androidx.annotation.NonNull;

public abstract class CompConfig {
    public String compId;
    public String vitaName;
    public boolean loaded;

    public String getCompId() {
        return compId;
    }

    public String getVitaName() {
        return vitaName;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setCompId(String compId) {
        this.compId = compId;
    }

    @NonNull
    public void setVitaName(String vitaName) {
        this.vitaName = vitaName;
    }
}
