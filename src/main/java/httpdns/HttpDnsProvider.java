/*
 * Resolves a domain over HTTP DNS. resolve encrypts the domain with the configured key and appends
 * it to one of up to three request URL prefixes from the shared DNS config. It fetches that URL
 * through doRequest, decrypts the body with DnsCrypto and parses it into a pack with buildPack.
 * Every failed attempt and the final outcome go to report, which sends a custom event and an API
 * event to the tracker. State shared across calls lives in the DnsCache singleton (config, key,
 * HTTP client) and in the public static query and report fragments.
 */
package httpdns;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.report4.ApiReport;
import app.report4.CustomReport;
import app.tracker.TrackerHolder;

import com.valdanor.core.ab.AbTest;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.basekit.commonutil.NumberUtil2;
import com.valdanor.pinduoduo.basekit.http.dns.AliyunIpChecker;
import com.valdanor.pinduoduo.basekit.http.dns.DnsCache;
import com.valdanor.pinduoduo.basekit.http.dns.DnsConfigInfo;
import com.valdanor.pinduoduo.basekit.http.dns.HttpDnsDelegateProvider;
import com.valdanor.pinduoduo.basekit.http.dns.model.HttpDnsPack;

import dnsmodel.IpRecord;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Headers;

import app.cdn3.UrlUtil;

/**
 * Holds no instance fields; every call reads the config and the HTTP client fresh from DnsCache,
 * so config changes take effect on the next resolve.
 */
public class HttpDnsProvider implements DnsResolver {
    /**
     * resolve joins these fragments into one extra query parameter for ipType 1 or 2: separator,
     * key one, key two, equals sign, then values. Being public static and non-final, they can be
     * reassigned for every instance at once.
     */
    public static String querySeparator = "&";
    public static String queryKeyOne = "";
    public static String queryKeyTwo = "";
    public static String equalsSign = "=";
    public static String queryValueOne = "";
    public static String queryValueTwo = "";
    public static String queryValueThree = "";

    /**
     * Joined as reportPrefix + reportSuffix to form the method field of the API event sent by
     * report.
     */
    public static String reportPrefix = "";
    public static String reportSuffix = "";

    /**
     * Executes one blocking request on the caller's thread and never throws; the outcome is coded
     * in the returned CallResult. On success errorCode is 0 and the HTTP status and body are set;
     * otherwise errorCode is -1 when DnsCache has no client, -101 on IOException and -201 on any
     * other exception.
     */
    @NonNull
    public final HttpDnsProvider.CallResult doRequest(Object tag, String urlPrefix,
                                                 HashMap<String, String> headerMap,
                                                 int ipType,boolean useQuickcall,
                                                 long timeOut) {
        CallResult callResult = new CallResult();
        try {
            // A null map is replaced so Headers.of receives an empty header set.
            if (headerMap == null) {
                headerMap = new HashMap<>();
            }

            // doRequest always sets this to false; the flag only feeds the af_use_quickcall extra
            // in report.
            callResult.useQuickcall = false;
            Request httpRequest = new Request.Builder()
                    .tag(tag)
                    .url(urlPrefix)
                    .headers(Headers.of(headerMap))
                    .build();

            // When the shared client is absent nothing is sent, and httpStatusCode stays 0 next to
            // errorCode -1.
            if (DnsCache.getInstance().getOkHttpClient() != null) {
                OkHttpClient client = DnsCache.getInstance().getOkHttpClient();

                // A positive timeout derives a client with that whole-call limit and leaves the
                // shared client's own settings untouched. Zero or negative keeps the shared
                // client's timeouts.
                if (timeOut > 0) {
                    client = client.newBuilder().callTimeout(timeOut, TimeUnit.MILLISECONDS).build();
                }

                Response httpResponse = client.newCall(httpRequest).execute();

                // string() reads the whole body into memory. A missing body is stored as an empty
                // string, which resolve treats the same as a failed attempt.
                callResult.result = httpResponse.body() == null ? "" : httpResponse.body().string();
                callResult.httpStatusCode = httpResponse.code();
                if (httpResponse.headers() != null) {
                    callResult.headerString = httpResponse.headers().toString();
                    callResult.clientIp = httpResponse.headers().get("");
                }
            } else {
                Logger.e("HttpDnsProvider", "getClient() null, url:%s", urlPrefix);
                callResult.errorCode = -1;//OkHttpClient Null
            }
        } catch (IOException io) {
            Logger.e("HttpDnsProvider", "url:%s, e:%s ", urlPrefix, io.toString());
            callResult.errorCode = -101;//http error
            callResult.errorMsg = io.toString();
        } catch (Exception e) {
            Logger.e("HttpDnsProvider", "url:%s, e:%s", urlPrefix, e.toString());
            callResult.errorCode = -201;//other error
            callResult.errorMsg = e.toString();
        }
        return callResult;
    }

