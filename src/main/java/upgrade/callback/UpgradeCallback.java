/*
 * Single-method callback that takes no arguments and returns nothing.
 */
package upgrade.callback;

public interface UpgradeCallback {
  void execute();
}
