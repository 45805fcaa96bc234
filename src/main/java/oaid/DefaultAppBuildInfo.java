/*
 * isDEBUG returns false whatever the real build is.
 */
package oaid;

import com.valdanor.pinduoduo.oaid.interfaces.IAppBuildInfo;

/**
 * 空实现构建信息
 */
public class DefaultAppBuildInfo implements IAppBuildInfo {
    @Override
    public boolean isDEBUG() {
        return false;
    }
}