    /**
     * Parses decrypted response text into a pack. Each address record is "ips,ttl", with the ips
     * separated by ";". A missing ttl falls back to dns_ttl_max from the config, which is also
     * passed as the parse fallback.
     */
    @Nullable
    public final HttpDnsPack buildPack(String hostName, String jsonDataStr, int ipType) {
        HttpDnsPack dnsPack = null;
        if (ipType == 2) {
            String[] dataArray = jsonDataStr.split("-");
            // split drops trailing empty parts, so text ending in "-" yields a single part and the
            // method returns null.
            if (dataArray.length >= 2) {
                dnsPack = new HttpDnsPack();
                dnsPack.domain = hostName;

                //t A,ttl
                String IPv4Data = dataArray[0];
                String[] IPv4DataArray = IPv4Data.split(",");
                if (IPv4DataArray.length > 0 && !IPv4DataArray[0].equals("0")) {
                    String theIPv4Str = IPv4DataArray[0];
                    String theValidTime = "";
                    // A ttl is taken only when the record has exactly two comma fields; one field,
                    // or more than two, uses dns_ttl_max.
                    if (IPv4DataArray.length == 2) {
                        theValidTime = IPv4DataArray[1];
                    } else {
                        theValidTime = String.valueOf(DnsCache.getInstance().getDnsConfigInfo().dns_ttl_max);
                    }
                    dnsPack.IPv4 = new IpRecord();
                    dnsPack.IPv4.ips = Arrays.asList(theIPv4Str.split(";"));
                    dnsPack.IPv4.ttl = NumberUtil2.parseInt(theValidTime, DnsCache.getInstance().getDnsConfigInfo().dns_ttl_max);
                    // Every record built in this method gets flag "0".
                    dnsPack.IPv4.flag = "0";
                }

                //t AAAA,ttl
                String IPv6Data = dataArray[1];
                String[] IPv6DataArray = IPv6Data.split(",");
                // Same rules as the IPv4 record. Both records may end up null, which leaves a pack
                // with no records rather than null.
                if (IPv6DataArray.length > 0 && !IPv6DataArray[0].equals("0")) {
                    String theIPv6Str = IPv6DataArray[0];
                    String theValidTime = "";
                    if (IPv6DataArray.length == 2) {
                        theValidTime = IPv6DataArray[1];
                    } else {
                        theValidTime = String.valueOf(DnsCache.getInstance().getDnsConfigInfo().dns_ttl_max);
                    }
                    dnsPack.IPv6 = new IpRecord();
                    dnsPack.IPv6.ips = Arrays.asList(theIPv6Str.split(";"));
                    dnsPack.IPv6.ttl = NumberUtil2.parseInt(theValidTime, DnsCache.getInstance().getDnsConfigInfo().dns_ttl_max);
                    dnsPack.IPv6.flag = "0";
                }
            }
        } else {
            // Other ipTypes expect a single "ips,ttl" record, stored as IPv4 for ipType 0 and as
            // IPv6 for any other value. For example, "2001:db8::1,60" with ipType 1 gives one IPv6
            // address with ttl 60.
            String[] dataArray = jsonDataStr.split(",");
            // An empty string still splits into one empty part, so this check fails only for text
            // made of commas alone.
            if (dataArray.length > 0) {
                String theIPv4;
                String theValidTime = "";

                theIPv4 = dataArray[0];
                if (dataArray.length == 2) {
                    theValidTime = dataArray[1];
                } else {
                    theValidTime = String.valueOf(DnsCache.getInstance().getDnsConfigInfo().dns_ttl_max);
                }
                dnsPack = new HttpDnsPack();
                dnsPack.domain = hostName;
                if (ipType == 0) {
                    dnsPack.IPv4 = new IpRecord();
                    dnsPack.IPv4.ips = Arrays.asList(theIPv4.split(";"));
                    dnsPack.IPv4.ttl = NumberUtil2.parseInt(theValidTime, DnsCache.getInstance().getDnsConfigInfo().dns_ttl_max);
                    dnsPack.IPv4.flag = "0";
                } else {
                    dnsPack.IPv6 = new IpRecord();
                    dnsPack.IPv6.ips = Arrays.asList(theIPv4.split(";"));
                    dnsPack.IPv6.ttl = NumberUtil2.parseInt(theValidTime, DnsCache.getInstance().getDnsConfigInfo().dns_ttl_max);
                    dnsPack.IPv6.flag = "0";
                }
            }
        }
        return dnsPack;
    }

