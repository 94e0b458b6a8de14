/*
 * Saves after clearing Area 1 with an extra life taken, then earns more score in Area 2 and quits
 * to the menu. Continue must restore the saved area, lives and score, not the later ones.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class ContinueTest {

    @Test
    public void savedAreaContinuesWithItsLivesAndScore() throws Exception {
        Phone.newGame();
        GameMain game = Phone.game;
        Phone.dropUnderPlayer(2); // an extra life
        Phone.clearArea();
        Phone.key(-6);
        Phone.key(-6); // Yes
        assertEquals("Game saved", game.infoLines[0]);
        Phone.key(-6); // OK: Area 2
        Phone.frames(20);
        Phone.dropUnderPlayer(2);
        // Two pickups make 30, so each is worth 15; the save holds the 15 from Area 1.
        assertEquals(30, game.score);
        // -7 opens the pause menu, whose first entry, Main Menu, -6 then picks.
        Phone.key(-7);
        Phone.key(-6); // Main Menu

        Phone.key(-6); // New Game: a save exists
        assertEquals("Continue Area 2", game.saveMenuItems[1]);
        Phone.frames(1);
        Phone.press(Canvas.DOWN);
        Phone.key(-6);
        assertEquals(2, game.game.levelNumber);
        assertEquals(3, game.game.player.lives);
        assertEquals(15, game.score);
    }
}
