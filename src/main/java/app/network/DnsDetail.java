/*
 * Plain value holder for one DNS lookup's IP type code, its unique mark and an optional map of
 * extra string fields; toString prints all three.
 */
package app.network;

import java.util.Map;

public class DnsDetail {
    public int ipType;
    public String ipTypeUniqueMark; // ipType对应的唯一标记
    public Map<String, String> extraInfo; // 扩展字段

    public DnsDetail(int ipType, String ipTypeUniqueMark, Map<String, String> extraInfo) {
        this.ipType = ipType;
        this.ipTypeUniqueMark = ipTypeUniqueMark;
        // The map reference is kept as passed, not copied.
        this.extraInfo = extraInfo;
    }

    @Override
    public String toString() {
        return "DnsDetail{" +
                "ipType=" + ipType +
                ", ipTypeUniqueMark='" + ipTypeUniqueMark + '\'' +
                ", extraInfo=" + extraInfo +
                '}';
    }
}
