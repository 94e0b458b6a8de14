/*
 * Selects About from the title menu and checks its form's title, three items and first line. Back
 * must then return the display to the game canvas with the title menu's commands.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

public class AboutTest {

    @Test
    public void aboutFormShowsTheLinesThenBack() throws Exception {
        Phone.startToTitleMenu();
        GameMain game = Phone.game;
        // From New Game, UP wraps round to About, the last menu item.
        Phone.press(Canvas.UP);
        Phone.key(-6);

        Form about = game.aboutForm;
        assertSame(about, Phone.current());
        assertEquals("About", about.getTitle());
        assertEquals(3, about.size());
        assertTrue(((StringItem) about.get(0)).getText().startsWith("Assault Iron"));

        Phone.command(Command.BACK, about);
        assertSame(Phone.canvas, Phone.current());
        assertEquals(0, game.leftCommandIndex);
        Phone.frames(1);
    }
}
