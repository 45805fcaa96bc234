/*
 * A process-wide singleton that resolves the active CdnProvider and forwards each static config
 * getter to that provider's config.
 */
package app.cdn;

import com.valdanor.core.log.Logger;

public class CdnManager {

  public static volatile CdnManager instance;

  public CdnProvider service;

  public static synchronized CdnManager getInstance() {
    if (instance == null) {
      instance = new CdnManager();
    }
    return instance;
  }

  /**
   * Uses the cached provider if one exists. Otherwise it tries createImpl and caches the outcome.
   * When no provider can be made, it falls back to a new DefaultCdnConfig, and that fallback is
   * not cached, so later calls retry createImpl.
   */
  public static CdnProvider getImpl() {
    CdnProvider impl = getInstance().service;
    if (impl == null) {
      impl = createImpl();
      getInstance().service = impl;
    }
    return impl == null ? new DefaultCdnConfig() : impl;
  }

  /**
   * Instantiates the registered class through its no-argument constructor and stores the instance
   * on the singleton. If construction throws, the error is logged and the method returns whatever
   * service held before, which is null when this is called from getImpl.
   */
  public static CdnProvider createImpl() {
    Class<? extends CdnProvider> implCls = CdnImplRegistry.implClass;
    if (implCls != null) {
      try {
        getInstance().service = implCls.newInstance();
      } catch (Exception e) {
        Logger.e("Cdn.CdnDecoupling", "implCls:%s, newInstance occur e:%s", implCls.toString(), e.toString());
      }
      return getInstance().service;
    } else {
      return null;
    }
  }

  public static long getVersion() {
    return getImpl().getConfig().getVersion();
  }

  public static String getSessionId() {
    return getImpl().getConfig().getSessionId();
  }

  public static String getRecoveryStrategyKey() {
    return getImpl().getConfig().getRecoveryStrategyKey();
  }

  public static int getMonitorVersion() {
    return getImpl().getConfig().getMonitorVersion();
  }

  public static String getOpenMarmotKey() {
    return getImpl().getConfig().getOpenMarmotKey();
  }

  public static String getErrorCodesKey() {
    return getImpl().getConfig().getErrorCodesKey();
  }

  public static String getPddId() {
    return getImpl().getConfig().getPddId();
  }

  public static String getOpenMonitorKey() {
    return getImpl().getConfig().getOpenMonitorKey();
  }
}
