/*
 * One int set in a static block, so callers read it at runtime, not inlined.
 */
package res;

public final class ResIdsOne {

	public static final int resId;

	static {
		resId = 2131165401;
	}

}
