package flow;

/**
 * Native detect-and-track barcode decoder (algorithm type 2), the main decoder.
 */
public class EfficacyDecodeFlow extends NativeDecodeFlow {

    public EfficacyDecodeFlow() {
        super(2);
    }

    @Override
    public String getName() {
        return "efficacy";
    }

    @Override
    public boolean isRealtime() {
        return true;
    }
}
