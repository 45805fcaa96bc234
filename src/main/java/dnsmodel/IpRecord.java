package dnsmodel;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

/**
 * The addresses that one DNS answer gave for a host, how long they stay valid (ttl, seconds) and
 * when they were recorded (time, wall clock in milliseconds).
 */
@Keep
public class IpRecord {
    public List<String> ips;
    public int ttl;
    public String flag;
    public long time = System.currentTimeMillis();

    /**
     * A copy whose address list can change without touching this one.
     */
    public IpRecord copy() {
        IpRecord copy = new IpRecord();
        copy.ips = ips == null ? null : new ArrayList<>(ips);
        copy.ttl = ttl;
        copy.flag = flag;
        copy.time = time;
        return copy;
    }
}