    /**
     * Sends a custom event (id 10917) and an API event describing one resolve attempt or result.
     * Before anything else it calls onRouteFailed on the delegate for the domain prefixed with
     * "JAVA/". All work sits inside a catch, so a reporting failure never reaches resolve.
     */
    public final void report(@NonNull String domain, int ipType, long timeOut, @NonNull HttpDnsProvider.CallResult callResult,
                        long cost, int ttl, boolean isBatch, @NonNull String urlPrefix) {
        try {
            HttpDnsDelegateProvider.getInstance().onRouteFailed("JAVA/" + domain, isBatch);
            String host = domain;
            int httpCode = callResult.httpStatusCode;
            String errtype = "";
            String vip = null;
            String url = urlPrefix;
            Logger.d("HttpDnsProvider", "netlog JAVA httpdns domains:%s, isBatch:%b", domain, isBatch);
            // The flow-control check on this key gates both events; onRouteFailed above has
            // already run either way.
            boolean reportEnable = AbTest.instance().isFlowControl("ab_httpdns_report_enable_5770",
                    true);
            Logger.d("HttpDnsProvider", "report domains:%s, ipType:%d, timeout:%d, cost:" +
                            "%d, ttl:%d, reportEnable:%s, callResult:%s",
                    domain, ipType, timeOut, cost, ttl, reportEnable, callResult);

            if (!reportEnable) {
                Logger.i("HttpDnsProvider", "reportEnable false, domains:%s, callResult:%s",
                        domain, callResult);

                return;
            }

            // A comma-separated batch of domains is tagged by its first name only; the full string
            // still goes into f_reqhost.
            if (!TextUtils.isEmpty(domain) && domain.contains(",")) {
                String[] hostNames = domain.split(",");
                if (hostNames != null && hostNames.length > 0) {
                    host = hostNames[0];
                } else {
                    host = null;
                    Logger.e("HttpDnsProvider", "split domains error, domains:%s", domain);
                }
            }
            // Chooses the reported code. A non-200 HTTP status is kept as it is, and with no
            // status (0) the CallResult errorCode is used, e.g. -101 for a network error. With
            // status 200, any nonzero errorCode set later by resolve (-2, -202, -203) replaces
            // 200, so only a clean 200 reports 200.
            if (httpCode != 200) {
                if (callResult.httpStatusCode == 0) {
                    if (callResult.errorCode == -101) {
                        httpCode = callResult.errorCode;
                    } else if (callResult.errorCode == -202) {
                        httpCode = -202;
                    } else {
                        httpCode = callResult.errorCode;
                        errtype = "";
                    }
                }
            } else {
                if (callResult.errorCode == -202) {
                    httpCode = -202;
                } else if (callResult.errorCode == -2) {
                    httpCode = -2;
                } else if (callResult.errorCode == 0) {
                    httpCode = 200;
                    errtype = "";
                } else {
                    httpCode = callResult.errorCode;
                    errtype = "";
                }
            }
            // Without a config, url and vip both stay null and appear as the text "null" in the
            // tags and extras. With a config, vip is the host of the prefix and url is the prefix
            // without its query.
            if (DnsCache.getInstance().getDnsConfigInfo() != null) {
                try {
                    vip = UrlUtil.getHost(urlPrefix);
                    // A host that contains brackets is reported without them, e.g. "[2001:db8::1]"
                    // becomes "2001:db8::1".
                    if (!TextUtils.isEmpty(vip) && vip.contains("[")) {
                        //ipv6
                        vip = vip.replace("[", "").replace("]", "");
                    }
                    int index = urlPrefix.indexOf("?");
                    if (index >= 0) {
                        String tempStr = urlPrefix.substring(0, index);
                        url = tempStr;
                    }
                } catch (Exception e) {
                    Logger.e("HttpDnsProvider", "parse url e:%s", e.toString());
                    url = null;
                }
            } else {
                url = null;
            }
            HashMap<String, String> tags = new HashMap<>();
            tags.put("t_errtype", errtype);
            tags.put("t_host", "" + host);
            tags.put("t_vip", "" + vip);
            tags.put("t_provider", "wrapper");

            HashMap<String, String> extras = new HashMap<>();
            extras.put("f_url", "" + url);
            extras.put("f_code", "" + httpCode);
            extras.put("f_ipv6", ipType == 1 ? "true" : "false");
            extras.put("f_reqhost", domain);
            extras.put("af_use_quickcall", "" + callResult.useQuickcall);


            // The response length in characters, not bytes, feeds both tv_recvsize and the API
            // response size.
            String result = "";
            if(callResult != null && callResult.result != null){
                result = callResult.result;
            }
            HashMap<String, Long> timer = new HashMap<>();
            timer.put("tv_total", cost);
            timer.put("tv_sendSize", 0l);
            timer.put("tv_recvsize", TextUtils.isEmpty(result) ? 0l : result.length());
            timer.put("tv_proc_alive_duration", HttpDnsDelegateProvider.getInstance()
                .getLastRequestTime());

            CustomReport report = new CustomReport.Builder()
                    .withReportId(10917L)
                    .withTags(tags)
                    .withExtras(extras)
                    .withTimings(timer)
                    .build();
            TrackerHolder.getEventTracker().reportCommon(report);

            // The API event repeats the same code, time and size, with its method built from the
            // static report fragments.
            ApiReport api = new ApiReport.Builder()
                    .setPath(url)
                    .withCode(httpCode)
                    .withConn(1)
                    .withResponseTime(cost)
                    .withRequestSize(0L)
                    .withResponseSize(TextUtils.isEmpty(result) ? 0l : result.length())
                    .withMethod(reportPrefix + reportSuffix)
                    .setVerbose(false).build();
            TrackerHolder.getEventTracker().reportCustom(api);
        } catch (Exception e) {
            Logger.e("HttpDnsProvider", "report e:%s", e.toString());
        }

    }

