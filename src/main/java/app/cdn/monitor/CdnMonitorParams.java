/*
 * Collects monitoring data for one CDN fetch so that it can become a single finished report. Retry
 * records arrive in one of two ways: as numbered FetchTask attempts in loadDetails, which are used
 * when detailed is set, or as RetryParams pushed onto two stacks that are created on first use.
 * collectLoads drains both stacks once into the sorted loads list, and the string builders and
 * CdnReporter read that list afterwards. Finished-state fields are filled through setters while
 * the request runs, and once markReported is called, putExtraParam stops accepting entries.
 * Changes to the stacks and to loads are guarded by synchronizing on the instance.
 */
package app.cdn.monitor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cdn.FetchTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Fields are public and also reachable through setters; only the stack operations and collectLoads
 * lock on this instance, and loadDetails is a concurrent map.
 */
public class CdnMonitorParams {
    public String urlKey;
    public boolean closePreheat;
    public boolean freeFlow;
    public boolean detailed;
    public long loadId;
    /**
     * Set by markReported; once true, putExtraParam drops new entries and
     * CdnReporter.reportFinishedIfNew returns without reporting again.
     */
    public boolean reported = false;
    public boolean enableParallel = false;
    public boolean readParallelConfig = false;
    /**
     * load参数，保存主要load和次要load的信息
     */
    public final List<RetryParams> loads = new ArrayList<>();
    /**
     * Created by the first pushPrimaryLoad and emptied by collectLoads, which copies these entries
     * ahead of the secondary ones before sorting.
     */
    @Nullable
    public Stack<RetryParams> primaryLoads;
    /**
     * Same lifecycle as primaryLoads; collectLoads appends these entries after the primary ones.
     */
    @Nullable
    public Stack<RetryParams> secondaryLoads;

    /**
     * Only the first entry feeds resolveNetLibrary, while the reporter's non-detailed branch reads
     * every entry in order.
     */
    @Nullable
    public List<FetchDetail> netDetails;
    /**
     * fetch详细数据
     */
    public final Map<Integer, FetchTask.Attempt> loadDetails = new ConcurrentHashMap<>();
    /**
     * Library name reported when no FetchDetail has been supplied; resolveNetLibrary overwrites
     * it.
     */
    @NonNull
    public String netLibrary = "empty";

    /**
     * finished param. finished类型，代表请求最终成功还是失败。
     */
    public String finishedType;
    /**
     * finished param. finished的网络类型，表示客户端最终使用的网络请求类型
     */
    public String finishedFetchType;
    /**
     * finished param. 请求最终失败时会保存，代表请求最终失败的异常
     */
    @Nullable
    public String finishedException;
    /**
     * finished param. 最初始的请求地址
     */
    public String originUrl;
    /**
     * finished param. 最初始的请求域名
     */
    public String originDomain;
    /**
     * finished param. 发送真实业务请求的地址
     */
    public String finishedUrl;
    /**
     * finished param. 发送真实业务请求的域名
     */
    public String finishedDomain;
    /**
     * finished param. 最后一次返回的http状态码
     */
    public int finishedCode;
    /**
     * finished param. 客户端首次发送请求使用的域名
     */
    public String firstDomain;
    /**
     * finished param. 业务自定义参数，上报埋点使用
     */
    public Map<String, String> extraParams;
    /**
     * finished param. 请求耗时
     */
    public long totalCostTime;
    /**
     * finished param. 业务类型
     */
    public String businessType;
    /**
     * finished param. 请求host
     */
    public String headerHost;
    /**
     * setDomains replaces this list by reference, so later changes the caller makes to its list
     * show up in the report.
     */
    public List<String> domains = new ArrayList<>();

    /**
     * finished param. 请求计数
     */
    public int requestCounter = 0;


    /**
     * Joins one retry label per attempt with commas. In detailed mode it walks loadDetails by key
     * from 1 up to the map size, so the keys must run contiguously from 1; a missing key prints
     * "unknown". For example, keys 1 and 3 give a size of 2, and the result is attempt 1's extra
     * followed by ",unknown". Otherwise it uses collectLoads, which drains the stacks as a side
     * effect, and returns "no_need" when nothing was recorded.
     */
    public String getAllRetryTypes() {
        StringBuilder builder = new StringBuilder();
        if (isDetailed()) { // 1-N
            for (int i = 1; i <= loadDetails.size(); i++) {
                FetchTask.Attempt detail = loadDetails.get(i);
                builder.append(detail != null ? detail.getExtra() : "unknown");
                // The comma goes only between entries, so three attempts with extras a, b and c
                // give "a,b,c" with no trailing separator.
                if (i != loadDetails.size()) {
                    builder.append(",");
                }
            }
            return builder.toString();
        }

        List<RetryParams> collectLoads = collectLoads();
        int size = collectLoads.size();
        if (size == 0) {
            return "no_need";
        }
        for (int i = 0; i < size; i++) {
            RetryParams retryParams = collectLoads.get(i);
            if (retryParams != null) {
                builder.append(retryParams.getRetryType());
                if (i != size - 1) {
                    builder.append(",");
                }
            }
        }
        return builder.toString();
    }

