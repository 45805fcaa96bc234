package cache.local;

/**
 * Where an encrypted configuration file lies and the key that decrypts it, stored as JSON under
 * the configuration's file key.
 */
public class EncryptedFileInfo {
    public String version;
    public String filePath;
    public String secretKey;

    public EncryptedFileInfo() {
    }

    public EncryptedFileInfo(String version, String filePath, String secretKey) {
        this.version = version;
        this.filePath = filePath;
        this.secretKey = secretKey;
    }
}
