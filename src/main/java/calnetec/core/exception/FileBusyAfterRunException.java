package calnetec.core.exception;

/**
 * The task's file is being written by another running task, so this one cannot start.
 */
public class FileBusyAfterRunException extends RetryException {

    public FileBusyAfterRunException() {
        super("File busy after run");
    }
}
