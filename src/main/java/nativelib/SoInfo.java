package nativelib;

/**
 * A native library that the image business may load: its name, the path it loads from and
 * whether it is ready.
 */
public class SoInfo {
    public String name;
    public String path;
    public boolean ready;

    public SoInfo() {
    }

    public SoInfo(String name, String path, boolean ready) {
        this.name = name;
        this.path = path;
        this.ready = ready;
    }
}
