/*
 * Fixed integer drawable resource IDs, exposed as compile-time constants.
 */
package app.res.drawables;

public final class DrawableIds {
    public static final int ID_1 = 2131231466;
    public static final int ID_2 = 2131231469;
}
