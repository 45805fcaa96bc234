/*
 * Acts as the service locator behind the Foundation interface: each accessor maps to a Class key
 * and asks getService for the matching provider in supplierMap. Most keys hold suppliers wrapped
 * by Suppliers.memoize. IEventTrack, EventBuilder, EffectBitmapPool and MmkvStore instead hold
 * Invokers, which run on every lookup and may use the call's arguments. foundationServices can add
 * or overwrite providers at any time. Some services built here, such as VitaImpl and StorageImpl,
 * reach back for other services through Foundations.foundation().
 */
package com.valdanor.pinduoduo.effect.foundation;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.valdanor.core.track.api.IEventTrack;
import com.valdanor.effect_core_api.foundation.EffectBitmapPool;
import com.valdanor.effect_core_api.foundation.thread.IThreadV2;
import com.valdanor.pinduoduo.effect.e_component.utils.Supplier;
import com.valdanor.pinduoduo.effect.e_component.utils.Suppliers;

import app.effect.JsonParser2;
import app.effect.ThreadPool2;
import app.effect2.AppTools;
import app.effect2.CmtReporter2;
import app.effect2.ConfigurationMonitor;
import app.effect2.ConfigurationProvider;
import app.effect2.NorreVexLoader;
import app.effect2.ExceptionReporter;
import app.effect2.Foundation;
import app.effect2.Foundations;
import app.effect2.FlowControl;
import app.effect2.HandlerFactory;
import app.effect2.Logger2;
import app.effect2.MmkvStore;
import app.effect2.NetworkParams;
import app.effect2.PixelConverter;
import app.effect2.PmmReporter;
import app.effect2.RemoteExpProvider;
import app.effect2.SoLoader;
import app.effect2.StorageProvider;
import app.effect2.StreamFileWriter;
import app.effect2.UserInfo2;
import app.report3.EventBuilder;
import app.services.BitmapPoolAdapter;
import app.services.AppToolsImpl2;
import app.services.ConfigurationAdapter;
import app.services.NorreVexAdapter;
import app.services.ExceptionAdapter;
import app.services.ExpValueProvider;
import app.services.GsonAdapter;
import app.services.LoggerAdapter;
import app.services.MmkvStorage;
import app.services.ReportSender;
import app.services.BelsaViaInstaller;
import app.services.NativeAbCache;
import app.tracker.TrackerHolder;

import java.util.HashMap;
import java.util.Map;

