package com.rentatix.CE.helper.logger;

/**
 * Identifies the device whose log entries TimberRemoteTree writes. The database client stores it
 * through its getter, under the "-DeviceDetails" key of the device's log node.
 */
public class DeviceDetails {

    private final String deviceID;

    public DeviceDetails(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getDeviceID() {
        return deviceID;
    }
}
