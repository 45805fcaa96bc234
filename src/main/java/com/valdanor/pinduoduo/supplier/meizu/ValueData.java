/*
 * Holds one parsed provider row. expiredAt defaults to construction time plus 24*60*60*1000 =
 * 86,400,000 ms (one day) until parseValue overwrites it.
 */
package com.valdanor.pinduoduo.supplier.meizu;

public class ValueData {
    public String value;
    public long expiredAt;
    public int code;

    public ValueData(String value, int code) {
        expiredAt = System.currentTimeMillis() + 24 * 60 * 60 * 1000;
        this.value = value;
        this.code = code;
    }

    @Override
    public String toString() {
        return "ValueData{"
                + "value='" + value + '\''
                + ", code=" + code
                + ", expired=" + expiredAt
                + '}';
    }
}
