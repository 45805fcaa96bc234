/*
 * Each of the three checks returns false for any arguments, so no file, app or process is reported
 * as suspicious.
 */
package app.secure.info;

import com.valdanor.pinduoduo.secure.SecureManager;

public final class SecurityCheckUtil {

  public static boolean isSuspiciousFile(SecureManager.SecureDelegate delegate, String filePath, String fileName) {
    return false;
  }

  public static boolean isSuspiciousApp(SecureManager.SecureDelegate delegate) {
    return false;
  }

  public static boolean isSuspiciousProcess(SecureManager.SecureDelegate delegate) {
    return false;
  }
}