    /**
     * Returns null on any failure, or a pack, possibly without records, on success. Attempts run
     * one after another on the calling thread, at most three, taking the configured URL prefixes
     * in list order.
     */
    @Override
    @Nullable
    public HttpDnsPack resolve(@NonNull String domain, int ipType, long timeOut) {
        if (DnsCache.getInstance().getDnsConfigInfo() == null) {
            Logger.w("HttpDnsProvider","domain:%s, getConfigInfo null", domain);
            return null;
        }

        DnsConfigInfo configInfo = DnsCache.getInstance().getDnsConfigInfo();
        // Working on a copy keeps the indices this loop uses fixed, even if banRequestUrl changes
        // the config's own list.
        List<String> urlPrefixList = new ArrayList<>(configInfo.getHttpdnsRequestUrls());
        // Attempts are capped at three; an empty list skips the loop, and the method returns null
        // below.
        int retryCount = urlPrefixList.size();
        if (retryCount > 3) {
            retryCount = 3;
        }
        HttpDnsProvider.CallResult callResult = new HttpDnsProvider.CallResult();
        int index = 0;
        String urlPrefixTemp = "";
        String urlRequestTemp = "";
        String responseStringTemp = "";
        String headerStringTemp = "";
        long cost = 0;
        // uptimeMillis excludes deep sleep. cost is always measured from this single start, so it
        // grows across attempts.
        long start = SystemClock.uptimeMillis();
        while (index < retryCount) {
            index++;
            urlPrefixTemp = urlPrefixList.get(index - 1);//前缀
            // The domain is encrypted again on every attempt, and with no key configured it passes
            // through as plain text. An empty result, from a cipher failure or from an empty
            // domain with no key, is reported as -202 and ends the resolve.
            String domainConverse = DnsCrypto.encrypt(domain);
            if (TextUtils.isEmpty(domainConverse)) {
                callResult.errorCode = -202;
                report(domain, ipType, timeOut, callResult, SystemClock.uptimeMillis() - start,
                        -1, false, urlPrefixTemp);
                return null;
            }
            // The request URL is the prefix followed directly by the hex-encoded encrypted domain.
            urlRequestTemp = urlPrefixTemp + ("") + domainConverse;

            Logger.i("HttpDnsProvider", "requestHttpDnsResult domain:%s", domain);
            // ipType 1 and 2 append one extra parameter built from the static fragments; any other
            // type sends the URL without it.
            if (1 == ipType) {
                urlRequestTemp = urlRequestTemp + querySeparator + queryKeyOne + queryKeyTwo +
                        equalsSign + queryValueOne + queryValueOne + queryValueOne + queryValueOne;
            } else if (2 == ipType) {
                urlRequestTemp = urlRequestTemp + querySeparator + queryKeyOne + queryKeyTwo +
                        equalsSign + queryValueTwo + queryValueThree;
            }

            // No tag or headers are sent; the remaining timeOut bounds the whole call.
            callResult = doRequest(null, urlRequestTemp, null, 0,false, timeOut);
            cost = SystemClock.uptimeMillis() - start;
            responseStringTemp = callResult.result;
            headerStringTemp = callResult.headerString;
            // Any non-empty body ends the loop, even with a non-200 status; its content is checked
            // only when it is decrypted afterwards.
            if (!TextUtils.isEmpty(responseStringTemp)) {
                break;
            }
            // A status with an empty body is marked -2. With no status, the code set by doRequest
            // (-1, -101 or -201) is kept. Either way the attempt is reported before the retry
            // decision.
            if (callResult.httpStatusCode != 0) {
                // 有HTTP状态码但返回内容为空
                callResult.errorCode = -2;
                Logger.w("HttpDnsProvider", "domain:%s, callRequest return empty. index:%d,retryCount:%d",
                        domain, index, retryCount);
                report(domain, ipType, timeOut, callResult, cost, -1, false, urlPrefixTemp);
            } else {
                Logger.w("HttpDnsProvider", "domain:%s, callRequest error. index:%d,retryCount:%d, errorMsg:%s",
                        domain, index, retryCount, callResult.errorMsg);
                report(domain, ipType, timeOut, callResult, cost, -1, false, urlPrefixTemp);
            }

            // No further attempts are made while the app is not in the foreground.
            if (!HttpDnsDelegateProvider.getInstance().isForeground()) {
                Logger.i("HttpDnsProvider", "RequestDNS Failed in background, return null.");
                return null;
            }

            // The budget shrinks by the time elapsed since start. For example, timeOut 1000 and a
            // first attempt of 300 ms leave 700 for the next attempt.
            if (timeOut > 0) {
                timeOut = timeOut - cost;
                if (timeOut < 20) {
                    return null;//剩余的超时时间不足，这里就不请求了
                }
            }

            // Only a network error (-101) leads to another attempt, and only when the delegate is
            // enabled; the failed prefix is banned in the config first. Every other failure, -2
            // included, returns null here.
            if (callResult.errorCode == -101) {
                if (HttpDnsDelegateProvider.getInstance().isEnabled()) {
                    configInfo.banRequestUrl(urlPrefixTemp);
                } else {
                    return null;
                }
            } else {
                return null;
            }
        }
        // Reached after a successful break, or when no attempt ran.
        if (TextUtils.isEmpty(responseStringTemp)) {
            return null;
        }
        HttpDnsPack dnsPack = null;
        String jsonDataStr = responseStringTemp;
        String skey = "";
        // The body is expected to be hex ciphertext, and with no key configured it is used as
        // plain text. An empty result is reported as -202.
        skey = DnsCrypto.decrypt(jsonDataStr);
        Logger.i("HttpDnsProvider", "domain:%s, Decryption jsonDataStr:%s, headerString:%s",
               domain, skey, headerStringTemp);
        if (TextUtils.isEmpty(skey)) {
            callResult.errorCode = -202;
            report(domain, ipType, timeOut, callResult, cost, -1,false, urlPrefixTemp);
            return null;
        } else {
            // Parse exceptions are reported as -203 and leave dnsPack null, so no success report
            // follows. A null pack returned by buildPack is not reported either.
            try {
                dnsPack = buildPack(domain,skey,ipType);
                // clientIp comes from the response header captured by doRequest.
                if (dnsPack != null) {
                    dnsPack.clientIp = callResult.clientIp;
                }
            } catch (Exception e) {
                Logger.e("HttpDnsProvider", "domain:%s, exception e:%s", domain, e.toString());
                callResult.errorCode = -203;
                report(domain, ipType, timeOut, callResult, cost, -1,false, urlPrefixTemp);
            }
        }

        // The success report carries the IPv4 ttl when present, else the IPv6 ttl, else -1 for a
        // pack with no records. Its code is 200 only when the last attempt had status 200.
        if (dnsPack != null) {
            int ttl = dnsPack.IPv4 == null && dnsPack.IPv6 == null ? -1 : dnsPack.IPv4 != null ? dnsPack.IPv4.ttl : dnsPack.IPv6.ttl;
            report(domain, ipType, timeOut, callResult, cost, ttl,false, urlPrefixTemp);
        }

        // When the pack has addresses and the flow-control check on this key passes, the decrypted
        // text, the headers and the addresses are handed to the IP checker.
        if (null != dnsPack && 0 != dnsPack.getIPs().size() && AbTest.instance().isFlowControl("ab_monitor_abnormal_httpdns_4730", true)) {
            AliyunIpChecker.reportInvalidHttpDnsResult(domain, skey, headerStringTemp, dnsPack.getIPs().toString());
        }
        Logger.i("HttpDnsProvider", "domain:%s, dnsPack:%s", domain, dnsPack);
        return dnsPack;
    }

