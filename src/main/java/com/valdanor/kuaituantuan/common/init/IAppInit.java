package com.valdanor.kuaituantuan.common.init;

import android.content.Context;

import androidx.annotation.NonNull;

public interface IAppInit {

    /**
     * Seven levels, priority_0 to priority_6, whose ordinals 0 to 6 follow the number in each
     * name.
     */
    enum Priority {
        priority_0,
        priority_1,
        priority_2,
        priority_3,
        priority_4,
        priority_5,
        priority_6
    }

    /**
     * shouldInit receives the process name, so one implementation can run in some processes and
     * skip others.
     */
    Priority getPriority();

    /**
     * 是否需要初始化
     * @param processName  当前进程名字
     * @param context      进程context
     * @param isDebug      当前是否为debug环境中
     * @return             true  需要初始化
     *                     false 不需要初始化
     */
    boolean shouldInit(@NonNull String processName, @NonNull Context context, boolean isDebug);

    /**
     * app启动初始化
     * @param context 当前进程的context
     */
    void onAppInit(@NonNull Context context);
}
