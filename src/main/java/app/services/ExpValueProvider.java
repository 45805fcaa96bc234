package app.services;

import app.effect2.Foundations;
import app.effect2.RemoteExpProvider;

import com.valdanor.pinduoduo.arch.config.RemoteConfig;

public class ExpValueProvider implements RemoteExpProvider {
    /**
     * 获取远端 Exp 值，并交给配置监控服务
     *
     * @param key   Exp Key
     * @param value 默认值
     * @return 返回 remote value or default
     */
    @Override
    public String getExpValue(String key, String value) {
        String finalValue = RemoteConfig.getInstance().getStringOrDefault(key, value);
        // The monitor receives the default and the resolved value together, so it can see when the
        // remote value replaced the default.
        Foundations.foundation().configurationMonitorService().onConfiguration(key, value, finalValue);
        return finalValue;
    }

}
