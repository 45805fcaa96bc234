/*
 * Pairs a resource's bytes with its URL; callers read the bytes through getData.
 */
package glide.component;

public class ComponentResource {
    public byte[] data;
    public String url;

    public ComponentResource(byte[] data, String url) {
        this.data = data;
        this.url = url;
    }

    public byte[] getData() {
        return data;
    }
}
