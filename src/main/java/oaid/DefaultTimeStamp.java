package oaid;

import com.valdanor.pinduoduo.oaid.interfaces.ITimeStamp;

/**
 * 空实现时间戳
 */
public class DefaultTimeStamp implements ITimeStamp {
    /**
     * Returns the device wall clock from System.currentTimeMillis, in milliseconds.
     */
    @Override
    public long getRealLocalTimeV2() {
        return System.currentTimeMillis();
    }
}
