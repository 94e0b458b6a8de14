/*
 * Opens Help, three steps down from New Game, and counts the ImageItems among the form's items.
 * Back must then bring back the canvas and the title menu.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;

import org.junit.Test;

public class HelpTest {

    @Test
    public void helpFormShowsTextAndItemsThenBack() throws Exception {
        Phone.startToTitleMenu();
        GameMain game = Phone.game;
        for (int i = 0; i < 3; i++) {
            Phone.press(Canvas.DOWN);
        }
        Phone.key(-6);

        Form help = game.helpForm;
        assertSame(help, Phone.current());
        assertEquals("Help", help.getTitle());
        int pictures = 0;
        for (int i = 0; i < help.size(); i++) {
            if (help.get(i) instanceof ImageItem) {
                pictures++;
            }
        }
        assertEquals(5, pictures);
        // Seventeen items less the five pictures leaves twelve other items.
        assertEquals(17, help.size()); // the twelve lines and the five pictures

        Phone.command(Command.BACK, help);
        assertSame(Phone.canvas, Phone.current());
        assertEquals(0, game.leftCommandIndex); // the title menu again
        Phone.frames(1);
    }
}
