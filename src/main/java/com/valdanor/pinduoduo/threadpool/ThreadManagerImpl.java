/*
 * Routes the app's tasks to a few fixed pools and to pools, schedulers, handler threads and
 * handlers made per biz or per sub biz on first request. Most of these are cached in maps. post
 * and the default getters use reservedExecutor, execute uses defaultExecutor, and the delayed and
 * periodic calls go through scheduledExecutor. submitTask and postDelayed run on the main thread
 * through mainHandlerExecutor. The caches are guarded in different ways: synchronized methods for
 * the plain HashMap executor caches, putIfAbsent on the concurrent map, and synchronized blocks on
 * the thread maps. Many handler getters build a new BizHandler on each call, while getBizHandler
 * and getBackgroundHandler share DefaultHandlerFactory's static maps.
 */
package com.valdanor.pinduoduo.threadpool;

import android.os.HandlerThread;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class ThreadManagerImpl implements ThreadPool2 {
    @NonNull
    public final BizThreadPool reservedExecutor = new BizThreadPool(ThreadBiz.Reserved);
    /**
     * A separate pool from reservedExecutor, although both are built for ThreadBiz.Reserved. Work
     * sent with execute does not share threads with work sent with post.
     */
    @NonNull
    public final BizThreadPool defaultExecutor = new BizThreadPool(ThreadBiz.Reserved);
    @NonNull
    public final ConfigurableScheduledExecutor singleExecutor = new ConfigurableScheduledExecutor(ThreadBiz.Reserved, 1, "Single");
    /**
     * Uses the 8-thread default of ConfigurableScheduledExecutor. All scheduleDelayed,
     * scheduleWithUnit and scheduleAtFixedRate calls share these threads, whatever their biz.
     */
    @NonNull
    public final ConfigurableScheduledExecutor scheduledExecutor = new ConfigurableScheduledExecutor(ThreadBiz.Reserved);
    /**
     * A plain HashMap, read and written only inside the synchronized getExecutor.
     */
    @NonNull
    public final Map<ThreadBiz, ThreadExecutor> bizExecutors = new HashMap();
    /**
     * A plain HashMap, guarded by the synchronized getSubExecutor. It is apart from subExecutors,
     * so one sub biz can end up with two different pools.
     */
    @NonNull
    public final Map<SubThreadBiz, ThreadExecutor> subBizExecutors = new HashMap();
    /**
     * Filled by getTaskExecutor through putIfAbsent, without holding the instance lock.
     */
    @NonNull
    public final ConcurrentHashMap<SubThreadBiz, TaskExecutor> subExecutors = new ConcurrentHashMap<>();
    @NonNull
    public final ConcurrentHashMap<ThreadBiz, SubThreadExecutor> bizSchedulers = new ConcurrentHashMap<>();
    /**
     * Filled by the synchronized getSubThreadExecutor, which holds one
     * ConfigurableScheduledExecutor per sub biz.
     */
    @NonNull
    public final ConcurrentHashMap<SubThreadBiz, SubThreadExecutor> subSchedulers = new ConcurrentHashMap<>();
    /**
     * Guarded by its own monitor in createNamedHandlerThread, and that same lock also covers
     * bizThreadTags.
     */
    @NonNull
    public final Map<ThreadBiz, HandlerThread> bizThreads = new HashMap();
    /**
     * Shared by createHandlerThread and newHandlerThread, and both lock on this map, so a sub biz
     * has at most one cached HandlerThread.
     */
    @NonNull
    public final Map<SubThreadBiz, HandlerThread> subThreads = new HashMap();
    @NonNull
    public final Map<ThreadBiz, Set<String>> bizThreadTags = new HashMap();
    /**
     * Written under the subThreads lock in newHandlerThread, not under a lock of its own.
     */
    @NonNull
    public final Map<SubThreadBiz, Set<String>> subThreadTags = new HashMap();
    @NonNull
    public final Map<ThreadBiz, SubThreadExecutor> bizSchedulerMap = new HashMap();
    @NonNull
    public final Map<SubThreadBiz, SubThreadExecutor> subSchedulerMap = new HashMap();
    /**
     * One handler on the main looper, made for ThreadBiz.Reserved. The threadBiz arguments of
     * submitTask and postDelayed are not passed to it.
     */
    @NonNull
    public final BizHandler mainHandlerExecutor = new BizHandler(ThreadBiz.Reserved, Looper.getMainLooper());

    public ThreadManagerImpl() {
    }

    /**
     * Runs the task on the reserved background pool, not on the main thread.
     */
    @Override
    public void post(@NonNull ThreadBiz threadBiz, @NonNull String taskName, @NonNull Runnable runnable) {
        this.reservedExecutor.execute4(threadBiz, taskName, runnable);
    }

    /**
     * Posts the task to the main thread's looper, so it runs on the UI thread after the messages
     * already queued there.
     */
    @Override
    public void submitTask(@NonNull ThreadBiz threadBiz, @NonNull String taskName, @NonNull Runnable runnable) {
        this.mainHandlerExecutor.post(taskName, runnable);
    }

    /**
     * delayMillis is counted from this call. The task then runs on the main thread.
     */
    @Override
    public void postDelayed(@NonNull ThreadBiz threadBiz, @NonNull String taskName, @NonNull Runnable runnable, long delayMillis) {
        this.mainHandlerExecutor.postDelayed(taskName, runnable, delayMillis);
    }

    @Override
    public void execute(@NonNull ThreadBiz threadBiz, @NonNull String taskName, @NonNull Runnable runnable) {
        this.defaultExecutor.execute4(threadBiz, taskName, runnable);
    }

    /**
     * delayMillis is passed with TimeUnit.MILLISECONDS. scheduleWithUnit is the same call with a
     * caller-chosen unit.
     */
    @Override
    @NonNull
    public ScheduledFuture<?> scheduleDelayed(@NonNull ThreadBiz threadBiz, @NonNull String taskName, @NonNull Runnable runnable, long delayMillis) {
        return this.scheduledExecutor.schedule2(threadBiz, taskName, runnable, delayMillis, TimeUnit.MILLISECONDS);
    }

    @Override
    @NonNull
    public ScheduledFuture<?> scheduleAtFixedRate(@NonNull ThreadBiz threadBiz, @NonNull String taskName, @NonNull Runnable runnable, long initDelay, long delay, @NonNull TimeUnit timeUnit) {
        // Delegates to scheduleWithFixedDelay, so each wait starts when the previous run ends.
        // Example: with a 100 ms delay and a 50 ms run, runs start 150 ms apart. A run that throws
        // stops all later runs.
        return this.scheduledExecutor.scheduleWithFixedDelay2(threadBiz, taskName, runnable, initDelay, delay, timeUnit);
    }

    @Override
    @NonNull
    public ScheduledFuture<?> scheduleWithUnit(@NonNull ThreadBiz threadBiz, @NonNull String taskName, @NonNull Runnable runnable, long delay, @NonNull TimeUnit timeUnit) {
        return this.scheduledExecutor.schedule2(threadBiz, taskName, runnable, delay, timeUnit);
    }

    @Override
    public void executeOnSubThread(@NonNull SubThreadBiz subThreadBiz, @NonNull String taskName, @NonNull Runnable runnable, boolean z) {
        // Uses the getTaskExecutor pool sizes, not those of getSubExecutor. A sub biz missing from
        // that switch throws IllegalArgumentException while ThreadPoolState.enabled is false.
        getTaskExecutor(subThreadBiz).executeTask(taskName, runnable);
    }

    @Override
    @Deprecated
    @NonNull
    public ThreadExecutor getThreadExecutor() {
        // Returns the same pool that post uses.
        return this.reservedExecutor;
    }

    @Override
    @NonNull
    public ThreadExecutor getDefaultExecutor() {
        return this.reservedExecutor;
    }

    @Override
    @NonNull
    public synchronized ThreadExecutor getSubExecutor(@NonNull SubThreadBiz subThreadBiz) {
        // The synchronized method makes the check and the later put one step, so concurrent first
        // calls get a single pool. It shares the instance lock with getExecutor and
        // getSubThreadExecutor.
        if (this.subBizExecutors.containsKey(subThreadBiz) && this.subBizExecutors.get(subThreadBiz) != null) {
            ThreadExecutor cached = this.subBizExecutors.get(subThreadBiz);
            if (cached != null) {
                return cached;
            }
        }
        ThreadExecutor threadPool;
        // Every sub biz in this list gets BizThreadPool(parent, sub, 1, 1), the same arguments as
        // the final else branch.
        if (subThreadBiz == SubThreadBiz.Base || subThreadBiz == SubThreadBiz.Face || subThreadBiz == SubThreadBiz.Segment || subThreadBiz == SubThreadBiz.Gesture || subThreadBiz == SubThreadBiz.PhotoTag || subThreadBiz == SubThreadBiz.FaceSwap || subThreadBiz == SubThreadBiz.SegmentHead || subThreadBiz == SubThreadBiz.StartUpSingle || subThreadBiz == SubThreadBiz.InitMeco || subThreadBiz == SubThreadBiz.ChatSyncTask || subThreadBiz == SubThreadBiz.ChatMSQueue || subThreadBiz == SubThreadBiz.Au || subThreadBiz == SubThreadBiz.LiveAPM || subThreadBiz == SubThreadBiz.MarketPush || subThreadBiz == SubThreadBiz.PxqCommon || subThreadBiz == SubThreadBiz.MooreCommon || subThreadBiz == SubThreadBiz.EffectDownload || subThreadBiz == SubThreadBiz.SylaDorBindService || subThreadBiz == SubThreadBiz.JsApiWorker || subThreadBiz == SubThreadBiz.EffectNativeMonitor || subThreadBiz == SubThreadBiz.SegmentBody) {
            threadPool = new BizThreadPool(subThreadBiz.getParent(), subThreadBiz, 1, 1);
        } else if (subThreadBiz == SubThreadBiz.IrisCall || subThreadBiz == SubThreadBiz.IrisChain || subThreadBiz == SubThreadBiz.IrisDispatcher || subThreadBiz == SubThreadBiz.IrisMultiPointOutputStream) {
            // A SynchronousQueue stores no elements, so each hand-off needs a taker ready at that
            // moment. getTaskExecutor builds these same sub bizs with (10, 10) instead.
            threadPool = new BizThreadPool(subThreadBiz.getParent(), subThreadBiz, 0, Integer.MAX_VALUE, new SynchronousQueue());
        } else if (subThreadBiz == SubThreadBiz.HybridCallNative) {
            threadPool = new BizThreadPool(subThreadBiz.getParent(), subThreadBiz, 1, 1);
        } else if (subThreadBiz == SubThreadBiz.MecoDexOptimizer) {
            threadPool = new BizThreadPool(subThreadBiz.getParent(), subThreadBiz, 1, 1, new LinkedBlockingQueue());
        } else if (subThreadBiz == SubThreadBiz.FloatWindow) {
            threadPool = new BizThreadPool(subThreadBiz.getParent(), subThreadBiz, 1, 1, new LinkedBlockingQueue());
        } else if (subThreadBiz == SubThreadBiz.VitaManager || subThreadBiz == SubThreadBiz.VitaFetcher || subThreadBiz == SubThreadBiz.MangoFetcher) {
            threadPool = new BizThreadPool(subThreadBiz.getParent(), subThreadBiz, 1, 1, new LinkedBlockingQueue());
        } else if (subThreadBiz == SubThreadBiz.GalerieUpload) {
            // These branches pass a keep-alive value of 30 and a LinkedBlockingQueue. For
            // PlayerSdk this gives (3, 3, 30L), while getTaskExecutor gives it (3, 3).
            threadPool = new BizThreadPool(subThreadBiz.getParent(), subThreadBiz, 10, 10, 30L, new LinkedBlockingQueue());
        } else if (subThreadBiz == SubThreadBiz.PlayerSdk) {
            threadPool = new BizThreadPool(subThreadBiz.getParent(), subThreadBiz, 3, 3, 30L, new LinkedBlockingQueue());
        } else if (subThreadBiz == SubThreadBiz.GaleriePartTask) {
            threadPool = new BizThreadPool(subThreadBiz.getParent(), subThreadBiz, 6, 6, 30L, new LinkedBlockingQueue());
        } else if (subThreadBiz == SubThreadBiz.PlayerRelease || subThreadBiz == SubThreadBiz.Test) {
            threadPool = new BizThreadPool(subThreadBiz.getParent(), subThreadBiz, 8, 8, 30L, new LinkedBlockingQueue());
        } else if (subThreadBiz == SubThreadBiz.PapmWorker) {
            threadPool = new BizThreadPool(subThreadBiz.getParent(), subThreadBiz, 16, 16, 30L, new LinkedBlockingQueue());
        } else if (subThreadBiz == SubThreadBiz.SylaDorC || subThreadBiz == SubThreadBiz.SylaDorS) {
            threadPool = new BizThreadPool(subThreadBiz.getParent(), subThreadBiz, 1, 1, new LinkedBlockingQueue());
        } else {
            // Any sub biz not listed gets (1, 1), so this method never throws for an unknown sub
            // biz, unlike getTaskExecutor.
            threadPool = new BizThreadPool(subThreadBiz.getParent(), subThreadBiz, 1, 1);
        }
        // Cached for good; later calls for this sub biz return this pool even if the branch table
        // changes.
        this.subBizExecutors.put(subThreadBiz, threadPool);
        return threadPool;
    }

    @Override
    @NonNull
    public TaskExecutor getTaskExecutor(@NonNull SubThreadBiz subThreadBiz) {
        // Not synchronized. Concurrent first callers may each build a pool, and the putIfAbsent
        // below keeps only the first one stored.
        TaskExecutor taskExecutor = this.subExecutors.get(subThreadBiz);
        if (taskExecutor == null) {
            BizThreadPool bizThreadPool = null;
            // Each named case picks fixed pool arguments. For example, ImageSource gets (12, 12),
            // NetBase gets (0, Integer.MAX_VALUE) and ImageDiskCache gets (2, 2).
            switch (subThreadBiz) {
                case ChatMSQueue:
                case Face:
                case FaceSwap:
                case Gesture:
                case Segment:
                case SegmentHead:
                case SegmentBody:
                case PhotoTag:
                case Base:
                case Au:
                case SylaDorBindService:
                case JsApiWorker:
                case LiveAPM:
                case PxqCommon:
                case StartUpSingle:
                case InitMeco:
                case ChatSyncTask:
                case MarketPush:
                case MooreCommon:
                case EffectDownload:
                case EffectNativeMonitor:
                case FloatWindow:
                case LivePref:
                case CsPush:
                case VitaManager:
                case VitaFetcher:
                case MangoFetcher:
                case MecoDexOptimizer:
                case AudioPlay:
                case LivePushHeartbeat:
                case LivePushHWEncoder:
                case LivePushSoftEncoder:
                case AutoCleaner:
                case ChatMSQPrepare:
                case SKIN:
                case PlayerPreloader:
                case MecoCompUpdate:
                case VitaFsOperation:
                case AlmightySingleEvent:
                case DynamicWP:
                case LegoLoad: {
                    bizThreadPool = new BizThreadPool(subThreadBiz.getParent(), subThreadBiz, 1, 1);
                    break;
                }
                case GaleriePartTask: {
                    bizThreadPool = new BizThreadPool(subThreadBiz.getParent(), subThreadBiz, 6, 6);
                    break;
                }
                case Test:
                case ImageLocalDns:
                case PlayerRelease: {
                    bizThreadPool = new BizThreadPool(subThreadBiz.getParent(), subThreadBiz, 8, 8);
                    break;
                }
                case IrisCall:
                case IrisChain:
                case IrisDispatcher:
                case IrisMultiPointOutputStream:
                case GalerieUpload: {
                    bizThreadPool = new BizThreadPool(subThreadBiz.getParent(), subThreadBiz, 10, 10);
                    break;
                }
                case ImageSource: {
                    bizThreadPool = new BizThreadPool(subThreadBiz.getParent(), subThreadBiz, 12, 12);
                    break;
                }
                case PapmWorker: {
                    bizThreadPool = new BizThreadPool(subThreadBiz.getParent(), subThreadBiz, 16, 16);
                    break;
                }
                case NetBase: {
                    bizThreadPool = new BizThreadPool(subThreadBiz.getParent(), subThreadBiz, 0, Integer.MAX_VALUE);
                    break;
                }
                case SylaDorC:
                case SylaDorS:
                case PlayerSdk: {
                    bizThreadPool = new BizThreadPool(subThreadBiz.getParent(), subThreadBiz, 3, 3);
                    break;
                }
                case SystemAudioCapture:
                case RecoderGLRender:
                case MediaCodecAudioEncoder:
                case MediaAudioEncoder:
                case LivePushEncoderGLRender:
                case GLTextureView:
                case ImageQualityDetector:
                case BaseMediaEncoder: {
                    bizThreadPool = new BizThreadPool(subThreadBiz.getParent(), subThreadBiz, 5, 5);
                    break;
                }
                case ImageDiskCache: {
                    bizThreadPool = new BizThreadPool(subThreadBiz.getParent(), subThreadBiz, 2, 2);
                    break;
                }
                default: {
                    // While ThreadPoolState.enabled is false, an unlisted sub biz throws and
                    // nothing is cached, so each later call throws again until the flag becomes
                    // true.
                    if (ThreadPoolState.enabled) {
                        bizThreadPool = new BizThreadPool(subThreadBiz.getParent(), subThreadBiz, 1, 1);
                        break;
                    } else {
                        throw new IllegalArgumentException(subThreadBiz.name() + " is not registered for obtainSubExecutor.");
                    }
                }
            }
            // Every branch that reaches here has set bizThreadPool. Reading the map again makes
            // all racing callers return the one pool that was stored.
            this.subExecutors.putIfAbsent(subThreadBiz, bizThreadPool);
            taskExecutor = this.subExecutors.get(subThreadBiz);
        }
        return taskExecutor;
    }

    @Override
    @Deprecated
    @NonNull
    public HandlerThread createHandlerThread(@NonNull SubThreadBiz subThreadBiz, boolean startNow) {
        // One thread per sub biz, named "<parent>#<sub>". Only the first call decides whether it
        // is started. A later call with startNow true returns the cached thread as it is.
        HandlerThread handlerThread;
        // Holding the subThreads lock keeps this method and newHandlerThread from making two
        // threads for one sub biz.
        synchronized (this.subThreads) {
            handlerThread = this.subThreads.get(subThreadBiz);
            if (handlerThread == null) {
                handlerThread = new HandlerThread(subThreadBiz.getParent().name() + "#" + subThreadBiz.name());
                this.subThreads.put(subThreadBiz, handlerThread);
                if (startNow) {
                    handlerThread.start();
                }
            }
        }
        return handlerThread;
    }

    @Override
    @Deprecated
    @NonNull
    public HandlerThread createSubHandlerThread(@NonNull SubThreadBiz subThreadBiz) {
        // If an earlier createHandlerThread(sub, false) made the thread, the thread returned here
        // may still be unstarted.
        return createHandlerThread(subThreadBiz, true);
    }

    @Override
    @NonNull
    public HandlerThread createNamedHandlerThread(@NonNull ThreadBiz threadBiz, @NonNull String tag) {
        // One started thread per biz, named threadBiz.name(), whatever the tag. Calls with tags
        // "a" and then "b" return the same thread and leave the tag set {"a", "b"}.
        HandlerThread handlerThread;
        synchronized (this.bizThreads) {
            handlerThread = this.bizThreads.get(threadBiz);
            if (handlerThread == null) {
                handlerThread = new HandlerThread(threadBiz.name());
                this.bizThreads.put(threadBiz, handlerThread);
                handlerThread.start();
            }
            Set<String> set = this.bizThreadTags.get(threadBiz);
            if (set == null) {
                set = new HashSet<>();
                this.bizThreadTags.put(threadBiz, set);
            }
            // Tags are a set, so repeated calls with the same tag add nothing.
            set.add(tag);
        }
        return handlerThread;
    }

    @Override
    @NonNull
    public HandlerThread newHandlerThread(@NonNull SubThreadBiz subThreadBiz, @NonNull String tag) {
        HandlerThread handlerThread;
        synchronized (this.subThreads) {
            handlerThread = this.subThreads.get(subThreadBiz);
            // A thread first created unstarted by createHandlerThread(sub, false) is started here
            // before being returned.
            if (handlerThread == null) {
                handlerThread = new HandlerThread(subThreadBiz.getParent().name() + "#" + subThreadBiz.name());
                this.subThreads.put(subThreadBiz, handlerThread);
                handlerThread.start();
            } else if (handlerThread.getState() == Thread.State.NEW) {
                handlerThread.start();
            }
            Set<String> set = this.subThreadTags.get(subThreadBiz);
            if (set == null) {
                set = new HashSet<>();
                this.subThreadTags.put(subThreadBiz, set);
            }
            set.add(tag);
        }
        return handlerThread;
    }

    @Override
    @NonNull
    public synchronized ThreadExecutor getExecutor(@NonNull ThreadBiz threadBiz) {
        // The synchronized method lets concurrent first callers for a biz share one pool.
        if (this.bizExecutors.containsKey(threadBiz) && this.bizExecutors.get(threadBiz) != null) {
            ThreadExecutor cached = this.bizExecutors.get(threadBiz);
            if (cached != null) {
                return cached;
            }
        }
        ThreadExecutor threadPool;
        // BS gets (1, 1) and Papm gets (0, 16) with a SynchronousQueue. Every other biz uses the
        // single-argument BizThreadPool constructor.
        if (threadBiz == ThreadBiz.BS) {
            threadPool = new BizThreadPool(threadBiz, null, 1, 1);
        } else if (threadBiz == ThreadBiz.Papm) {
            threadPool = new BizThreadPool(threadBiz, null, 0, 16, new SynchronousQueue());
        } else {
            threadPool = new BizThreadPool(threadBiz);
        }
        this.bizExecutors.put(threadBiz, threadPool);
        return threadPool;
    }

    @Override
    @Deprecated
    @NonNull
    public BizHandler createHandler(@NonNull ThreadBiz threadBiz, @NonNull Looper looper, boolean syncLoadCallback) {
        // A new handler on each call, with no caching.
        return new BizHandler(threadBiz, looper, syncLoadCallback);
    }

    @Override
    @Deprecated
    @NonNull
    public BizHandler getHandlerForBiz(@NonNull ThreadBiz threadBiz) {
        // A new BizHandler on the shared background looper on each call. getBackgroundHandler
        // caches one per biz instead.
        return new BizHandler(threadBiz, DefaultHandlerFactory.BackgroundLooper.looper);
    }

    @Override
    @Deprecated
    @NonNull
    public BizHandler getBizHandlerWithFlag(@NonNull ThreadBiz threadBiz, boolean syncLoadCallback) {
        return new BizHandler(threadBiz, DefaultHandlerFactory.BackgroundLooper.looper, syncLoadCallback);
    }

    @Override
    @Deprecated
    @NonNull
    public BizHandler getBizHandler(@NonNull ThreadBiz threadBiz) {
        // The same map and race handling as DefaultHandlerFactory.getMainExecutor, so both calls
        // return the same instance for a biz.
        BizHandler bizHandler = DefaultHandlerFactory.mainExecutors.get(threadBiz);
        if (bizHandler == null) {
            DefaultHandlerFactory.mainExecutors.putIfAbsent(threadBiz, new BizHandler(threadBiz, Looper.getMainLooper()));
            bizHandler = DefaultHandlerFactory.mainExecutors.get(threadBiz);
        }
        return bizHandler;
    }

    @Override
    @Deprecated
    @NonNull
    public BizHandler getBackgroundHandler(@NonNull ThreadBiz threadBiz) {
        // Shares DefaultHandlerFactory.backgroundExecutors, so this returns the same handler as
        // getBackgroundExecutor for that biz.
        BizHandler bizHandler = DefaultHandlerFactory.backgroundExecutors.get(threadBiz);
        if (bizHandler == null) {
            DefaultHandlerFactory.backgroundExecutors.putIfAbsent(threadBiz, new BizHandler(threadBiz, DefaultHandlerFactory.BackgroundLooper.looper));
            bizHandler = DefaultHandlerFactory.backgroundExecutors.get(threadBiz);
        }
        return bizHandler;
    }

    @Deprecated
    @NonNull
    public BizHandler createBackgroundHandler(@NonNull ThreadBiz threadBiz, boolean syncLoadCallback) {
        // Builds the same kind of object as getBizHandlerWithFlag, with a new instance on each
        // call.
        return new BizHandler(threadBiz, DefaultHandlerFactory.BackgroundLooper.looper, syncLoadCallback);
    }

    @Override
    @NonNull
    public BizHandler createLooperHandler(@NonNull ThreadBiz threadBiz, @NonNull Looper looper) {
        return new BizHandler(threadBiz, looper);
    }

    @Override
    @Deprecated
    @NonNull
    public BizHandler createHandlerWithCallback(@NonNull ThreadBiz threadBiz, @NonNull BizHandler.MessageCallback callback) {
        // Bound to the main looper, so the callback runs on the UI thread.
        return new BizHandler(threadBiz, Looper.getMainLooper(), callback);
    }

    @Override
    @Deprecated
    @NonNull
    public BizHandler createCallbackHandler(@NonNull ThreadBiz threadBiz, @NonNull Looper looper, @NonNull BizHandler.MessageCallback callback, boolean syncLoadCallback) {
        return new BizHandler(threadBiz, looper, callback, syncLoadCallback);
    }

    @Override
    @Deprecated
    @NonNull
    public BizHandler createHandlerForLooper(@NonNull ThreadBiz threadBiz, @NonNull Looper looper, @NonNull BizHandler.MessageCallback callback) {
        return new BizHandler(threadBiz, looper, callback);
    }

    @Override
    @Deprecated
    @NonNull
    public BizHandler getLooperHandler(@NonNull ThreadBiz threadBiz) {
        // A new main-looper handler on each call, unlike getBizHandler, which returns a cached
        // one.
        return new BizHandler(threadBiz, Looper.getMainLooper());
    }

    @Override
    @NonNull
    public ThreadFactory createThreadFactory(@NonNull ThreadBiz threadBiz, @NonNull String str) {
        // Both arguments are ignored, so the threads get the platform default names and carry no
        // biz or tag.
        return Executors.defaultThreadFactory();
    }

    @Override
    @NonNull
    public synchronized SubThreadExecutor getSubThreadExecutor(@NonNull SubThreadBiz subThreadBiz) {
        // One scheduler per sub biz. The pools share the instance lock with getExecutor and
        // getSubExecutor.
        if (this.subSchedulers.containsKey(subThreadBiz) && this.subSchedulers.get(subThreadBiz) != null) {
            SubThreadExecutor cached = this.subSchedulers.get(subThreadBiz);
            if (cached != null) {
                return cached;
            }
        }
        // Core size 1, so tasks for a sub biz run one at a time. Threads are named parent.name() +
        // "#" + subThreadBiz.getName() + "-N", and the pool itself is built only when the first
        // task arrives.
        ConfigurableScheduledExecutor configurableScheduledExecutor = new ConfigurableScheduledExecutor(subThreadBiz.getParent(), subThreadBiz, 1, subThreadBiz.getName());
        this.subSchedulers.put(subThreadBiz, configurableScheduledExecutor);
        return configurableScheduledExecutor;
    }
}
