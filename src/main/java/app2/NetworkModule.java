/*
 * Connects the remote config library to this app. provideHttpClient, annotated @ProviderFor, hands
 * out the okhttp Interceptor created by RemoteConfig. AppConfigDelegate answers the ConfigProvider
 * callbacks: many delegate to ConfigProviderDefaults or RequestInfoDefaults and pass this, so the
 * defaults can call back into the provider, while the rest read the login session, the Security
 * tables, Foundation tools or the process architecture. Statistics from the config library become
 * a CustomReport and go to the shared event tracker, the same route ReportDelegate uses for
 * uploads.
 */
package app2;

import remoteconfig.ConfigProvider;
import remoteconfig.ConfigProviderDefaults;
import remoteconfig.KVStorage;
import remoteconfig.RequestInfo;
import remoteconfig.RequestInfoDefaults;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.foundation.Foundation;

import apm.functional.Supplier;

import app.functional.Functions;

import storage.DefaultKVStorage;

import com.melvetor.android.common.util.ProcessUtils2;
import com.valdanor.pinduoduo.arch.config.RemoteConfig;
import com.valdanor.pinduoduo.arch.config.internal.abexp.AbExpSlot;
import com.valdanor.pinduoduo.remote_config_default_impl.Security;

import app.tracker.TrackerHolder;
import app.report4.CustomReport;

import java.util.HashMap;
import java.util.Map;

import me.ele.lancet.base.annotations.ProviderFor;

import okhttp3.Interceptor;

import app.info.LoginSession;

public class NetworkModule {
  @ProviderFor
  public static Interceptor provideHttpClient() {
    return RemoteConfig.getInstance().createInterceptor();
  }

  public static class AppConfigDelegate implements ConfigProvider {
    @Override
    public Supplier<KVStorage> getStorage(String key, boolean secure) {
      // No storage is built here: DefaultKVStorage is constructed only when get runs, using the
      // key and secure values captured by the anonymous Supplier.
      return Functions.onceSupplier(new Supplier<KVStorage>() {
        @Override
        public KVStorage get() {
          return new DefaultKVStorage(key, secure);
        }
      });
    }

    @Override
    public boolean isExpEnabled(String flow, AbExpSlot slot) {
      return ConfigProviderDefaults.isExpEnabled(this, flow, slot);
    }

    @Override
    public String getVariantName(int keyIndex) {
      // The string and the bytes in readBytes both come from Security by integer index, not from
      // literals in this class.
      return Security.getString(keyIndex);
    }

    @Override
    public byte[] readBytes(int keyIndex) {
      return Security.getByte(keyIndex);
    }

    @Override
    public String getSessionId() {
      return LoginSession.getUserId();
    }

    @Override
    public void reportStats(long eventId, @Nullable Map<String, String> names, @Nullable Map<String, String> values, @Nullable Map<String, Long> metrics) {
      // eventId becomes the report id, and names, values and metrics become tags, extras and
      // timings; each map may be null, as the annotations allow.
      CustomReport report = new CustomReport.Builder()
          .withReportId(eventId)
          .withTags(names)
          .withExtras(values)
          .withTimings(metrics)
          .build();
      TrackerHolder.getEventTracker().reportCommon(report);
    }

    @Override
    public void setListener(ProviderListener listener) {

    }

    @Override
    public boolean isForeground() {
      return Foundation.getInstance().getTools().isForeground();
    }

    @Override
    public boolean isProcessStartByUser() {
      return ConfigProviderDefaults.isProcessStartByUser(this);
    }

    @Override
    public Map getLocalParams() {
      return ConfigProviderDefaults.getLocalParams(this);
    }

    @Override
    public String getVersion() {
      return ConfigProviderDefaults.getVersion(this);
    }

    @Override
    @Nullable
    public String getDeviceId() {
      // Never returns null despite @Nullable: the answer is one of two ABI names, picked by
      // whether the process is 64-bit.
      return ProcessUtils2.is64Bit() ? "arm64-v8a" : "armeabi-v7a";
    }

    @Override
    public ValueTriple getSnapshot() {
      return new ValueTriple("07502", "075", "kuaituantuan_Android");
    }

    @Override
    public void updateParams(@Nullable Map<String, String> params) {

    }

    @Override
    @NonNull
    public RequestInfo getRequestInfo() {
      // Every value falls back to the defaults of RequestInfo.
      return new RequestInfo() {
        @Override
        public String getSuccessCode() {
          return RequestInfoDefaults.getSuccessCode(this);
        }

        @Override
        public String getErrorCode() {
          return RequestInfoDefaults.getErrorCode(this);
        }

        @Override
        public boolean isDebug() {
          return RequestInfoDefaults.isDebug(this);
        }

        @Override
        public String getSdkType() {
          return RequestInfoDefaults.getSdkType(this);
        }

        @Override
        public String getProtocolVersion() {
          return RequestInfoDefaults.getProtocolVersion(this);
        }

        @Override
        public boolean isGray() {
          return RequestInfoDefaults.isGray(this);
        }

        @Override
        public String getHeader(@NonNull String key, @Nullable String defaultValue) {
          return RequestInfoDefaults.getHeader(this, key, defaultValue);
        }

        @Override
        public String getPlatform() {
          return RequestInfoDefaults.getPlatform(this);
        }

        @Override
        public String getParam(@NonNull String key, @Nullable String defaultValue) {
          return RequestInfoDefaults.getParam(this, key, defaultValue);
        }
      };
    }

    @Override
    @Nullable
    public Map<String, String> getTags() {
      // A new single-entry map is built on each call; if LoginSession returns null, HashMap stores
      // the null as the value.
      Map<String, String> result = new HashMap<>();
      result.put("AccessToken", LoginSession.getAccessToken());
      return result;
    }

    @Override
    @Nullable
    public String getChannel() {
      // Reads the APK architecture from the Application that Foundation holds, so Foundation must
      // already be initialized.
      return ProcessUtils2.getApkArch(Foundation.getInstance().getApplication());
    }

    @Override
    public EnvInfo getEnvInfo() {
      return ConfigProviderDefaults.getEnvInfo(this);
    }
  }
}
