/*
 * OAID supplier that reads the identifier once from a system ContentProvider. init stores the
 * context and reads at once when the market preset helper is enabled. If no read has run yet,
 * getOaid starts a background read and returns the value held now. The queried flag is set after
 * the first attempt, found or not, so the provider is not queried again.
 */
package oaid4;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.valdanor.pinduoduo.oaid.interfaces.IMarketPresentUtils;
import com.valdanor.pinduoduo.oaid.proxy.Logger;
import com.valdanor.pinduoduo.oaid.proxy.MarketPresentUtils;
import com.valdanor.pinduoduo.oaid.proxy.ThreadPool;

import oaid2.BaseOaidSupplier;

/**
 * oaid identifier
 */
public class OaidIdentifier extends BaseOaidSupplier {
    public volatile boolean queried;
    public Context context;
    public IMarketPresentUtils presentUtils = null;

    @Override
    public String getOaid() {
        if (presentUtils == null) {
            Logger.i("Identifier", "common interface is null");
        } else if (!queried && presentUtils.isPresetEnable()) {
            ThreadPool.instance().computeTask("Identifier", this::readOaidInBackground);
        }
        // This returns without waiting, so the call that starts a background read gets the value
        // held before that read.
        return oaid;
    }

    // 通过系统 ContentProvider 读取 oaid, 只查询一次
    public final synchronized void readOaidFromProvider(Context context) {
        // The queried check runs inside the lock, so background tasks that race still query the
        // provider only once.
        if (context == null || queried)
            return;
        Uri uri = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID");
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)){
            if (cursor != null && cursor.moveToNext()) {
                String value = cursor.getString(cursor.getColumnIndex("value"));
                Logger.i("Identifier", "oaid is: %s", value);
                oaid = value;
                saveOaid(value);
                supported = true;
            }
        } catch (Throwable th) {
            Logger.i("Identifier", th.toString());
        }
        // The flag is set even after an exception or an empty cursor, so a failed read is not
        // retried.
        queried = true;
    }

    @Override
    public void init(Context context) {
        this.context = context;
        presentUtils = MarketPresentUtils.instance();
        if (presentUtils != null && presentUtils.isPresetEnable())
            readOaidFromProvider(context);
        supported = true;
    }

    private void readOaidInBackground() {
        this.readOaidFromProvider(this.context);
    }

}
