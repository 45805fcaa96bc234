package xmg.mobilebase.kenit.lib.kenit;

/**
 * The installed patch: its MD5 and whether it is still allowed to load.
 */
public class PatchRecord {
    public final String md5;
    public final boolean isEnabled;

    public PatchRecord(String md5, boolean isEnabled) {
        this.md5 = md5;
        this.isEnabled = isEnabled;
    }

    @Override
    public String toString() {
        return "PatchRecord{md5=" + md5 + ", enabled=" + isEnabled + "}";
    }
}
