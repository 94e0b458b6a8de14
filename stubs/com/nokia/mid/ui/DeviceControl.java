// Stand-in for the Nokia UI API (no registry serves it): the lights and the vibrator
// are a device, so these do nothing.
package com.nokia.mid.ui;

public class DeviceControl {

    public static void setLights(int num, int level) {
    }

    public static void startVibra(int freq, long duration) {
    }
}
