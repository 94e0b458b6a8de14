/*
 * Writes a save for Area 12 with a score of 100, continues it and clears the area. The game must
 * end as won, show the ending screen and take a name that tops the high-score table.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;

import org.junit.Test;

public class WinTest {

    @Test
    public void clearingAreaTwelveEndsTheGameAndRanks() throws Exception {
        Phone.startToTitleMenu();
        GameMain game = Phone.game;
        game.saveData[0] = 12; // a save record of Area 12
        game.saveData[1] = 2;
        game.score = 100;
        game.saveGame();
        game.score = 0;

        Phone.key(-6);
        Phone.press(Canvas.DOWN);
        Phone.key(-6); // Continue Area 12
        assertEquals(12, game.game.levelNumber);
        Phone.frames(20);
        Phone.clearArea();
        Phone.key(-6);
        assertNull(game.game);
        assertTrue(game.won);
        // 1100 less the saved 100 leaves 1000 added by clearing the area, since no enemies were
        // killed.
        assertEquals(1100, game.score);
        Phone.frames(1); // the ending screen
        assertNotNull(game.endingImage);
        assertEquals("Enemy near the base!", game.wrappedText[0]);

        Phone.key(-6);
        assertSame(game.nameInput, Phone.current());
        game.nameInput.setString("WIN");
        Phone.command(Command.OK, game.nameInput);
        assertEquals(1100, game.highScores[0]);
        assertEquals("WIN", game.highScoreNames[0]);
        Phone.frames(1);
        assertEquals(4, game.rightCommandIndex); // Back, under the table
    }
}
