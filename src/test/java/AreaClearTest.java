/*
 * Clears Area 1 by spending the enemy queue and leaving one enemy for the player to shoot. It then
 * follows the tally, the save prompt and a refused save into Area 2, checking the score, lives and
 * the empty save store.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class AreaClearTest {

    @Test
    public void tallyAddsTheKillsThenSavePromptThenNextArea() throws Exception {
        GamePlay play = Phone.newGame();
        GameMain game = Phone.game;
        // With the queue spent and the list emptied, the habicht placed next is the last enemy, so
        // its kill ends the area.
        play.nextEnemyIndex = play.enemyQueue.length;
        play.enemies.removeAllElements();
        Phone.enemy(1, 3, 8); // the last enemy: a habicht
        Phone.frames(16);
        Phone.press(Canvas.FIRE);
        Phone.frames(4);
        assertArrayEquals(new int[] {0, 1, 0, 0}, play.killCounts);

        Phone.tally();
        assertTrue(game.fadingOut);
        assertEquals(5, game.score);
        assertEquals(3, game.leftCommandIndex); // OK

        Phone.key(-6);
        Phone.frames(1);
        assertEquals("Save your game", game.infoLines[0]);
        assertEquals(5, game.leftCommandIndex); // Yes
        assertEquals(6, game.rightCommandIndex); // No

        // -7 answers No: Area 2 starts with lives and score unchanged, and the record store gains
        // no record.
        Phone.key(-7);
        assertEquals(2, game.game.levelNumber);
        assertEquals(2, game.game.player.lives);
        assertEquals(5, game.score);
        assertEquals(0, RecordStore.openRecordStore("IronSave", true).getNumRecords());
        Phone.frames(20);
        assertFalse(game.fadingIn);
    }
}
