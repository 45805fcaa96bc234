/*
 * Carries an IPv4 and an IPv6 address list, each paired with a Boolean flag, as two independently
 * set fields. Both getters return null until the matching setter is called.
 */
package com.valdanor.pinduoduo.basekit.http.dns.model;

import android.util.Pair;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import java.util.List;

@Keep
public class IPListPackage {
    private Pair<List<String>, Boolean> ipv4;
    private Pair<List<String>, Boolean> ipv6;

    @Override
    public String toString() {
        // Prints under the label DomainIPInfo, and the first field is preceded by a comma.
        final StringBuffer sb = new StringBuffer("DomainIPInfo{");
        sb.append(", ipv4=").append(ipv4);
        sb.append(", ipv6=").append(ipv6);
        sb.append('}');
        return sb.toString();
    }

    @Nullable
    public Pair<List<String>, Boolean> getIpv4() {
        return ipv4;
    }

    @Nullable
    public Pair<List<String>, Boolean> getIpv6() {
        return ipv6;
    }

    public void setIpv4(Pair<List<String>, Boolean> ipv4) {
        this.ipv4 = ipv4;
    }

    public void setIpv6(Pair<List<String>, Boolean> ipv6) {
        this.ipv6 = ipv6;
    }
}
