/*
 * Service locator for the effect layer: each method hands back one platform service, such as
 * threads, storage, logging, key-value stores, reporting, configuration, AB switches, native
 * library loading or user info. FoundationFactory builds the implementation by reflection, and
 * Foundations.foundation() returns it.
 */
package app.effect2;

import androidx.annotation.NonNull;

import app.effect.JsonParser2;
import app.effect.ThreadPool2;

import com.valdanor.effect_core_api.foundation.thread.IThreadV2;
import com.valdanor.pinduoduo.effect.foundation.VitaService;

public interface Foundation {
    IThreadV2 THREAD_V2();

    PixelConverter MEDIA_CORE();

    StorageProvider STORAGE();

    AppTools APP_TOOLS();

    /**
     *
     * @return the service to monitor configurations.
     */
    ConfigurationMonitor configurationMonitorService();

    /**
     *
     * @return the service to access remote configurations.
     */
    ConfigurationProvider CONFIGURATION();

    /**
     *
     * @return dynamic so loader
     */
    NorreVexLoader norreVex();

    /**
     *
     * @return the thread service of effect.
     */
    ThreadPool2 THREAD();

    HandlerFactory HANDLER_FACTORY();

    /**
     * exception的处理
     */
    ExceptionReporter EXCEPTION();

    Logger2 LOG();

    /**
     * Opens a key-value store by file name; the two-argument overload further down takes a version
     * and a key instead.
     */
    MmkvStore MMKV(@NonNull String fileName);

    PmmReporter PMM();

    RemoteExpProvider REMOTE_CONFIG();

    CmtReporter2 CMT();

    MmkvStore MMKV(@NonNull String version, @NonNull String key);

    JsonParser2 JSON_FORMAT();

    StreamFileWriter ZIP();

    UserInfo2 USER();

    VitaService VITA();

    SoLoader SO_LOADER();

    FlowControl AB();

    NetworkParams NETWORK_PARAMS();

    /**
     * Generic callback that takes any arguments and is declared to return a non-null result.
     */
    interface Invoker {
        @NonNull
        Object invoke(@NonNull Object... args);
    }
}
