package com.valdanor.basiccomponent.titan.jni;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * 长连接各部分之间传递的数据结构。配置类随 TitanNetworkConfig 序列化后交给 titan 进程；
 * 推送与组播消息经 binder 交回，因而是 Parcelable。
 */
public final class DataStructure {

    private DataStructure() {
    }

    /** 一个长连接域名的直连 IP 与端口 */
    public static class HostNetConfig implements Serializable {
        public int hostType;
        public String host;
        public String[] ips;
        public int[] ports;
        public String[] backupIps;
        public int[] backupPorts;
        public boolean isDefault;
        public boolean checkCdn;

        public HostNetConfig(int hostType, String host, String[] ips, int[] ports, String[] backupIps,
                             int[] backupPorts, boolean isDefault, boolean checkCdn) {
            this.hostType = hostType;
            this.host = host;
            this.ips = ips;
            this.ports = ports;
            this.backupIps = backupIps;
            this.backupPorts = backupPorts;
            this.isDefault = isDefault;
            this.checkCdn = checkCdn;
        }

        @NonNull
        @Override
        public String toString() {
            return "HostNetConfig{" + hostType + ", " + host + ", " + Arrays.toString(ips) + ", " + Arrays.toString(ports) + '}';
        }
    }

    /** IP、端口或域名被封禁的时长与阈值（秒） */
    public static class StBannerConfig implements Serializable {
        public int banTime;
        public int maxBanTime;
        public int failThreshold;
        public int recoverThreshold;

        public StBannerConfig(int banTime, int maxBanTime, int failThreshold, int recoverThreshold) {
            this.banTime = banTime;
            this.maxBanTime = maxBanTime;
            this.failThreshold = failThreshold;
            this.recoverThreshold = recoverThreshold;
        }
    }

    /** 解析结果的缓存时长（秒） */
    public static class StNovaTTLInfo implements Serializable {
        public int minTtl;
        public int defaultTtl;
        public int maxTtl;

        public StNovaTTLInfo(int minTtl, int defaultTtl, int maxTtl) {
            this.minTtl = minTtl;
            this.defaultTtl = defaultTtl;
            this.maxTtl = maxTtl;
        }
    }

    public static class StHttpDnsConfig implements Serializable {
        public String scheme;
        public String[] servers;
        public String path;
        public String key;
        public HashMap<String, String> params;
        public StNovaTTLInfo ttlInfo;

        public StHttpDnsConfig(String scheme, String[] servers, String path, String key,
                               HashMap<String, String> params, StNovaTTLInfo ttlInfo) {
            this.scheme = scheme;
            this.servers = servers;
            this.path = path;
            this.key = key;
            this.params = params;
            this.ttlInfo = ttlInfo;
        }
    }

    public static class StGslbConfig implements Serializable {
        public HashMap<String, String> ipMemory;
        public String defaultScheme;
        public String[] ipList;
        public String[] longLinkHost;
        public int ipBanType;
        public int portBanType;
        public int hostBanType;
        public String priorityHost;
        public StNovaTTLInfo ttlInfo;
        public StBannerConfig ipBannerConfig;
        public StBannerConfig portBannerConfig;
        public StBannerConfig hostBannerConfig;
        public int banQuickClosePolicy;

        public StGslbConfig(HashMap<String, String> ipMemory, String defaultScheme, String[] ipList,
                            String[] longLinkHost, int ipBanType, int portBanType, String priorityHost,
                            StNovaTTLInfo ttlInfo, StBannerConfig ipBannerConfig, StBannerConfig portBannerConfig,
                            StBannerConfig hostBannerConfig, int banQuickClosePolicy) {
            this.ipMemory = ipMemory;
            this.defaultScheme = defaultScheme;
            this.ipList = ipList;
            this.longLinkHost = longLinkHost;
            this.ipBanType = ipBanType;
            this.portBanType = portBanType;
            this.priorityHost = priorityHost;
            this.ttlInfo = ttlInfo;
            this.ipBannerConfig = ipBannerConfig;
            this.portBannerConfig = portBannerConfig;
            this.hostBannerConfig = hostBannerConfig;
            this.banQuickClosePolicy = banQuickClosePolicy;
        }
    }

    public static class StNovaSetupConfig implements Serializable {
        public StGslbConfig gslbConfig;
        public boolean useGslb;
        public String filesDir;
        public String processName;
        public int regionCode;
        public String userAgent;
        public int configVersion;
        public String appVersion;
        public String pddId;
        public boolean reportLongLinkOnly;
        public boolean usePublicDnsList;
        public StHttpDnsConfig httpDnsConfig;
        public StBannerConfig ipBannerConfig;
        public StBannerConfig portBannerConfig;
        public StBannerConfig hostBannerConfig;
        public int hostBanType;

