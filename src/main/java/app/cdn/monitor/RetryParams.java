/*
 * Mutable description of one retry: its type, fetch type, URL, cost, count and exception. Each
 * instance is stamped at construction with an id from a shared counter, and compareTo orders
 * instances by that id, so sorting lists retries in creation order.
 */
package app.cdn.monitor;

import app.cdn3.UrlUtil;

import java.util.concurrent.atomic.AtomicLong;

public class RetryParams implements Comparable<RetryParams> {

    /**
     * Shared by all instances and threads; getAndIncrement hands out 0, 1, 2 and so on, so each
     * constructed instance gets a distinct id.
     */
    public static final AtomicLong ID_COUNTER = new AtomicLong(0);

    public final long id;

    public String retryType;

    public String fetchType;

    public String retryUrl;

    public long costTime;

    public int retryTimes;

    public String exceptionDesc;

    public int exceptionCode;

    public RetryParams() {
        this.id = ID_COUNTER.getAndIncrement();
    }

    @Override
    public int compareTo(RetryParams o) {
        if (o == null) {
            return 0;
        }
        return (int) (this.id - o.id);
    }

    public long getCostTime()
    {
        return costTime;
    }


    public int getExceptionCode()
    {
        return exceptionCode;
    }


    public String getExceptionDesc()
    {
        return exceptionDesc;
    }

    public String getFetchType()
    {
        return fetchType;
    }

    public String getRetryUrl()
    {
        return UrlUtil.getHost(retryUrl);
    }

    public String getRetryType()
    {
        return retryType;
    }

    public void setCostTime(long costTime)
    {
        this.costTime = costTime;
    }

    public void setExceptionCode(int exceptionCode)
    {
        this.exceptionCode = exceptionCode;
    }

    public void setExceptionDesc(String exceptionDesc)
    {
        this.exceptionDesc = exceptionDesc;
    }

    public void setFetchType(String fetchType)
    {
        this.fetchType = fetchType;
    }

    /**
     * There is no matching getter; the value is read through the public field or toString.
     */
    public void setRetryTimes(int retryTimes)
    {
        this.retryTimes = retryTimes;
    }

    public void setRetryType(String retryType)
    {
        this.retryType = retryType;
    }

    public void setRetryUrl(String retryUrl)
    {
        this.retryUrl = retryUrl;
    }


    @Override
    public String toString()
    {
        return "RetryParams{" +
                "id=" + id +
                ", retryType='" + retryType + '\'' +
                ", fetchType='" + fetchType + '\'' +
                ", retryUrl='" + retryUrl + '\'' +
                ", costTime=" + costTime +
                ", retryTimes=" + retryTimes +
                ", exceptionDesc='" + exceptionDesc + '\'' +
                ", exceptionCode=" + exceptionCode +
                '}';
    }
}