    /**
     * Mutable outcome of one request, passed between doRequest, resolve and report. errorCode 0
     * means no failure. The negative codes are -1 no client, -2 empty body, -101 network error,
     * -201 other exception, -202 encryption or decryption result empty, and -203 parse exception.
     * httpStatusCode stays 0 when no response arrived.
     */
    public static final class CallResult {
        public int errorCode = 0;
        public String errorMsg = "";
        public int httpStatusCode = 0;
        /**
         * doRequest never leaves this null: a missing body is stored as an empty string.
         */
        public String result = "";
        public String headerString = "";
        public boolean useQuickcall = false;

        @Override
        public String toString() {
            return "HttpDnsCallResult{" +
                    "errorCode=" + errorCode +
                    ", errorMsg='" + errorMsg + '\'' +
                    ", httpStatusCode=" + httpStatusCode +
                    ", result='" + result + '\'' +
                    ", headerString='" + headerString + '\''+
                    ", useQuickcall=" + useQuickcall +
                    ", clientIp='" + clientIp +'\'' +
                    '}';
        }
        /**
         * Filled from a response header in doRequest and copied onto the pack by resolve.
         */
        public String clientIp = "";
    }

    /**
     * DES/ECB/PKCS5Padding coding with the config's encryKey, hex-encoded in the URL and the
     * response. Both directions pass text through unchanged when there is no config or no key.
     * Both return an empty string on any cipher failure, which resolve treats as -202.
     */
    public static class DnsCrypto {