@Keep
public class EffectFoundationImpl implements Foundation {
    /**
     * Keyed by the service interface the accessors ask for. Values are a Supplier, a
     * Foundation.Invoker or a ready service object, which getService tells apart in that order.
     * Double-brace initialization makes this an anonymous HashMap subclass that is filled in its
     * instance initializer.
     */
    private final Map<Class<?>, Object> supplierMap = new HashMap<Class<?>, Object>() {
        {
            put(ThreadPool2.class, Suppliers.memoize(new Supplier<ClientThreadPool>() {
                @Override
                public ClientThreadPool get() {
                    return new ClientThreadPool();
                }
            }));
            put(NorreVexLoader.class, Suppliers.memoize(new Supplier<NorreVexAdapter>() {
                @Override
                public NorreVexAdapter get() {
                    return new NorreVexAdapter();
                }
            }));
            put(Logger2.class, Suppliers.memoize(new Supplier<LoggerAdapter>() {
                @Override
                public LoggerAdapter get() {
                    return new LoggerAdapter();
                }
            }));
            put(IThreadV2.class, Suppliers.memoize(new Supplier<ThreadV2Impl>() {
                @Override
                public ThreadV2Impl get() {
                    return new ThreadV2Impl();
                }
            }));
            // VitaImpl's constructor reads AB and CONFIGURATION through Foundations.foundation(),
            // so building it also pulls in those services.
            put(VitaService.class, Suppliers.memoize(new Supplier<VitaImpl>() {
                @Override
                public VitaImpl get() {
                    return new VitaImpl();
                }
            }));
            put(AppTools.class, Suppliers.memoize(new Supplier<AppTools>() {
                @Override
                public AppTools get() {
                    return new AppToolsImpl2();
                }
            }));
            put(SoLoader.class, Suppliers.memoize(new Supplier<BelsaViaInstaller>() {
                @Override
                public BelsaViaInstaller get() {
                    return new BelsaViaInstaller();
                }
            }));
            put(ExceptionReporter.class, Suppliers.memoize(new Supplier<ExceptionAdapter>() {
                @Override
                public ExceptionAdapter get() {
                    return new ExceptionAdapter();
                }
            }));
            // The fully qualified name is needed because the key interface
            // app.effect2.CmtReporter2 is imported under the same simple name.
            put(CmtReporter2.class, Suppliers.memoize(new Supplier<app.services.CmtReporter2>() {
                @Override
                public app.services.CmtReporter2 get() {
                    return new app.services.CmtReporter2();
                }
            }));
            put(PmmReporter.class, Suppliers.memoize(new Supplier<ReportSender>() {
                @Override
                public ReportSender get() {
                    return new ReportSender();
                }
            }));
            put(ConfigurationProvider.class, Suppliers.memoize(new Supplier<ConfigurationAdapter>() {
                @Override
                public ConfigurationAdapter get() {
                    return new ConfigurationAdapter();
                }
            }));
            put(FlowControl.class, Suppliers.memoize(new Supplier<NativeAbCache>() {
                @Override
                public NativeAbCache get() {
                    return new NativeAbCache();
                }
            }));
            put(StreamFileWriter.class, Suppliers.memoize(new Supplier<ZipImpl>() {
                @Override
                public ZipImpl get() {
                    return new ZipImpl();
                }
            }));
            // StorageImpl resolves the application through APP_TOOLS whenever it looks up a
            // directory, so AppTools must be available for storage to work.
            put(StorageProvider.class, Suppliers.memoize(new Supplier<StorageImpl>() {
                @Override
                public StorageImpl get() {
                    return new StorageImpl();
                }
            }));
            put(PixelConverter.class, Suppliers.memoize(new Supplier<MediaCoreImpl>() {
                @Override
                public MediaCoreImpl get() {
                    return new MediaCoreImpl();
                }
            }));
            put(NetworkParams.class, Suppliers.memoize(new Supplier<NetworkParamsImpl>() {
                @Override
                public NetworkParamsImpl get() {
                    return new NetworkParamsImpl();
                }
            }));
            put(UserInfo2.class, Suppliers.memoize(new Supplier<UserImpl>() {
                @Override
                public UserImpl get() {
                    return new UserImpl();
                }
            }));
            put(RemoteExpProvider.class, Suppliers.memoize(new Supplier<ExpValueProvider>() {
                @Override
                public ExpValueProvider get() {
                    return new ExpValueProvider();
                }
            }));
            put(JsonParser2.class, Suppliers.memoize(new Supplier<GsonAdapter>() {
                @Override
                public GsonAdapter get() {
                    return new GsonAdapter();
                }
            }));
            put(HandlerFactory.class, Suppliers.memoize(new Supplier<HandlerFactoryImpl>() {
                @Override
                public HandlerFactoryImpl get() {
                    return new HandlerFactoryImpl();
                }
            }));
            // This Invoker and the EventBuilder one ignore their arguments and return whatever
            // TrackerHolder holds at the moment of each lookup.
            put(IEventTrack.class, new Foundation.Invoker() {
                @Override
                public Object invoke(Object... args) {
                    return TrackerHolder.event2();
                }
            });
            put(EventBuilder.class, new Foundation.Invoker() {
                @Override
                public Object invoke(Object... args) {
                    return TrackerHolder.getTrackerLegacy();
                }
            });
            put(EffectBitmapPool.class, new Foundation.Invoker() {
                @Override
                public Object invoke(Object... args) {
                    // Expects args[0] to be an Integer, which BITMAP_POOL supplies by boxing its
                    // int. A lookup without an argument would throw
                    // ArrayIndexOutOfBoundsException, and each lookup creates a new adapter.
                    return new BitmapPoolAdapter((Integer) args[0]);
                }
            });
            put(MmkvStore.class, new Foundation.Invoker() {
                @Override
                public Object invoke(Object... args) {
                    // Chooses the constructor by argument count and type. One String is the mmap
                    // id, and two Strings are the id and namespace. A null array or any other
                    // shape falls back to a store with id "effect"; e.g. ("a", "b") gives new
                    // MmkvStorage("a", "b"), while (null, "b") gives the default.
                    if (args != null) {
                        if (args.length == 1 && args[0] instanceof String) {
                            return new MmkvStorage((String) args[0]);
                        }
                        if (args.length == 2 && args[0] instanceof String && args[1] instanceof String) {
                            return new MmkvStorage((String) args[0], (String) args[1]);
                        }
                    }
                    return new MmkvStorage("effect");
                }
            });
        }
    };