    /**
     * 获取每一层请求的code
     * 1,2,3,200
     */
    public String getFetchCodes() {
        // Detailed mode lists each attempt's status code, using 0 for a missing key, and leaves
        // out finishedCode. Non-detailed mode lists every collected retry's exception code and
        // then finishedCode. Two retries with codes 1 and 2 and a finishedCode of 200 give
        // "1,2,200"; with no retries the result is just "200".
        StringBuilder builder = new StringBuilder();
        if (isDetailed()) { // 1-N
            for (int i = 1; i <= loadDetails.size(); i++) {
                FetchTask.Attempt detail = loadDetails.get(i);
                builder.append(detail != null ? detail.getStatusCode() : 0);
                if (i != loadDetails.size()) {
                    builder.append(",");
                }
            }
            return builder.toString();
        }

        List<RetryParams> collectLoads = collectLoads();
        int size = collectLoads.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                RetryParams retryParams = collectLoads.get(i);
                if (retryParams != null) {
                    builder.append(retryParams.getExceptionCode());
                    builder.append(",");
                }
            }
        }
        // The finished code is always appended last here, which is why each retry code above
        // carries its own trailing comma.
        return builder.append(finishedCode).toString();
    }

    /**
     * Ignored once reported, so nothing is added after the report has been queued. The map is
     * created with a small capacity on first use, and a repeated key overwrites the earlier value.
     */
    public void putExtraParam(@NonNull String key, @NonNull String value) {
        if (reported) {
            return;
        }
        if (extraParams == null) {
            extraParams = new HashMap<>(4);
        }
        extraParams.put(key, value);
    }

    /**
     * Takes the name from the first FetchDetail and stores it in netLibrary, so the resolved name
     * survives a later setNetDetails(null). With no details it returns the default or a previously
     * resolved name.
     */
    public String resolveNetLibrary() {
        if (netDetails != null && netDetails.size() > 0) {
            FetchDetail detail = netDetails.get(0);
            netLibrary = detail.getNetLibrary();
        }
        return netLibrary;
    }

    /**
     * Calls getAllRetryTypes, so printing the object can drain the retry stacks into loads just as
     * building a report would.
     */
    @Override
    public String toString() {
        return "CdnMonitorParams{" +
                "allRetryTypes=" + getAllRetryTypes() +
                ", finishedType='" + finishedType + '\'' +
                ", finishedFetchType='" + finishedFetchType + '\'' +
                ", finishedException='" + finishedException + '\'' +
                ", originDomain='" + originDomain + '\'' +
                ", finishedDomain='" + finishedDomain + '\'' +
                ", originUrl='" + originUrl + '\'' +
                ", firstDomain='" + firstDomain + '\'' +
                ", finishedUrl='" + finishedUrl + '\'' +
                ", finishedCode='" + finishedCode + '\'' +
                ", domains=" + getDomainsText() +
                ", requestCounter='" + requestCounter + '\'' +
                ", businessType='" + businessType + '\'' +
                ", totalCostTime=" + totalCostTime +
                '}';
    }

    /**
     * Merges the two stacks into loads only once: a non-empty loads list is returned as is, so
     * retries pushed after that are never merged. Stack iteration runs in push order. Primary
     * entries are copied before secondary ones, nulls are skipped, and both stacks are cleared.
     * The list is then sorted by RetryParams' natural ordering. Collections.sort is stable, so
     * equal entries keep primary-before-secondary order. The live list is returned, not a copy.
     */
    @NonNull
    public List<RetryParams> collectLoads() {
        synchronized (this) {
            if (loads.size() > 0) {
                return loads;
            }
            if (primaryLoads != null && primaryLoads.size() > 0) {
                for (RetryParams load : primaryLoads) {
                    if (load != null) {
                        loads.add(load);
                    }
                }
                primaryLoads.clear();
            }
            if (secondaryLoads != null && secondaryLoads.size() > 0) {
                for (RetryParams load : secondaryLoads) {
                    if (load != null) {
                        loads.add(load);
                    }
                }
                secondaryLoads.clear();
            }
            if (loads.size() > 0) {
                Collections.sort(loads);
            }
            return loads;
        }
    }

    public boolean isFreeFlow() {
        return freeFlow;
    }

    public boolean isDetailed() {
        return detailed;
    }

    public boolean isReadParallelConfig() {
        return readParallelConfig;
    }

    /**
     * Keyed by the attempt's own index, so a later attempt with the same index replaces the
     * earlier one. The walks from 1 to the map size in this class and in the reporter depend on
     * these keys.
     */
    public void putLoadDetail(FetchTask.Attempt attempt) {
        loadDetails.put(attempt.getAttemptIndex(), attempt);
    }

    public void setDomains(List<String> domains) {
        this.domains = domains;
    }


    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public void setClosePreheat(boolean closePreheat) {
        this.closePreheat = closePreheat;
    }

    /**
     * CdnReporter.reportFinishedIfNew calls this before posting the report, which turns later
     * report calls and putExtraParam calls for this object into no-ops.
     */
    public void markReported() {
        this.reported = true;
    }

    public void setEnableParallel(boolean enableParallel) {
        this.enableParallel = enableParallel;
    }


    public void setFinishedException(@Nullable String finishedException) {
        this.finishedException = finishedException;
    }

    public void setFinishedCode(int finishedCode) {
        this.finishedCode = finishedCode;
    }

    public void setFinishedDomain(String finishedDomain) {
        this.finishedDomain = finishedDomain;
    }

    public void setFinishedFetchType(String finishedFetchType) {
        this.finishedFetchType = finishedFetchType;
    }

    public void setFinishedType(String finishedType) {
        this.finishedType = finishedType;
    }

    public void setFinishedUrl(String finishedUrl) {
        this.finishedUrl = finishedUrl;
    }

    public void setFirstDomain(String firstDomain) {
        this.firstDomain = firstDomain;
    }

    public void setFreeFlow(boolean freeFlow) {
        this.freeFlow = freeFlow;
    }

    public void setHeaderHost(String headerHost) {
        this.headerHost = headerHost;
    }

    public void setNetDetails(@Nullable List<FetchDetail> netDetails) {
        this.netDetails = netDetails;
    }

    public void setLoadId(long loadId) {
        this.loadId = loadId;
    }

    public void setOriginDomain(String originDomain) {
        this.originDomain = originDomain;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    /**
     * Uses List.toString, so two domains print as "[a.com, b.com]".
     */
    public String getDomainsText() {
        return domains.toString();
    }

    public void setDetailed(boolean detailed) {
        this.detailed = detailed;
    }

    public void setUrlKey(String urlKey) {
        this.urlKey = urlKey;
    }

    public void setReadParallelConfig(boolean readParallelConfig) {
        this.readParallelConfig = readParallelConfig;
    }

    public void setRequestCounter(int requestCounter) {
        this.requestCounter = requestCounter;
    }

    public void setTotalCostTime(long totalCostTime) {
        this.totalCostTime = totalCostTime;
    }


    public Map<String, String> getExtraParamsMap() {
        return extraParams;
    }

    public Map<Integer, FetchTask.Attempt> getLoadDetails() {
        return loadDetails;
    }

    public int getFinishedCode() {
        return finishedCode;
    }

    public String getFinishedDomain() {
        return finishedDomain;
    }

    @Nullable
    public String getFinishedException() {
        return finishedException;
    }


    public String getFinishedFetchType() {
        return finishedFetchType;
    }

    public String getFinishedType() {
        return finishedType;
    }

    public String getFinishedUrl() {
        return finishedUrl;
    }

    public String getFirstDomain() {
        return firstDomain;
    }

    public String getHeaderHost() {
        return headerHost;
    }

    @Nullable
    public List<FetchDetail> getNetDetails() {
        return netDetails;
    }

    public long getLoadId() {
        return loadId;
    }

    public String getOriginDomain() {
        return originDomain;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public String getUrlKey() {
        return urlKey;
    }

    public int getRequestCounter() {
        return requestCounter;
    }

    public long getTotalCostTime() {
        return totalCostTime;
    }

    public boolean isClosePreheat() {
        return closePreheat;
    }

    public boolean isReported() {
        return reported;
    }

    public boolean isEnableParallel() {
        return enableParallel;
    }

    public String getBusinessType() {
        return businessType;
    }

    /**
     * Discards the most recently pushed secondary entry. The check outside the lock is a fast
     * exit; it is repeated under the lock, and the size test keeps Stack.pop from throwing
     * EmptyStackException on an empty stack.
     */
    public void popSecondaryLoad() {
        if (secondaryLoads == null) {
            return;
        }
        synchronized (this) {
            if (secondaryLoads != null && secondaryLoads.size() > 0) {
                secondaryLoads.pop();
            }
        }
    }

    /**
     * Works like popSecondaryLoad for the primary stack. A pop after collectLoads finds a cleared
     * stack and does nothing, leaving loads unchanged.
     */
    public void popPrimaryLoad() {
        if (primaryLoads == null) {
            return;
        }
        synchronized (this) {
            if (primaryLoads != null && primaryLoads.size() > 0) {
                primaryLoads.pop();
            }
        }
    }

    /**
     * 添加到普通栈上
     */
    public void pushSecondaryLoad(@NonNull RetryParams params) {
        // Uses the same lock as collectLoads, so a push cannot interleave with the merge. A push
        // made after loads has been filled stays on this stack and is not reported.
        synchronized (this) {
            if (secondaryLoads == null) {
                secondaryLoads = new Stack<>();
            }
            secondaryLoads.push(params);
        }
    }

    /**
     * 添加到优先栈上
     */
    public void pushPrimaryLoad(@NonNull RetryParams params) {
        // Shares its lock with collectLoads and popPrimaryLoad. Entries pushed after collectLoads
        // has filled loads remain here and do not appear in reports.
        synchronized (this) {
            if (primaryLoads == null) {
                primaryLoads = new Stack<>();
            }
            primaryLoads.push(params);
        }
    }
}
