/*
 * Creates two looper threads when the class loads, one for events and one for event database work,
 * and wraps each in a BizHandler; the getters return these shared handlers.
 */
package threads;

import android.os.HandlerThread;

import com.valdanor.pinduoduo.threadpool.BizHandler;
import com.valdanor.pinduoduo.threadpool.SubThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

public class EventThreads 
{
    public static final BizHandler eventExecutor;
    public static final BizHandler eventDbExecutor;
    static {
        HandlerThread eventThread = ThreadPoolProxy.getInstance().createHandlerThread(SubThreadBiz.Event, true);
        HandlerThread eventDbThread = ThreadPoolProxy.getInstance().createHandlerThread(SubThreadBiz.EventDB, true);
        // The handlers can only be made after the threads exist, since each needs its thread's
        // Looper.
        eventExecutor = ThreadPoolProxy.getInstance().createHandler(ThreadBiz.CS, eventThread.getLooper(), true);
        eventDbExecutor = ThreadPoolProxy.getInstance().createHandler(ThreadBiz.CS, eventDbThread.getLooper(), true);
    }

    public static BizHandler getEventDbExecutor() {
        return eventDbExecutor;
    }

    public static BizHandler getEventExecutor() {
        return eventExecutor;
    }
}
