/*
 * App-init task that resolves the distribution channel through AppChannelHelper at priority_2.
 */
package app.init2;

import android.content.Context;

import androidx.annotation.NonNull;

import com.valdanor.kuaituantuan.common.base.AppContextHolder;
import com.valdanor.kuaituantuan.common.base.ProcessInit;
import com.valdanor.kuaituantuan.common.init.AppInit;
import com.valdanor.kuaituantuan.common.init.IAppInit;

public class ChannelInitTask extends ProcessInit {
    @Override
    public void onAppInit(@NonNull Context context) {
        // The passed context is ignored; the Application instance comes from AppContextHolder
        // instead.
        AppChannelHelper.initChannel(AppContextHolder.getApplication());
    }

    @Override
    public IAppInit.Priority getPriority() {
        return IAppInit.Priority.priority_2;
    }

    @AppInit
    public ChannelInitTask() {

    }
}