        public static String decrypt(String seckey) {
            if (DnsCache.getInstance().getDnsConfigInfo() == null) {
                return seckey;
            }

            DnsConfigInfo dnsConfigInfo = DnsCache.getInstance().getDnsConfigInfo();
            byte[] plain = null;
            if (TextUtils.isEmpty(dnsConfigInfo.encryKey)) {
                return seckey;
            }
            try {
                // The key bytes are the UTF-8 encoding of encryKey. A key the cipher cannot use
                // makes init throw, and the catch below turns that into an empty result.
                javax.crypto.spec.SecretKeySpec keySpec = new javax.crypto.spec.SecretKeySpec(dnsConfigInfo.encryKey.getBytes("utf-8"), "DES");

                // 创建并初始化 Cipher 对象，用于实现解密功能
                Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, keySpec);
                plain = cipher.doFinal(fromHex(seckey));

                // Decoded with the platform default charset, which on Android is UTF-8 and so
                // matches the UTF-8 encoding in encrypt.
                return new String(plain);
            } catch (Throwable e) {
                Logger.e("HttpDnsProvider", android.util.Log.getStackTraceString(e));
            }

            return "";
        }

        public static String encrypt(String text) {
            if (DnsCache.getInstance().getDnsConfigInfo() == null) {
                return text;
            }
            DnsConfigInfo dnsConfigInfo = DnsCache.getInstance().getDnsConfigInfo();
            if (TextUtils.isEmpty(dnsConfigInfo.encryKey)) {
                return text;
            }
            try {
                javax.crypto.spec.SecretKeySpec keySpec = new javax.crypto.spec.SecretKeySpec(dnsConfigInfo.encryKey.getBytes("utf-8"), "DES");
                // 创建并初始化 Cipher 对象，用于实现加密功能
                Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, keySpec);
                // PKCS5 padding makes the ciphertext a nonzero multiple of 8 bytes, so toHex does
                // not return null here.
                byte[] encrypt = cipher.doFinal(text.getBytes("utf-8"));
                return toHex(encrypt);
            } catch (Throwable e) {
                Logger.e("HttpDnsProvider", android.util.Log.getStackTraceString(e));
            }

