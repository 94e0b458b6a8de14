import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class EnemyHitsTest {

    // the player, at its start facing up, shoots the enemy on (3,8)
    void shoot() throws Exception {
        Phone.press(Canvas.FIRE);
        Phone.frames(4);
    }

    // the enemy fires, as its own moves do, and may fire again
    void enemyFires(Monster enemy) throws Exception {
        enemy.fire();
        assertNotNull(enemy.shot);
        Phone.frames(8);
        assertNull(enemy.shot);
    }

    @Test
    public void benTakesTwoHitsHunterThreeShotsCostLivesAndTheBase() throws Exception {
        GamePlay play = Phone.newGame();
        Phone.frames(40); // the shield of the start is over
        assertFalse(play.player.invulnerable);

        Monster ben = Phone.enemy(2, 3, 8);
        Phone.frames(16); // and the enemy's
        shoot();
        // Type 2 lives through the first hit.
        assertTrue(play.enemies.contains(ben));
        shoot();
        assertFalse(play.enemies.contains(ben));
        // Kills are counted by enemy type: type 2 goes to index 2.
        assertArrayEquals(new int[] {0, 0, 1, 0}, play.killCounts);

        Monster hunter = Phone.enemy(3, 3, 8);
        Phone.frames(16);
        shoot();
        shoot();
        assertTrue(play.enemies.contains(hunter));
        shoot();
        assertFalse(play.enemies.contains(hunter));
        assertArrayEquals(new int[] {0, 0, 1, 1}, play.killCounts);

        Monster suit = Phone.enemy(0, 3, 8);
        Phone.frames(16);
        Phone.press(Canvas.FIRE); // the two shots meet head-on: both go
        suit.fire();
        Phone.frames(8);
        assertTrue(play.enemies.contains(suit));
        // Neither shot hit: the enemy lives, and the player keeps its health of 1.
        assertEquals(1, play.player.health);
        enemyFires(suit);
        assertEquals(0, play.player.health); // a life goes
        assertEquals(1, play.player.lives);
        // Twelve frames let the lost life play out and put the tank back in row 10, y 160.
        Phone.frames(12);
        assertEquals(1, play.player.health); // back at the start, shielded
        assertEquals(160, play.player.posY);
        assertTrue(play.player.invulnerable);
        // While shielded, a hit costs nothing.
        enemyFires(suit);
        assertEquals(1, play.player.health);
        assertFalse(Phone.game.gameOver);

        Phone.hold(Canvas.RIGHT); // half a cell to the right, up again
        Phone.frames(6);
        Phone.release(Canvas.RIGHT);
        Phone.hold(Canvas.UP);
        Phone.frames(1);
        Phone.release(Canvas.UP);
        // 48 plus half a cell, 8 pixels, gives 56, out of the enemy's lane at 48.
        assertEquals(56, play.player.posX);
        Phone.press(Canvas.FIRE); // shots in lanes side by side pass each other
        suit.fire();
        Phone.frames(4);
        // The player's shot still kills, since the enemy's shot in its own lane did not stop it.
        assertFalse(play.enemies.contains(suit));

        // Column 5, row 8: in line with the base below its walls.
        Monster nearBase = Phone.enemy(0, 5, 8);
        Phone.frames(16);
        for (int shots = 0; !Phone.game.gameOver; shots++) {
            assertTrue(shots < 5); // two shots eat the wall
            enemyFires(nearBase);
        }
        assertTrue(play.baseDestroyed);
        // The base ends the game with a life still left.
        assertEquals(1, play.player.lives);
    }
}
