package com.valdanor.basiccomponent.titan.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.valdanor.basiccomponent.titan.jni.DataStructure.HostNetConfig;
import com.valdanor.basiccomponent.titan.jni.DataStructure.StNovaSetupConfig;

import java.util.Arrays;

/**
 * 交给长连接服务的网络配置：长连接域名、解析配置、接口域名、组播网关与心跳。
 */
public class TitanNetworkConfig implements Parcelable {
    public HostNetConfig[] hostNetConfigs;
    public StNovaSetupConfig stNovaSetupConfig;
    public String[] apiHosts;
    public String multicastGateway;
    public int multicastVerId;
    public HeartBeatConfig heartBeatConfig;

    public TitanNetworkConfig(HostNetConfig[] hostNetConfigs, StNovaSetupConfig stNovaSetupConfig, String[] apiHosts,
                              String multicastGateway, int multicastVerId, HeartBeatConfig heartBeatConfig) {
        this.hostNetConfigs = hostNetConfigs;
        this.stNovaSetupConfig = stNovaSetupConfig;
        this.apiHosts = apiHosts;
        this.multicastGateway = multicastGateway;
        this.multicastVerId = multicastVerId;
        this.heartBeatConfig = heartBeatConfig;
    }

    protected TitanNetworkConfig(Parcel in) {
        hostNetConfigs = (HostNetConfig[]) in.readSerializable();
        stNovaSetupConfig = (StNovaSetupConfig) in.readSerializable();
        apiHosts = in.createStringArray();
        multicastGateway = in.readString();
        multicastVerId = in.readInt();
        heartBeatConfig = (HeartBeatConfig) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(hostNetConfigs);
        dest.writeSerializable(stNovaSetupConfig);
        dest.writeStringArray(apiHosts);
        dest.writeString(multicastGateway);
        dest.writeInt(multicastVerId);
        dest.writeSerializable(heartBeatConfig);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TitanNetworkConfig> CREATOR = new Creator<TitanNetworkConfig>() {
        @Override
        public TitanNetworkConfig createFromParcel(Parcel in) {
            return new TitanNetworkConfig(in);
        }

        @Override
        public TitanNetworkConfig[] newArray(int size) {
            return new TitanNetworkConfig[size];
        }
    };

    @NonNull
    @Override
    public String toString() {
        return "TitanNetworkConfig{hosts=" + Arrays.toString(hostNetConfigs) + ", apiHosts=" + Arrays.toString(apiHosts)
                + ", multicastGateway=" + multicastGateway + ", heartBeat=" + heartBeatConfig + '}';
    }
}
