import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {

    @Test
    public void logoThenIntroThenTitleMenu() throws Exception {
        Phone.start();
        GameMain game = Phone.game;
        Phone.frames(1);
        assertNull(game.coverImage); // still the logo

        // The logo is timed by the clock, not by frames.
        Thread.sleep(2100); // its two seconds are over
        Phone.frames(1);
        assertNotNull(game.coverImage);
        assertTrue(Phone.canvas.isSoundPlaying()); // the intro sound
        // The hand only appears once the machine has slid in.
        assertNull(game.handSprite);

        Phone.frames(9); // the machine slides in
        assertNotNull(game.handSprite);
        assertEquals("New Game", game.menuItems[game.selectedIndex]);
        assertEquals(0, game.leftCommandIndex); // Select
        assertEquals(1, game.rightCommandIndex); // Exit
    }
}