        public StNovaSetupConfig(StGslbConfig gslbConfig, boolean useGslb, String filesDir, String processName,
                                 int regionCode, String userAgent, int configVersion, String appVersion, String pddId,
                                 boolean reportLongLinkOnly, boolean usePublicDnsList, StHttpDnsConfig httpDnsConfig,
                                 StBannerConfig ipBannerConfig, StBannerConfig portBannerConfig,
                                 StBannerConfig hostBannerConfig, int hostBanType) {
            this.gslbConfig = gslbConfig;
            this.useGslb = useGslb;
            this.filesDir = filesDir;
            this.processName = processName;
            this.regionCode = regionCode;
            this.userAgent = userAgent;
            this.configVersion = configVersion;
            this.appVersion = appVersion;
            this.pddId = pddId;
            this.reportLongLinkOnly = reportLongLinkOnly;
            this.usePublicDnsList = usePublicDnsList;
            this.httpDnsConfig = httpDnsConfig;
            this.ipBannerConfig = ipBannerConfig;
            this.portBannerConfig = portBannerConfig;
            this.hostBannerConfig = hostBannerConfig;
            this.hostBanType = hostBanType;
        }
    }

    /** 按分片键路由到服务端分片 */
    public static class StShardInfo implements Serializable {
        public String shardKey;
        public String shardValue;
        public String bizUnit;
        public ArrayList<String> preLoadBizList;

        public StShardInfo(String shardKey, String shardValue, String bizUnit, ArrayList<String> preLoadBizList) {
            this.shardKey = shardKey;
            this.shardValue = shardValue;
            this.bizUnit = bizUnit;
            this.preLoadBizList = preLoadBizList;
        }

        @NonNull
        @Override
        public String toString() {
            return "StShardInfo{" + shardKey + "=" + shardValue + ", bizUnit=" + bizUnit + '}';
        }
    }

    public static class StPreLinkShardInfoItem implements Serializable {
        public String host;
        public StShardInfo shardInfo;
    }

    /** 长连接鉴权时带给服务端的应用信息 */
    public static class TitanAppInfo implements Serializable {
        public String titanId;
        public String appVersion;
        public String userAgent;
        public int os;
        public String channel;
        public String manufacurer;
        public String model;
        public int netType;
        public String osVersion;
        public boolean repackage;
        public String uid;
        public String accessToken;
        public String cpuArch;
        public String rom;
        public String brand;
        public HashMap<String, String> customPayload;
        public HashMap<String, String> commonPayload;
    }

    /** 一条长连接的状态 */
    public static class LongLinkInfo implements Serializable {
        public String host;
        public String ip;
        public int port;
        public int status;
    }

    /** 一次长连接任务的打点：字符串字段、数值与标签 */
    public static class TitanTaskReportStructure implements Serializable {
        public HashMap<String, String> fileds;
        public HashMap<String, Long> values;
        public HashMap<String, String> tags;
    }

    public static class MulticastGroupInfo implements Serializable {
        public int bizType;
        public String groupId;
        public boolean inUnRegisterSet;

        public MulticastGroupInfo(int bizType, String groupId, boolean inUnRegisterSet) {
            this.bizType = bizType;
            this.groupId = groupId;
            this.inUnRegisterSet = inUnRegisterSet;
        }
    }

    public enum ETitanAppEventType {
        APP_FOREGROUND(1),
        APP_BACKGROUND(2),
        APP_LOGIN(3),
        APP_LOGOUT(4);

        private final int value;

        ETitanAppEventType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** 服务端推送的一条业务消息 */
    public static class TitanPushBizInfo implements Parcelable {
        public int subBizType;
        public String msgId;
        public String msgBody;

        public TitanPushBizInfo(int subBizType, String msgId, String msgBody) {
            this.subBizType = subBizType;
            this.msgId = msgId;
            this.msgBody = msgBody;
        }

        protected TitanPushBizInfo(Parcel in) {
            subBizType = in.readInt();
            msgId = in.readString();
            msgBody = in.readString();
        }

        public String getMsgId() {
            return msgId;
        }

        public String getMsgBody() {
            return msgBody;
        }

        public int getSubBizType() {
            return subBizType;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(subBizType);
            dest.writeString(msgId);
            dest.writeString(msgBody);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<TitanPushBizInfo> CREATOR = new Creator<TitanPushBizInfo>() {
            @Override
            public TitanPushBizInfo createFromParcel(Parcel in) {
                return new TitanPushBizInfo(in);
            }

            @Override
            public TitanPushBizInfo[] newArray(int size) {
                return new TitanPushBizInfo[size];
            }
        };

        @NonNull
        @Override
        public String toString() {
            return "TitanPushBizInfo{subBizType=" + subBizType + ", msgId=" + msgId + '}';
        }
    }

    /** 组播消息 */
    public static class TitanMulticastMsg implements Parcelable {
        public String msgId;
        public String msgBody;
        public long timestamp;

        public TitanMulticastMsg(String msgId, String msgBody, long timestamp) {
            this.msgId = msgId;
            this.msgBody = msgBody;
            this.timestamp = timestamp;
        }

        protected TitanMulticastMsg(Parcel in) {
            msgId = in.readString();
            msgBody = in.readString();
            timestamp = in.readLong();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(msgId);
            dest.writeString(msgBody);
            dest.writeLong(timestamp);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<TitanMulticastMsg> CREATOR = new Creator<TitanMulticastMsg>() {
            @Override
            public TitanMulticastMsg createFromParcel(Parcel in) {
                return new TitanMulticastMsg(in);
            }

            @Override
            public TitanMulticastMsg[] newArray(int size) {
                return new TitanMulticastMsg[size];
            }
        };
    }
}