            return "";
        }

        /**
         * Produces lowercase hex with two digits per byte; null or empty input gives null.
         */
        public static String toHex(byte[] buf) {
            StringBuilder result = new StringBuilder("");
            if (buf == null || (buf != null && buf.length <= 0)) {
                return null;
            }
            int i = 0;
            while (i < buf.length) {
                // Masking with 0xFF reads the byte as unsigned, and a leading 0 pads single
                // digits. For example, byte -1 gives "ff" and byte 10 gives "0a".
                String hex = Integer.toHexString(buf[i] & 0xFF);
                if (hex.length() < 2) {
                    result.append(0);
                }
                result.append(hex);
                i = i + 1;
            }
            return result.toString();
        }

        /**
         * Looks the digit up in an uppercase table, so callers must uppercase first; any other
         * character yields -1.
         */
        public static byte hexDigitValue(char digit) {
            return (byte) "0123456789ABCDEF".indexOf(digit);
        }

        /**
         * Inverse of toHex and accepts either case, e.g. "0aff" becomes the bytes 10 and -1. Null
         * or empty input gives null. A trailing odd character is ignored, because the length is
         * halved with integer division.
         */
        public static byte[] fromHex(String hexString) {
            //判断为空则返回null
            if (hexString == null || hexString.equals("")) {
                return null;
            }
            String upperHex = hexString.toUpperCase();
            int len = upperHex.length() / 2;
            byte[] bytes = new byte[len];
            char[] charArray = upperHex.toCharArray();
            for (int i = 0; i < len; i++) {
                // The high digit is shifted left four bits and ORed with the low digit, e.g.
                // 'F','F' gives 0xF0 | 0x0F, which is byte -1.
                bytes[i] = ((byte) (hexDigitValue(charArray[(i * 2)]) << 4 | hexDigitValue(charArray[(i * 2 + 1)])));
            }
            return bytes;
        }
    }

}
