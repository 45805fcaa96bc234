/*
 * Holds one domain's HTTP DNS answer: separate IPv4 and IPv6 records, the client address and a
 * creation timestamp. The type argument of getIp, isEmpty and match selects IPv4 for 0, IPv6 for 1
 * and both families for any other value. getIPs uses the combined view with IPv4 first.
 */
package com.valdanor.pinduoduo.basekit.http.dns.model;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import dnsmodel.IpRecord;

import java.util.ArrayList;
import java.util.List;

@Keep
public class HttpDnsPack {

    public String domain = "";
    @Nullable
    public String clientIp = "";
    @Nullable
    public IpRecord IPv4 = null;
    @Nullable
    public IpRecord IPv6 = null;

    /**
     * Set when the object is created; copy carries it over instead of taking a new time.
     */
    public long time = System.currentTimeMillis();

    /**
     * Copies IPv4 and IPv6 through IpRecord.copy. domain and clientIp are strings and are shared.
     */
    public HttpDnsPack copy() {
        HttpDnsPack httpDnsPack = new HttpDnsPack();
        httpDnsPack.domain = this.domain;
        httpDnsPack.clientIp = this.clientIp;
        httpDnsPack.IPv4 = this.IPv4 == null ? null : this.IPv4.copy();
        httpDnsPack.IPv6 = this.IPv6 == null ? null : this.IPv6.copy();
        httpDnsPack.time = this.time;
        return httpDnsPack;
    }

    /**
     * For a single family, returns that record's own ips list rather than a copy, or a new empty
     * list when the record or its list is missing. For both families, it returns whichever record
     * exists if only one does; otherwise it interleaves them with the preferred family first. For
     * example, IPv4 [a, b, c] and IPv6 [x] with preferIpv6 false give [a, x, b, c].
     */
    public List<String> getIp(int type, boolean preferIpv6) {
        ArrayList<String> newList = new ArrayList<>();
        ArrayList<String> mixin = new ArrayList<>();
        if (type == 0) {
            return IPv4 != null && IPv4.ips != null ? IPv4.ips : newList;
        } else if (type == 1) {
            return IPv6 != null && IPv6.ips != null ? IPv6.ips : newList;
        }

        if (IPv4 == null && IPv6 == null) {
            return newList;
        }
        if (IPv4 == null) {
            return IPv6 != null && IPv6.ips != null ? IPv6.ips : newList;
        }
        if (IPv6 == null) {
            return IPv4 != null && IPv4.ips != null ? IPv4.ips : newList;
        }

        List<String> listOne;
        List<String> listTwo;
        if (preferIpv6) {
            listOne = IPv6.ips == null ? new ArrayList<String>() : IPv6.ips;
            listTwo = IPv4.ips == null ? new ArrayList<String>() : IPv4.ips;
        } else {
            listOne = IPv4.ips == null ? new ArrayList<String>() : IPv4.ips;
            listTwo = IPv6.ips == null ? new ArrayList<String>() : IPv6.ips;
        }

        // 交替合并两个列表
        int lenOne = listOne.size();
        int lenTwo = listTwo.size();
        int maxLen = Math.max(lenOne, lenTwo);
        for (int i = 0; i < maxLen; i++) {
            if (i < lenOne) {
                mixin.add(listOne.get(i));
            }
            if (i < lenTwo) {
                mixin.add(listTwo.get(i));
            }
        }
        return mixin;
    }

    /**
     * For the combined type, this is true only when neither family has an address.
     */
    public boolean isEmpty(int type) {
        if (type == 0) {
            return IPv4 == null || IPv4.ips == null || IPv4.ips.isEmpty();
        } else if (type == 1) {
            return IPv6 == null || IPv6.ips == null || IPv6.ips.isEmpty();
        }

        if (IPv4 == null || IPv4.ips == null || IPv4.ips.isEmpty()) {
            return IPv6 == null || IPv6.ips == null || IPv6.ips.isEmpty();
        } else {
            return false;
        }
    }

    /**
     * For the combined type, this is true only when both families have at least one address. That
     * makes it stricter than !isEmpty(type), which needs just one.
     */
    public boolean match(int type) {
        if (type == 0) {
            return IPv4 != null && IPv4.ips != null && !IPv4.ips.isEmpty();
        } else if (type == 1) {
            return IPv6 != null && IPv6.ips != null && !IPv6.ips.isEmpty();
        }

        if (IPv4 != null && IPv4.ips != null && !IPv4.ips.isEmpty()) {
            return IPv6 != null && IPv6.ips != null && !IPv6.ips.isEmpty();
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("HttpDnsPack{");
        sb.append("domain='").append(domain).append('\'');
        // clientIp is printed under the label device_ip.
        sb.append(", device_ip='").append(clientIp).append('\'');
        sb.append(", IPv4=").append(IPv4);
        sb.append(", IPv6=").append(IPv6);
        sb.append('}');
        return sb.toString();
    }

    public List<String> getIPs() {
        return getIp(2, false);
    }

}
