// Stand-in for the Nokia UI API (no registry serves it): the speaker is a device,
// so a sound keeps only its playing/stopped state.
package com.nokia.mid.sound;

public class Sound {

    public static final int FORMAT_WAV = 5;
    public static final int SOUND_PLAYING = 0;
    public static final int SOUND_STOPPED = 1;

    private int state = SOUND_STOPPED;

    public Sound(byte[] data, int type) {
    }

    public void setGain(int gain) {
    }

    public void play(int loop) {
        state = SOUND_PLAYING;
    }

    public void stop() {
        state = SOUND_STOPPED;
    }

    public int getState() {
        return state;
    }
}
