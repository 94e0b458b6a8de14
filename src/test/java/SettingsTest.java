/*
 * Checks that Settings plays its select sound and that turning sound off silences later select
 * sounds. A new GameMain must then read the off setting back from the record store.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class SettingsTest {

    @Test
    public void soundSettingIsObeyedAndKept() throws Exception {
        Phone.startToTitleMenu();
        GameMain game = Phone.game;
        GameCanvas canvas = Phone.canvas;

        Phone.press(Canvas.DOWN);
        // Stopping any sound first means isSoundPlaying can only turn true from the next key.
        canvas.stopSound();
        Phone.key(-6); // Settings, with its select sound
        assertTrue(canvas.isSoundPlaying());
        Phone.frames(1);
        assertEquals("Sound : On", game.menuOptions[0]);

        canvas.stopSound();
        Phone.key(-6); // Sound off
        assertEquals("Sound : Off", game.menuOptions[0]);
        assertFalse(GameMain.soundOn);
        assertFalse(canvas.isSoundPlaying());
        Phone.key(-7); // Back to the title menu
        Phone.press(Canvas.DOWN);
        Phone.key(-6);
        assertFalse(canvas.isSoundPlaying());

        GameMain.soundOn = true;
        new GameMain(canvas); // the next run reads the "Setting" store
        assertFalse(GameMain.soundOn);
    }
}
