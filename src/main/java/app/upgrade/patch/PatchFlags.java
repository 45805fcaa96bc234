/*
 * Process-wide static switch, off until some code sets it.
 */
package app.upgrade.patch;

public class PatchFlags {
  public static boolean enabled = false;
}
