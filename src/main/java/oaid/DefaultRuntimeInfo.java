/*
 * isTitanProcess returns false on every call, without checking the process.
 */
package oaid;

import com.valdanor.pinduoduo.oaid.interfaces.IRuntimeInfo;

/**
 * 空实现运行时信息
 */
public class DefaultRuntimeInfo implements IRuntimeInfo {
    @Override
    public boolean isTitanProcess() {
        return false;
    }
}
