/*
 * Plays the six sound effects, checking each starts, then shows that vibration follows vibrationOn
 * rather than soundOn.
 */
import static org.junit.Assert.*;

import org.junit.Test;

import com.nokia.mid.ui.DeviceControl;

public class SoundTest {

    @Test
    public void theSixSoundsPlayAndVibrationFollowsItsOwnSetting() throws Exception {
        Phone.startToTitleMenu();
        GameCanvas canvas = Phone.canvas;
        for (int id = 0; id < 6; id++) {
            canvas.stopSound();
            canvas.playSoundEffect(id);
            assertTrue("sound " + id, canvas.isSoundPlaying());
        }

        GameMain.soundOn = false;
        canvas.vibrateFor(1000); // a life lost
        assertEquals(1000, DeviceControl.vibraDuration);
        GameMain.soundOn = true;
        GameMain.vibrationOn = false;
        // Zeroing the recorded duration means any new vibration would show as 1000.
        DeviceControl.vibraDuration = 0;
        canvas.vibrateFor(1000);
        assertEquals(0, DeviceControl.vibraDuration);
    }
}
