/*
 * Moves the title-menu cursor in all four directions: UP and LEFT step back, DOWN and RIGHT step
 * forward, and the list wraps at both ends. It then opens the high-score table and About, and
 * exits with -7.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class TitleMenuTest {

    @Test
    public void keysCycleTheMenuSelectOpensExitEnds() throws Exception {
        Phone.startToTitleMenu();
        GameMain game = Phone.game;

        Phone.press(Canvas.UP);
        assertEquals("About", game.menuItems[game.selectedIndex]);
        Phone.press(Canvas.RIGHT);
        assertEquals("New Game", game.menuItems[game.selectedIndex]);
        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.DOWN);
        assertEquals("High Scores", game.menuItems[game.selectedIndex]);
        Phone.press(Canvas.LEFT);
        assertEquals("Settings", game.menuItems[game.selectedIndex]);
        Phone.press(Canvas.DOWN);

        Phone.key(-6); // Select opens the high-score table
        Phone.frames(1);
        // The table offers no left command, shown by -1, so only Back is available.
        assertEquals(-1, game.leftCommandIndex);
        assertEquals(4, game.rightCommandIndex); // Back
        Phone.key(-7);
        assertEquals(0, game.leftCommandIndex); // Select, on the title menu
        assertEquals("New Game", game.menuItems[game.selectedIndex]);
        Phone.press(Canvas.UP);
        Phone.press(Canvas.FIRE); // fire selects too
        assertSame(game.aboutForm, Phone.current());
        Phone.command(Command.BACK, game.aboutForm);

        Phone.key(-7); // Exit
        // A null MIDlet context shows the MIDlet was destroyed by Exit.
        assertNull(MIDletBridge.getMIDletContext(GameMIDlet.instance));
    }
}
