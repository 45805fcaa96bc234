/*
 * Holds per-business settings for fetching CDN resources and serves as the factory for fetch
 * tasks. A Builder collects the context, business type, app key, client builder, error handler and
 * debug flag. The constructor turns these into a tracker, registers a URL filter for the business
 * type and validates the type. Tasks receive this config and read its context, business type,
 * tracker and URL strategies through the getters. The redirect resolver and the four URL
 * strategies are static, so every config and task shares the same instances.
 */
package cdn;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import cdn2.AbControlManager;
import cdn2.DomainDetectImpl;
import cdn2.DomainFilterRegistry;
import app.cdn2.CdnClientBuilder;
import app.cdn2.CdnOptions;
import app.cdn2.CdnUrlFilter;
import app.cdn.monitor.Reporter;
import monitor.TrackerImpl;
import policy.BackupStrategy;
import policy.CdnFirmStrategy;
import policy.DefaultRedirectResolver;
import policy.DowngradeIpStrategy;
import policy.FreeFlowStrategy;
import policy.RedirectResolver;
import policy.UrlStrategy;

/**
 * CDN策略配置类
 */
public class CdnConfig {

    public final Context context;
    public final String businessType;
    public final Reporter.Tracker reporter;
    public final CdnClientBuilder requestBuilder;

    public static final RedirectResolver sourceFactory = new DefaultRedirectResolver();
    public static final UrlStrategy primaryStrategy = new FreeFlowStrategy();
    public static final UrlStrategy secondaryStrategy = new CdnFirmStrategy();
    public static final UrlStrategy thirdStrategy = new DowngradeIpStrategy();
    public static final UrlStrategy fallbackStrategy = new BackupStrategy();

    /**
     * Side effects happen in this order: the debug flag sets the global
     * AbControlManager.forceEnabled before the business type is checked, and the filter is
     * registered only after the check passes.
     */
    public CdnConfig(Builder builder) {
        this.context = builder.context;
        this.businessType = builder.businessType;
        this.requestBuilder = builder.requestBuilder;
        this.reporter = new TrackerImpl(businessType, builder.appKey);
        if (builder.debug) {
            AbControlManager.forceEnabled = true;
        }
        // TextUtils.isEmpty rejects both null and an empty string here.
        if (TextUtils.isEmpty(businessType)) {
            throw new IllegalArgumentException("businessType must not be null!");
        }
        // Without a custom handler a new DomainDetectImpl is used; registration is keyed by
        // business type in a process-wide singleton registry.
        CdnUrlFilter errorHandler = builder.errorHandler != null ? builder.errorHandler : new DomainDetectImpl();
        DomainFilterRegistry.getInstance().register(businessType, errorHandler);
    }

    /**
     * The sequential and serial factories build one client up front and pass it to a
     * DataFetchTask, whereas the parallel factories hand over the builder itself, so
     * ParallelFetchTask can build a new client for each timed-out parallel request.
     */
    @WorkerThread
    public DataFetchTask createSequentialTask(@NonNull String originUrl, @Nullable CdnOptions requestOptions) {
        return new DataFetchTask(this, requestBuilder.build(), originUrl, requestOptions);
    }

    @WorkerThread
    public FetchTask createParallelTask(@NonNull String originUrl, @Nullable CdnOptions requestOptions) {
        return new ParallelFetchTask(this, requestBuilder, originUrl, requestOptions);
    }

    @WorkerThread
    public FetchTask createSerialTask(@NonNull String originUrl, @Nullable CdnOptions requestOptions) {
        return new DataFetchTask(this, requestBuilder.build(), originUrl, requestOptions);
    }

    @WorkerThread
    public FetchTask createAsyncTask(@NonNull String originUrl, @Nullable CdnOptions requestOptions) {
        return new ParallelCdnTask(this, requestBuilder, originUrl, requestOptions);
    }

    public Context getContext() {
        return context;
    }

    @NonNull
    public String getBusinessType() {
        return businessType;
    }

    public Reporter.Tracker getReporter() {
        return reporter;
    }

    public RedirectResolver getSourceFactory() {
        return sourceFactory;
    }

    public UrlStrategy getPrimaryStrategy() {
        return primaryStrategy;
    }

    public UrlStrategy getSecondaryStrategy() {
        return secondaryStrategy;
    }

    public UrlStrategy getThirdStrategy() {
        return thirdStrategy;
    }

    public UrlStrategy getFallbackStrategy() {
        return fallbackStrategy;
    }

    /**
     * Fields are public and every setter returns this, so calls can be chained before build().
     * Unset fields stay null or false, and build() throws IllegalArgumentException when the
     * business type was never set or is empty.
     */
    public static final class Builder {
        public Context context;
        public String businessType;
        public String appKey;
        public CdnUrlFilter errorHandler;
        public CdnClientBuilder requestBuilder;
        public boolean debug;


        public CdnConfig build() {
            return new CdnConfig(this);
        }

        public Builder setBusinessType(String businessType) {
            this.businessType = businessType;
            return this;
        }

        public Builder setContext(@NonNull Context context) {
            this.context = context;
            return this;
        }

        public Builder setRequestBuilder(@NonNull CdnClientBuilder requestBuilder) {
            this.requestBuilder = requestBuilder;
            return this;
        }

        public Builder setErrorHandler(@NonNull CdnUrlFilter errorHandler) {
            this.errorHandler = errorHandler;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }
    }
}
