package app.res.ids;

public final class ColorIds {
    /**
     * Compile-time constants inlined into callers. Changing them requires rebuilding users.
     */
    public static final int ID_1 = 2131099844;
    public static final int ID_2 = 2131099981;
    public static final int ID_3 = 2131100129;
}
