// Stand-in for the Nokia UI API (no registry serves it): the lights are a device, so they
// do nothing; the vibrator keeps only how long it was last started for.
package com.nokia.mid.ui;

public class DeviceControl {

    public static long vibraDuration;

    public static void setLights(int num, int level) {
    }

    public static void startVibra(int freq, long duration) {
        vibraDuration = duration;
    }
}
