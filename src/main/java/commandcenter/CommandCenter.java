package commandcenter;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.basekit.util.JsonUtils2;
import com.valdanor.pinduoduo.command_center.internal.command.BaseCommand;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import app.command.CommonCommands;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Receives commands and dispatches them either to the {@link RcProvider} or to the registered
 * {@link CommandListener}s.
 */
public class CommandCenter {
    private static final String TAG = "CommandCenter";
    /**
     * Both fields are volatile so the double-checked locking below sees fully built objects.
     */
    public volatile static CommandCenter instance;
    public volatile static RcProvider rcProvider;
    /**
     * Must be set before the first provider lookup, or no provider is created.
     */
    public static Class<? extends RcProvider> implClass;
    public static int pid;
    public Pair<Integer, RcProvider.Matcher2> matcher;


    /**
     * Commands received so far.
     */
    public final List<BaseCommand> commands;

    public final List<Pair<String, CommandListener>> userListeners;
    public final List<Pair<String, CommandListener>> internalListeners;

    public CommandCenter() {
        // Assigns the shared static provider; an existing one is reused, not replaced.
        rcProvider = createRcProvider();
        userListeners = Collections.synchronizedList(new ArrayList<Pair<String, CommandListener>>());
        internalListeners = Collections.synchronizedList(new ArrayList<Pair<String, CommandListener>>());
        commands = new ArrayList<>();
    }

    /**
     * Get an instance of the command center
     *
     * @return instance of the command center
     */
    public static CommandCenter getInstance() {
        if (null == instance) {
            synchronized (CommandCenter.class) {
                if (null == instance) {
                    instance = new CommandCenter();
                }
            }
        }
        return instance;
    }

    public static RcProvider getRcProvider() {
        if (rcProvider == null) {
            // Locks on a different monitor than getInstance, so the two lookups never block each
            // other.
            synchronized (RcProvider.class) {
                if (rcProvider == null) {
                    rcProvider = createRcProvider();
                    if (rcProvider == null) {
                        Logger.e(TAG, "rcProvider is null");
                        // The fallback is not cached, so later calls retry creation, e.g. after
                        // implClass is set.
                        return new EmptyRcProvider();
                    }
                }
            }
        }
        return rcProvider;
    }

    public static RcProvider createRcProvider() {
        // Returns the current provider if set; otherwise builds implClass through its no-arg
        // constructor, even a private one. Failures are logged and yield null.
        RcProvider provider = rcProvider;
        if (provider == null && implClass != null) {
            try {
                Logger.i(TAG, "implClz: %s", implClass.getName());
                Constructor<? extends RcProvider> ctor = implClass.getDeclaredConstructor();
                ctor.setAccessible(true);
                provider = ctor.newInstance();
            } catch (Exception e) {
                Logger.e(TAG, "RcProvider#newInstance fails: ", e);
            }
        }
        return provider;
    }

    public final boolean parseAndDispatch(String commandsJson) {
        List<BaseCommand> bcs = JsonUtils2.parseList(commandsJson, BaseCommand.class);
        if (bcs.size() > 0) {
            commands.addAll(bcs);
        }
        // Commands are dispatched one by one, in list order.
        for (BaseCommand bc : bcs) {
            dispatchCommand(bc);
        }
        // Returns true even when the list is empty or nothing was dispatched.
        return true;
    }

    /**
     * Dispatch the command.
     * System commands will be dispatched to the {@link RcProvider}, others will be dispatched to
     * the user defined listeners.
     *
     * @param command command object.
     */
    @SuppressWarnings("unchecked")
    public final synchronized void dispatchCommand(BaseCommand command) {
        if (null == command) {
            Logger.w(TAG, "processSingleCommand bc: %s", command);
            return;
        }
        if (null == command.templateId) {
            Logger.w(TAG, "processSingleCommand bc: %s", command);
            return;
        }
        // Common commands go to listeners; every other templateId goes to the provider.
        if (CommonCommands.isCommonCommand(command.templateId)) {
            Logger.i(TAG, "Receive business command. %s", command);
            CommandReporter.report(command, false);
            // User listeners are posted before internal ones, but they run on the pool, so finish
            // order is not fixed.
            List[] lists = {userListeners, internalListeners};
            for (List<Pair<String, CommandListener>> list : Arrays.asList(lists)) {
                for (Pair<String, CommandListener> pair : list) {
                    // Matches on exact templateId; every registration for that id is notified,
                    // duplicates included.
                    if (pair != null && pair.first != null && pair.first.equals(command.templateId)) {
                        notifyListener(command, pair.second);
                    }
                }
            }
            Logger.i(TAG, "finish process user defined command");
        } else {
            CommandReporter.report(command, true);
            // Goes through getRcProvider so a missing provider falls back to the no-op one.
            CommandCenter.getRcProvider().processRemoteCommand(command);
        }
    }

    /**
     * Add Listener to the Command Center.
     */
    public synchronized void addCommandListener(@NonNull String commandName, @NonNull CommandListener listener) {
        // Duplicates are not filtered; adding the same pair twice notifies it twice.
        userListeners.add(Pair.create(commandName, listener));
    }

    public void setPid(int processId) {
        pid = processId;
        matcher = Pair.create(processId, new RcProvider.Matcher2() {
            @Override
            public boolean matches(@NonNull String tokens, int toSendPid) {
                // Compares against the static pid, which a later setPid call on any instance
                // overwrites.
                if (toSendPid == pid) {
                    return CommandCenter.this.parseAndDispatch(tokens);
                }
                return false;
            }
        });
    }

    /**
     * Get the matcher for tokens which represent a batch of commands in json.
     *
     * @return the matcher for raw token string.
     */
    public Pair<Integer, RcProvider.Matcher2> getMatcher() {
        return matcher;
    }

    /**
     * Call listener to tell them, new command. The listener is invoked on the thread pool.
     */
    public final void notifyListener(@NonNull final BaseCommand command, final CommandListener listener) {
        // A null listener is skipped silently.
        if (listener == null) {
            return;
        }
        // The listener runs asynchronously; its boolean result is ignored.
        ThreadPoolProxy.getInstance().post(ThreadBiz.BS, "CommandCenter#invokeCommandListener",
                new Runnable() {
                    @Override
                    public void run() {
                        listener.onCommand(command);
                    }
                });
    }
}
