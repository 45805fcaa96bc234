/*
 * One page of paged data: the page number and size, whether more pages follow, the page's payload
 * and an optional tag, which the four-argument constructor leaves null.
 */
package com.valdanor.kuaituantuan.common.base;

/**
 * 分页信息
 */
public class PageInfo<T> {
    public int pageNumber;
    public int pageSize;
    public boolean hasMore;
    public T data;
    /**
     * Free-form extra value carried along with the page; only toString reads it here.
     */
    public Object tag;

    public PageInfo(int pageNumber,
                    int pageSize,
                    boolean hasMore,
                    T data) {
        this(pageNumber, pageSize, hasMore, data, null);
    }

    public PageInfo(int pageNumber, int pageSize,
                    boolean hasMore,
                    T data,
                    Object tag) {
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
        this.hasMore = hasMore;
        this.data = data;
        this.tag = tag;
    }

    /**
     * 每一页实际的数据
     */
    public T getData() {
        return data;
    }

    /**
     * 是否第一页
     */
    public boolean isFirstPage() {
        // Pages are numbered from 1: pageNumber 1 is first, while 0 or 2 is not.
        return pageNumber == 1;
    }

    /**
     * 是否还有更多
     */
    public boolean getHasMore() {
        return hasMore;
    }

    @Override
    public String toString() {
        return "PageInfo{" +
                "pageNumber=" + pageNumber +
                ", pageSize=" + pageSize +
                ", hasMore=" + hasMore +
                ", data=" + data +
                ", tag=" + tag +
                '}';
    }
}
