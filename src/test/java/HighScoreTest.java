/*
 * Ranks two scores through the name form and shows that a zero ranks nowhere and goes straight to
 * the table. A fresh GameMain then reads the three entries back from the record store.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;

import org.junit.Test;

public class HighScoreTest {

    /**
     * OK goes through Phone.command so the listener runs on the display's event thread.
     */
    void enterName(String name) throws Exception {
        GameMain game = GameMain.instance;
        game.nameInput.setString(name);
        Phone.command(Command.OK, game.nameInput);
    }

    @Test
    public void tableOfThreeIsKeptInTheRecordStore() throws Exception {
        Phone.startToTitleMenu();
        GameMain game = Phone.game;

        assertTrue(game.insertHighScore(300));
        assertSame(game.nameInput, Phone.current());
        enterName("BOB");
        assertTrue(game.insertHighScore(500));
        enterName("ACE");
        assertFalse(game.insertHighScore(0)); // ranks nowhere
        assertSame(Phone.canvas, Phone.current());
        Phone.frames(1); // the table is on show
        assertEquals(4, game.rightCommandIndex); // Back

        GameMain next = new GameMain(Phone.canvas); // the next run reads the store
        // 500 ranks above 300 and pushes it down; the third slot keeps its 0 and its name.
        assertArrayEquals(new int[] {500, 300, 0}, next.highScores);
        assertArrayEquals(new String[] {"ACE", "BOB", "Palecrest"}, next.highScoreNames);
    }
}
