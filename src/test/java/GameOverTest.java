/*
 * Plays two endings. First the player drives beside its own base and shoots it, and the game's one
 * kill ranks, so the name form opens. Then a second game with no lives left ends on an enemy hit,
 * and the unranked score goes straight back to the title menu.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;

import org.junit.Test;

public class GameOverTest {

    /**
     * Two more frames with the key up let the move settle before the next hold.
     */
    void hold(int gameAction, int frames) throws Exception {
        Phone.hold(gameAction);
        Phone.frames(frames);
        Phone.release(gameAction);
        Phone.frames(2);
    }

    @Test
    public void baseHitOrNoLivesEndTheGameThenNameEntryOrTitleMenu() throws Exception {
        GamePlay play = Phone.newGame();
        GameMain game = Phone.game;
        Phone.enemy(0, 3, 8);
        Phone.frames(16);
        Phone.press(Canvas.FIRE); // one kill to rank with
        Phone.frames(4);

        hold(Canvas.UP, 10); // to (3,8)
        hold(Canvas.RIGHT, 9); // to (5,8)
        assertEquals(80, play.player.posX);
        hold(Canvas.DOWN, 1); // faces the own base
        // Fails if five shots do not break the walls and reach the base.
        for (int shots = 0; !game.gameOver; shots++) {
            assertTrue(shots < 5);
            Phone.press(Canvas.FIRE);
            Phone.frames(6);
        }
        assertTrue(play.baseDestroyed);
        Phone.tally();
        // The single type-0 kill tallies to 3.
        assertEquals(3, game.score);
        Phone.key(-6);
        assertSame(game.nameInput, Phone.current());
        Phone.command(Command.OK, game.nameInput);
        assertEquals(3, game.highScores[0]);
        Phone.frames(1);
        Phone.key(-7); // the table, then the title menu

        Phone.key(-6); // a new game, and no lives left
        Phone.frames(20);
        play = game.game;
        // With lives at 0, the next hit ends the game instead of returning the player to the
        // start.
        play.player.lives = 0;
        Monster suit = Phone.enemy(0, 3, 8);
        Phone.frames(40);
        suit.fire();
        Phone.frames(6);
        assertTrue(game.gameOver);
        assertFalse(play.baseDestroyed);
        Phone.tally();
        Phone.key(-6); // no rank: the title menu
        assertNull(game.game);
        assertEquals(0, game.leftCommandIndex);
        Phone.frames(1);
    }
}
