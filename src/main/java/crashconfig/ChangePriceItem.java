package crashconfig;

/**
 * Which ANR causes are kept when an ANR is parsed (the filter configuration). The crash plugin gives none (DefaultCrashPlugin answers null).
 */
public interface ChangePriceItem {
}
