/*
 * Uses the five items in turn. The stop watch freezes a roaming enemy, the grenade clears the
 * enemies, and a shot carrier drops an extra life that the player drives onto. The steel item
 * makes the base walls steel for a time, and the shield absorbs a hit. Each pickup adds 15 to the
 * score.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class ItemTest {

    @Test
    public void carrierDropsAndEachItemWorks() throws Exception {
        GamePlay play = Phone.newGame();
        GameMain game = Phone.game;
        Phone.frames(30);
        Monster roaming = (Monster) play.enemies.firstElement();

        Phone.dropUnderPlayer(0); // stop watch
        // -1 means the item was taken on the frame dropUnderPlayer painted.
        assertEquals(-1, play.pendingItem); // taken
        Phone.frames(1);
        int x = roaming.posX, y = roaming.posY;
        Phone.frames(20);
        assertEquals(x, roaming.posX);
        assertEquals(y, roaming.posY);
        assertEquals(15, game.score);

        Phone.dropUnderPlayer(1); // grenade
        assertTrue(play.enemies.isEmpty());
        assertEquals(30, game.score);

        Monster carrier = Phone.enemy(0, 3, 8);
        carrier.carriedItem = 2; // extra life
        Phone.frames(16);
        Phone.press(Canvas.FIRE);
        Phone.frames(4);
        assertEquals(2, play.pendingItem);
        // The carrier died on cell row 8, so the drop lies at y 128, just above the player.
        assertEquals(128, play.pickupBounds.y);
        Phone.hold(Canvas.UP);
        Phone.frames(8);
        Phone.release(Canvas.UP);
        assertEquals(-1, play.pendingItem);
        assertEquals(3, play.player.lives);
        assertEquals(45, game.score);

        Phone.dropUnderPlayer(3); // steel walls
        assertEquals(2, play.blockGrid[9][5].type);
        Phone.frames(101);
        // After 101 frames the base walls are brick again.
        assertEquals(1, play.blockGrid[9][5].type);

        Phone.dropUnderPlayer(4); // shield
        Phone.frames(60);
        play.player.takeDamage();
        assertEquals(1, play.player.health);
        assertEquals(75, game.score);
    }
}