    // Suppliers hand out a shared instance; invokers build the service from the call's arguments.
    @NonNull
    private <T> T getService(@NonNull Class<T> key, Object... args) {
        // An unregistered key yields null here, which fails every instanceof and isInstance test
        // below and ends in the "no service" exception.
        Object provider = supplierMap.get(key);
        // Branch order matters: a provider is checked as Supplier first, then as
        // Foundation.Invoker, and only then treated as the service itself.
        if (provider instanceof Supplier) {
            // The cast is unchecked, so the supplier's result is not matched against key here. A
            // mismatched entry surfaces as a ClassCastException in the calling accessor.
            return ((Supplier<T>) provider).get();
        } else if (provider instanceof Foundation.Invoker) {
            // Accessors called without extra arguments pass an empty array, not null.
            Object object = ((Foundation.Invoker) provider).invoke(args);
            // An invoker may return an instance of key, which is used as is, or a Class assignable
            // to key, which is instantiated through its no-arg constructor. Anything else,
            // including null, is rejected.
            if (key.isInstance(object)) {
                return (T) object;
            } else if (object instanceof Class && key.isAssignableFrom((Class<?>) object)) {
                try {
                    return (T) ((Class<?>) object).newInstance();
                } catch (Exception e) {
                    // Reflection failures, such as a missing or inaccessible no-arg constructor,
                    // are rethrown unchecked.
                    throw new RuntimeException(e);
                }
            } else {
                throw new RuntimeException("invalid ServiceProvider:" + object);
            }
        } else if (key.isInstance(provider)) {
            // A provider stored as the service object itself, e.g. through foundationServices, is
            // returned unchanged.
            return (T) provider;
        } else {
            throw new RuntimeException("no service for " + key.getName());
        }
    }

    @Override
    public FlowControl AB() {
        return getService(FlowControl.class);
    }

    @Override
    public AppTools APP_TOOLS() {
        return getService(AppTools.class);
    }

    /**
     * The int is boxed into args[0] for the EffectBitmapPool invoker, so each call returns a fresh
     * BitmapPoolAdapter.
     */
    public EffectBitmapPool BITMAP_POOL(int type) {
        return getService(EffectBitmapPool.class, type);
    }

    @Override
    public CmtReporter2 CMT() {
        return getService(CmtReporter2.class);
    }

    @Override
    public ConfigurationProvider CONFIGURATION() {
        return getService(ConfigurationProvider.class);
    }

    /**
     * Served by an Invoker, so this returns the legacy tracker TrackerHolder holds at call time.
     */
    public EventBuilder ERROR_TRACK() {
        return getService(EventBuilder.class);
    }

    public IEventTrack EVENT_TRACK() {
        return getService(IEventTrack.class);
    }

    @Override
    public ExceptionReporter EXCEPTION() {
        return getService(ExceptionReporter.class);
    }

    @Override
    public HandlerFactory HANDLER_FACTORY() {
        return getService(HandlerFactory.class);
    }

    @Override
    public JsonParser2 JSON_FORMAT() {
        return getService(JsonParser2.class);
    }

    @Override
    public Logger2 LOG() {
        return getService(Logger2.class);
    }

    @Override
    public PixelConverter MEDIA_CORE() {
        return getService(PixelConverter.class);
    }

    @Override
    public MmkvStore MMKV(@NonNull String mmapId) {
        // A single String selects the one-argument MmkvStorage constructor. A null mmapId fails
        // the instanceof test and yields the default "effect" store instead.
        return getService(MmkvStore.class, mmapId);
    }

    @Override
    public NetworkParams NETWORK_PARAMS() {
        return getService(NetworkParams.class);
    }

    @Override
    public PmmReporter PMM() {
        return getService(PmmReporter.class);
    }

    @Override
    public RemoteExpProvider REMOTE_CONFIG() {
        return getService(RemoteExpProvider.class);
    }

    @Override
    public SoLoader SO_LOADER() {
        return getService(SoLoader.class);
    }

    @Override
    public StorageProvider STORAGE() {
        return getService(StorageProvider.class);
    }

    @Override
    public ThreadPool2 THREAD() {
        return getService(ThreadPool2.class);
    }

    @Override
    public IThreadV2 THREAD_V2() {
        return getService(IThreadV2.class);
    }

    @Override
    public UserInfo2 USER() {
        return getService(UserInfo2.class);
    }

    /**
     * The first lookup constructs VitaImpl, whose constructor queries AB and CONFIGURATION.
     */
    @Override
    public VitaService VITA() {
        return getService(VitaService.class);
    }

    @Override
    public StreamFileWriter ZIP() {
        return getService(StreamFileWriter.class);
    }

    @Override
    public NorreVexLoader norreVex() {
        return getService(NorreVexLoader.class);
    }

    @Override
    public MmkvStore MMKV(@NonNull String mmapId, @NonNull String mmapNamespace) {
        // If either argument is null, the two-String test fails and the default "effect" store is
        // returned.
        return getService(MmkvStore.class, mmapId, mmapNamespace);
    }

    @Override
    public ConfigurationMonitor configurationMonitorService() {
        // Bypasses supplierMap and delegates to Foundations.configurationMonitorOf with this
        // instance, so foundationServices cannot replace this service.
        return Foundations.configurationMonitorOf(this);
    }

    public void foundationServices(Map<Class<?>, Object> customSuppliers) {
        // putAll replaces any built-in provider registered under the same key. Values follow
        // getService's rules: a Supplier, an Invoker or a ready instance. References callers
        // already obtained are not affected.
        supplierMap.putAll(customSuppliers);
    }
}
