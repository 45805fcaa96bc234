package loadstate;

import android.content.Context;

import xmg.mobilebase.kenit.lib.kenit.Kenit;
import xmg.mobilebase.kenit.lib.kenit.PatchRecord;

/**
 * The patch the loader found at this start.
 */
public final class LoadStateHelper {
    private static volatile LoadStateHelper instance;
    private final Context context;

    private LoadStateHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static LoadStateHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (LoadStateHelper.class) {
                if (instance == null) {
                    instance = new LoadStateHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * The id (MD5) of the installed patch, "" when none is installed.
     */
    public String getLoadState() {
        PatchRecord record = Kenit.x(context).l();
        return record != null && record.md5 != null ? record.md5 : "";
    }
}
