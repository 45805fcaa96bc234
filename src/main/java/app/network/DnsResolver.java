package app.network;

import android.util.Pair;

import androidx.annotation.Nullable;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.f_2;
import okhttp3.o_2;

public interface DnsResolver extends o_2 {
    /**
     * call may be null; the pair holds lookup details and the resolved addresses.
     */
    Pair<DnsDetail, List<InetAddress>> lookupAll(String domain, @Nullable f_2 call) throws UnknownHostException;
}
