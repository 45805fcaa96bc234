package page;

/**
 * A page part that handles the back key itself.
 */
public interface BackPressHandler {

    /**
     * True when the back press was handled here, so the page must not close.
     */
    boolean onBackPressed();
}
