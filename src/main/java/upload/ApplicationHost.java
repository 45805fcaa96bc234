/*
 * Carries two host strings, one for signature requests and one for uploads, assembled through the
 * nested builder. Chain signatureHost() and uploadHost(), then build() copies both values into a
 * new ApplicationHost. A value whose setter was never called stays null, and the public fields can
 * still be reassigned after building.
 */
package upload;

public class ApplicationHost {
    public String signatureHost;
    public String uploadHost;

    public ApplicationHost(ApplicationHostBuilder builder) {
        this.signatureHost = ApplicationHostBuilder.getSignatureHost(builder);
        this.uploadHost = ApplicationHostBuilder.getUploadHost(builder);
    }

    public String getSignatureHost() {
        return signatureHost;
    }

    public String getUploadHost() {
        return uploadHost;
    }

    @Override
    public String toString() {
        // The printed label and field names differ from the Java names. For example, a host built
        // only with uploadHost("a") prints ApplicationHostEntity{applicationSignatureHost=null,
        // applicationUploadHost=a}.
        return "ApplicationHostEntity{" +
                "applicationSignatureHost=" + signatureHost +
                ", applicationUploadHost=" + uploadHost +
                '}';
    }

    public static class ApplicationHostBuilder {
        public String signatureHost;
        public String uploadHost;

        public ApplicationHostBuilder() {
        }

        public ApplicationHostBuilder signatureHost(String signatureHost) {
            this.signatureHost = signatureHost;
            return this;
        }

        public ApplicationHostBuilder uploadHost(String uploadHost) {
            this.uploadHost = uploadHost;
            return this;
        }

        public ApplicationHost build() {
            return new ApplicationHost(this);
        }

        public static ApplicationHostBuilder builder() {
            return new ApplicationHostBuilder();
        }


        public static String getSignatureHost(ApplicationHostBuilder builder) {
            return builder.signatureHost;
        }

        public static String getUploadHost(ApplicationHostBuilder builder) {
            return builder.uploadHost;
        }
    }
}
