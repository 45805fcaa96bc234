package calnetec.core.cause;

/**
 * Outcome reported when a task stops; COMPLETED is the only success value.
 */
public enum EndCause {

    COMPLETED,
    ERROR,
    CANCELED,
    /**
     * @see #SAME_TASK_BUSY
     */
    FILE_BUSY,
    /**
     * @see #FILE_BUSY
     */
    SAME_TASK_BUSY,
    PRE_ALLOCATE_FAILED,
}
