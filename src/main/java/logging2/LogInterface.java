/*
 * Abstract logging service resolved through InterfaceFactory. Subclasses list the log files for a
 * date, and init does nothing unless overridden.
 */
package logging2;

import android.content.Context;

import com.valdanor.im.base.BaseInterface;
import com.valdanor.im.base.InterfaceFactory;

import java.util.List;

public abstract class LogInterface extends BaseInterface {

    public static LogInterface getInstance() {
        return InterfaceFactory.get().getInterface(LogInterface.class);
    }

    public abstract List<String> getLogFiles(String date);

    @Override
    public void init(Context context) {

    }
}
