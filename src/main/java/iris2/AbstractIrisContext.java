/*
 * Base for IrisContext implementations, with isDebugMode always returning true.
 */
package iris2;

public abstract class AbstractIrisContext implements IrisContext{
    @Override
    public boolean isDebugMode() {
        return true;
    }
}
