package meco.webkit;

import androidx.annotation.Nullable;

/**
 * Encodes a message to be sent over a {@link WebMessagePort}; the message contains
 * both a data string and an array of ports (which may be null) to be sent with the message.
 */

public class WebMessage {

    @Nullable
    private String mData;
    /**
     * Stays null when the one-argument constructor is used.
     */
    @Nullable
    private WebMessagePort[] mPorts;

    /**
     * @param data Encoded as a UTF-16 String to be sent to the target {@link WebMessagePort}.
     */
    public WebMessage(@Nullable String data) {
        mData = data;
    }

    /**
     * @param data Encoded as a UTF-16 String to be sent to the target {@link WebMessagePort}.
     * @param ports Sent to the target {@link WebMessagePort}; may be null.
     */
    public WebMessage(@Nullable String data, @Nullable WebMessagePort[] ports) {
        mData = data;
        // The array is stored as given, not copied, so later changes the caller makes to it show
        // up through getPorts.
        mPorts = ports;
    }

    /**
     * Gets the contents of this message.
     *
     * @return the UTF-16 encoded data. May be null.
     */
    @Nullable
    public String getData() {
        return mData;
    }

    /**
     * Gets an array of the ports in this message.
     *
     * @return the ports in this message. May be null.
     */
    @Nullable
    public WebMessagePort[] getPorts() {
        return mPorts;
    }
}
