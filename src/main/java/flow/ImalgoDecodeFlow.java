package flow;

/**
 * Native code and text recognizer (algorithm type 1), the fallback decoder.
 */
public class ImalgoDecodeFlow extends NativeDecodeFlow {

    public ImalgoDecodeFlow() {
        super(1);
    }

    @Override
    public String getName() {
        return "imalgo";
    }

    @Override
    public boolean isRealtime() {
        return false;
    }
}
