package patchstate;

/**
 * State of the last patch install in this process: whether it succeeded, whether its result was
 * checked and the step it reached (3: the result was handled).
 */
public final class PatchStateManager {
    private static final PatchStateManager INSTANCE = new PatchStateManager();

    private volatile boolean patchSuccess;
    private volatile boolean patchResultChecked;
    private volatile int patchState;

    private PatchStateManager() {
    }

    public static PatchStateManager getInstance() {
        return INSTANCE;
    }

    public void setPatchSuccess(boolean patchSuccess) {
        this.patchSuccess = patchSuccess;
    }

    public void setPatchResultChecked(boolean patchResultChecked) {
        this.patchResultChecked = patchResultChecked;
    }

    public void setPatchState(int patchState) {
        this.patchState = patchState;
    }
}
