package app.foundation;

/**
 * The device facts that go into request headers and bodies; each getter reads the current state.
 */
public interface DeviceInfo {

    String getOperator();

    String getScreenSize();

    String getNetworkType();

    String getBrand();

    String getPlatform();

    String getOsVersion();

    String getModel();

    String getRomVersion();
}
