/*
 * Two ints set in a static block, so callers read them at runtime.
 */
package res;

public final class ResIdsTwo {

	public static final int firstResId;
	public static final int secondResId;

	static {
		firstResId = 2131361818;
		secondResId = 2131361823;
	}
}
