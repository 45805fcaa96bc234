package app.registry;

import com.valdanor.kuaituantuan.common.init.IAppInit;

import java.util.List;

/**
 * The @AppInit tasks that the application runs at start; AppInitializer orders them by priority.
 */
public final class StartupTasks {

    private static final String[] TASKS = {
            "app.fenvano.MecoAppInit",
            "selrarex.SelraRex",
            "app.init2.ChannelInitTask",
            "com.valdanor.kuaituantuan.network.NetworkStatusInit",
            "xlog.XlogInitTask",
            "selvirex.NotificationInit",
            "com.valdanor.kuaituantuan.network.TitanInit",
            "com.valdanor.kuaituantuan.report.ReportAppInit",
            "com.valdanor.kuaituantuan.login.LoginInitTask",
    };

    private StartupTasks() {
    }

    public static List<IAppInit> getStartupTasks() {
        return Providers.create(IAppInit.class, TASKS);
    }
}
