/*
 * Answers flow-control queries from AbTest and remembers each key's first answer in a static map
 * that all instances share. Every query path counts the key with FrequentMonitor and reports a
 * tagged RuntimeException once a key is queried too often. The configuration monitor hears the
 * result on both a cache hit and a miss.
 */
package app.services;

import androidx.annotation.NonNull;

import app.effect2.FlowControl;
import app.effect2.Foundations;
import app.goku.ExceptionReporter;

import com.valdanor.core.ab.AbTest;
import com.valdanor.pinduoduo.effect.foundation.utils.FrequentMonitor;

import effect.component.ComponentKeys;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NativeAbCache implements FlowControl {

    // Flow control results cached by key
    public static final Map<String, Boolean> abValueCache = new ConcurrentHashMap<>();

    @Override
    public boolean getFlow(String key, boolean defValue) {
        try {
            Boolean flowControlResult = abValueCache.get(key);
            // On a miss, isFlowControl has already told the monitor and counted the key, so onAb
            // below runs only on a hit. The reportFlowControl after the branch counts the key
            // again on either path.
            if (null == flowControlResult) {
                flowControlResult = isFlowControl(key, defValue);
                Foundations.foundation().LOG().i(
                        ComponentKeys.componentKey("NativeAbCache"),
                        "getAbValueCacheFirst call with: flowControlResult = [" + key + "," + flowControlResult + "]"
                );
                abValueCache.put(key, flowControlResult);
            } else {
                Foundations.foundation().configurationMonitorService().onAb(key, defValue, flowControlResult);
            }
            reportFlowControl(key, defValue);
            return flowControlResult;
        } catch (Throwable error) {
            ExceptionReporter.getInstance().report(error);
        }
        // After any Throwable, including one from logging or the monitor, the error is reported
        // and the answer comes straight from AbTest without touching the cache.
        return isFlowControl(key, defValue);
    }

    // Reports keys that are queried too frequently
    public final void reportFlowControl(String key, boolean defValue) {
        if (FrequentMonitor.getInstance().isFrequentInvoke(key)) {
            // The exception carries key and default, e.g. "k:true", and is only reported, never
            // thrown.
            ExceptionReporter.getInstance().reportWithTag(
                new RuntimeException(key + ":" + defValue), ComponentKeys.componentKey("NativeAbCache"));
        }
    }

    @Override
    public boolean isFlowControl(@NonNull String key, boolean defValue) {
        boolean ret = AbTest.instance().isFlowControl(key, defValue);
        Foundations.foundation().configurationMonitorService().onAb(key, defValue, ret);
        reportFlowControl(key, defValue);
        return ret;
    }

}
