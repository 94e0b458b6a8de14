import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class NewGameTest {

    @Test
    public void areaOneFadesInWithItsWalls() throws Exception {
        Phone.startToTitleMenu();
        GameMain game = Phone.game;
        Phone.key(-6); // New Game
        GamePlay play = game.game;
        assertEquals(1, play.levelNumber);
        assertTrue(game.fadingIn);
        Phone.hold(Canvas.UP); // keys wait for the fade
        Phone.frames(5);
        // y 160, row 10: the key held during the fade did not move the tank.
        assertEquals(160, play.player.posY);
        Phone.release(Canvas.UP);
        Phone.frames(15);
        assertFalse(game.fadingIn);
        assertEquals(2, game.leftCommandIndex); // Fire
        assertEquals(3, game.rightCommandIndex); // Options

        // the top bar: lives and the enemies left
        assertEquals(2, play.player.lives);
        // Enemies left: those still queued plus those on the field, 4 in Area 1.
        assertEquals(4, play.enemyQueue.length - play.nextEnemyIndex + play.enemies.size());

        assertEquals(1, play.blockGrid[7][3].type); // brick
        assertEquals(2, play.blockGrid[10][1].type); // steel
        assertEquals(3, play.cellMap[10][6]); // terrain
        assertEquals(4, play.cellMap[14][0]);
        assertEquals(3, play.overlayPoints.size());
        assertEquals(1, play.blockGrid[9][5].type); // the walls round the base
        // The brick walls round the base hold two pieces.
        assertEquals(2, play.blockGrid[9][5].pieces.size());
    }
}
