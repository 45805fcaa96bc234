package xmg.mobilebase.sevenfaith.lzma;

import java.io.IOException;

/**
 * The compressed input is not valid.
 */
public class CorruptedInputException extends IOException {

    public CorruptedInputException(String message) {
        super(message);
    }
}
