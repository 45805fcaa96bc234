package crashconfig;

/**
 * How parsed ANR causes are reported. The crash plugin gives none (DefaultCrashPlugin answers null).
 */
public interface DnsManager {
}
