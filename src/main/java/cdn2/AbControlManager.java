/*
 * Holds three feature switches that come from A/B flow-control keys and keeps them current. init
 * runs the three load methods once and then registers an AbTest listener that reruns them whenever
 * A/B data changes. Each load method queries isFlowControl with a default of false and logs the
 * result. The should… getters OR their stored switch with the static forceEnabled flag.
 */
package cdn2;

import app.exp.callback.ABChangeListener;
import app.cdn.CdnManager;
import com.valdanor.core.ab.AbTest;
import com.valdanor.core.log.Logger;

/**
 * ab 配置管理类
 */
public class AbControlManager {
    private static final String TAG = "Cdn.AbControlManager";

    /**
     * The first getInstance call fills this from InstanceHolder, whose class initialization runs
     * the constructor and so registers the A/B listener. Every `new AbControlManager()` also runs
     * init and adds one more listener.
     */
    public static AbControlManager instance;
    public boolean monitorEnabled = false;// Zeus 是否开启监控
    public boolean marmotEnabled = false;// 是否开启 Marmot 上报
    public boolean evictClosedConnectionsEnabled = false;// 是否开启移除已关闭连接逻辑

    /**
     * Static, so it is shared across instances, and no load method writes it. While true, all
     * three getters return true whatever the A/B results are.
     */
    public static boolean forceEnabled = false; // 用来强行打开某些功能的控制开关


    public AbControlManager() {
        init();
    }

    public static class InstanceHolder {
        public static AbControlManager instance = new AbControlManager();
    }

    public static AbControlManager getInstance() {
        if (instance == null) {
            instance = InstanceHolder.instance;
        }

        return instance;
    }


    public final void init() {
        loadMonitorAb();
        loadMarmotAb();
        loadEvictClosedConnectionsAb();

        // The listener reloads in the same order as the initial loads, so the fields are always
        // rewritten from the latest A/B data.
        AbTest.instance().addAbChangeListener(new ABChangeListener() {
            @Override
            public void onABChanged() {
                loadMonitorAb();
                loadMarmotAb();
                loadEvictClosedConnectionsAb();
            }
        });
    }

    public final void loadEvictClosedConnectionsAb() {
        String key = "ab_enable_evict_closed_connections_6600";
        evictClosedConnectionsEnabled = AbTest.instance().isFlowControl(key, false);
        Logger.i(TAG, "isEvictClosedConnections:" + evictClosedConnectionsEnabled + ", abKey:" + key);
    }

    public final void loadMarmotAb() {
        String reportMarmotKey = CdnManager.getOpenMarmotKey();
        marmotEnabled = AbTest.instance().isFlowControl(reportMarmotKey, false);
        Logger.i(TAG, "isOpenMarmot:" + marmotEnabled + ", marmotReportKey:" + reportMarmotKey);
    }

    public final void loadMonitorAb() {
        String zeusReportKey = CdnManager.getOpenMonitorKey();
        monitorEnabled = AbTest.instance().isFlowControl(zeusReportKey, false);
        Logger.i(TAG, "isOpenMonitor:" + monitorEnabled + ", zeusReportKey:" + zeusReportKey);
    }

    public boolean shouldEvictClosedConnections() {
        return forceEnabled || evictClosedConnectionsEnabled;
    }

    public boolean shouldOpenMarmot() {
        return forceEnabled || marmotEnabled;
    }

    public boolean shouldOpenMonitor() {
        return forceEnabled || monitorEnabled;
    }

}
