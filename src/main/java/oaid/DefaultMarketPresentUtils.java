/*
 * isPresetEnable returns true on every call, without any check.
 */
package oaid;

import com.valdanor.pinduoduo.oaid.interfaces.IMarketPresentUtils;

/**
 * 空实现预设工具
 */
public class DefaultMarketPresentUtils implements IMarketPresentUtils {
    @Override
    public boolean isPresetEnable() {
        return true;
    }
}
