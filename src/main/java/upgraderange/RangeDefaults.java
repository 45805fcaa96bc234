package upgraderange;

/**
 * Height bounds (px) that the app sets on the upgrade dialog; -1 keeps the dialog's own bound.
 */
public final class RangeDefaults {
    public static final int minValue = -1;
    public static final int maxValue = -1;

    private RangeDefaults() {
    }
}
