/*
 * The type is fixed at "STB", and the uuid is read from Preferences for each new instance.
 */
package com.network.model;

import com.app.util.Preferences;

import java.io.Serializable;

public class DeviceInfo implements Serializable {
    String type = "STB";
    String uuid = Preferences.getDeviceId();

}
