package app.resources;

public final class ResourceIds {
    public static final int firstResId = 2131230868;
    public static final int secondResId = 2131230869;
}
