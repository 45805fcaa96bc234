/*
 * Supplies the device OAID from a process-wide singleton that wraps a supplier built by
 * OaidSupplierFactory. The constructor records the creating process id and a start time. init
 * stores the context and, unless a titan-process switch blocks it, initializes the supplier.
 * getOaidSync initializes the supplier itself if init did not and a context exists, then waits up
 * to five seconds for an ID. Calls from any other process id skip the supplier and read the OAID
 * string stored in MMKV instead.
 */
package app.oaid2;

import android.content.Context;
import android.os.SystemClock;

import androidx.annotation.WorkerThread;

import com.valdanor.pinduoduo.oaid.proxy.DeprecatedAb;
import com.valdanor.pinduoduo.oaid.proxy.Logger;
import com.valdanor.pinduoduo.oaid.proxy.MMKVCompat;
import com.valdanor.pinduoduo.oaid.proxy.RuntimeInfo;

import java.util.concurrent.atomic.AtomicBoolean;

import oaid2.BaseOaidSupplier;
import oaid2.OaidSupplierFactory;

public class OaidProvider {
    public String TAG = "Identifier";

    public BaseOaidSupplier supplier;

    public Context context;

    public long startTime;

    public int pid;

    public AtomicBoolean initialized = new AtomicBoolean(false);

    public static class InstanceHolder2 {
        public static final OaidProvider INSTANCE = new OaidProvider();

        public static OaidProvider getInstance() {
            return INSTANCE;
        }
    }

    public static OaidProvider getInstance() {
        return InstanceHolder2.getInstance();
    }

    public OaidProvider() {
        Logger.i(TAG, "new identifier");
        // Start of the five-second window after which getOaidSync stops waiting for an ID.
        startTime = SystemClock.elapsedRealtime();
        pid = android.os.Process.myPid();

        //工厂类创建Supplier
        supplier = OaidSupplierFactory.createSupplier();
    }

    @WorkerThread
    public String getOaidSync() {
        Logger.i(TAG, "get oaid sync");
        if (android.os.Process.myPid() == pid) {
            if (supplier == null) return null;

            // This shares one flag with init(), so the supplier is initialized at most once. If
            // context is still null here, the flag is left unset so a later init() can
            // initialize the supplier.
            if (context != null && initialized.compareAndSet(false, true)) {
                Logger.i(TAG, "init supplier");
                if (context != null) {
                    supplier.init(context);
                } else {
                    Logger.i(TAG, "context is null");
                }
            }

            String oaid = supplier.getOaid();

            // A non-null ID is returned at once, and so is null once more than 5000 ms have passed
            // since construction; for example, at 6000 ms it returns null without polling.
            if (oaid != null || (SystemClock.elapsedRealtime() - startTime) > 5000) {
                return oaid;
            }
            // Polls every 500 ms for at most ten rounds, leaving early when isSupported reports
            // true or an ID appears; interruptions and supplier errors are swallowed and still
            // count down the budget.
            long timeLeft = 5000;
            while (true) {
                try {
                    if (timeLeft <= 0 || supplier.isSupported()) {
                        break;
                    }
                    Thread.sleep(500);
                    oaid = supplier.getOaid();
                    if (oaid != null) {
                        return oaid;
                    }
                } catch (Throwable e) {
                    // ignore
                }
                timeLeft -= 500;
            }

            return supplier.getOaid();
        } else {
            return MMKVCompat.module("identifier", true).getString("OAID");
        }
    }

    /**
     * 保存 context 并初始化 supplier；titan 进程未命中开关时不初始化。
     *
     * @param context 全局 context
     */
    public void init(Context context) {
        this.context = context;
        // The context is stored before this check, so when this early return skips initialization,
        // a later getOaidSync call can still initialize the supplier.
        if (RuntimeInfo.instance().isTitanProcess() && !DeprecatedAb.instance().isFlowControl("ab_ut_titain_init_oaid_5920", true)) {
            Logger.i(TAG, "not hit ab, do not init for titan");
            return;
        }
        if (initialized.compareAndSet(false, true)) {
            if (supplier != null) {
                Logger.i(TAG, "init supplier");
                supplier.init(context);
            }
        }
    }
}
