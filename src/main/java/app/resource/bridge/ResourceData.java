/*
 * Plain holder pairing raw bytes with a MIME type. Either may be null, as readFileData can
 * produce.
 */
package app.resource.bridge;

public class ResourceData {
    public byte[] data;
    public String mimeType;

    public ResourceData(byte[] data, String mimeType) {
        this.data = data;
        this.mimeType = mimeType;
    }

    public byte[] getData() {
        return data;
    }

    public String getMimeType() {
        return mimeType;
    }
}
