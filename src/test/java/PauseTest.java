/*
 * Opens the pause menu with -7 and turns the sound off there. Back must leave the game paused
 * until any key, and that key must not move the tank. Main Menu must drop the game and show the
 * title menu.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class PauseTest {

    @Test
    public void pauseMenuBackResumesAndMainMenuQuits() throws Exception {
        Phone.newGame();
        GameMain game = Phone.game;

        Phone.key(-7);
        assertTrue(game.paused);
        assertArrayEquals(new String[] {"Main Menu", "Sound : On"}, game.menuOptions);
        Phone.press(Canvas.DOWN);
        Phone.key(-6);
        assertEquals("Sound : Off", game.menuOptions[1]);
        int frame = GameMain.frameCount;

        Phone.key(-7); // Back: "Paused" until a key
        assertEquals(2, game.leftCommandIndex); // Fire
        Phone.frames(5);
        assertTrue(game.paused);
        Phone.press(Canvas.LEFT);
        assertFalse(game.paused);
        // LEFT would turn the tank to 3; 0 shows the key was spent on resuming.
        assertEquals(0, game.game.player.direction); // that key only resumed
        Phone.frames(5);
        // Once resumed, each painted frame adds exactly one to frameCount.
        assertEquals(frame + 5, GameMain.frameCount);

        Phone.key(-7);
        Phone.key(-6); // Main Menu
        assertNull(game.game);
        assertEquals(0, game.leftCommandIndex); // Select, on the title menu
        Phone.frames(1);
        assertEquals("New Game", game.menuItems[game.selectedIndex]);
    }
}
