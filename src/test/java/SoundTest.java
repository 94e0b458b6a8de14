import static org.junit.Assert.*;

import org.junit.Test;

public class SoundTest {

    @Test
    public void theSixSoundsPlay() throws Exception {
        Phone.startToTitleMenu();
        GameCanvas canvas = Phone.canvas;
        for (int id = 0; id < 6; id++) {
            canvas.stopSound();
            canvas.playSoundEffect(id);
            assertTrue("sound " + id, canvas.isSoundPlaying());
        }
    }
}
