/*
 * One int set in a static block, so callers read it at runtime, not inlined.
 */
package res;

public final class ResIdsThree {

	public static final int resId;

	static {
		resId = 2131558865;
	}
}
