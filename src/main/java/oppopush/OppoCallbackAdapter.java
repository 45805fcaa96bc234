package oppopush;

import com.heytap.msp.push.callback.ICallBackResultService;
import com.tencent.mars.xlog.PLog;

/**
 * Logs the results of the OPPO push client; subclasses act on the ones they need.
 */
public class OppoCallbackAdapter implements ICallBackResultService {
    private static final String TAG = "Push.Oppo";

    @Override
    public void onRegister(int code, String registerId) {
        PLog.i(TAG, "onRegister code:" + code + ", registerId:" + registerId);
    }

    @Override
    public void onUnRegister(int code) {
        PLog.i(TAG, "onUnRegister code:" + code);
    }

    @Override
    public void onGetStatus(int code, int status) {
        PLog.i(TAG, "onGetStatus code:" + code + ", status:" + status);
    }
}
