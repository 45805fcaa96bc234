/*
 * Pairs a single host with a list of hosts, assembled through HostConfigBuilder. Its build()
 * copies both values into the new object, and unset values stay null.
 */
package upload;

import java.util.List;

public class HostConfig {
    public String host;
    public List<String> hostList;

    public HostConfig(HostConfigBuilder builder) {
        this.host = HostConfig.HostConfigBuilder.getHost(builder);
        this.hostList = HostConfig.HostConfigBuilder.getHostList(builder);
    }

    public static class HostConfigBuilder {
        public String host;
        public List<String> hostList;

        public HostConfigBuilder() {
        }

        public HostConfigBuilder host(String host) {
            this.host = host;
            return this;
        }

        public HostConfigBuilder hostList(List<String> hostList) {
            this.hostList = hostList;
            return this;
        }

        public HostConfig build() {
            return new HostConfig(this);
        }

        public static String getHost(HostConfig.HostConfigBuilder builder) {
            return builder.host;
        }

        /**
         * Returns the builder's own list reference, so the built HostConfig shares that list
         * object and later changes to it are visible through hostList.
         */
        public static List getHostList(HostConfig.HostConfigBuilder builder) {
            return builder.hostList;
        }
    }
}
