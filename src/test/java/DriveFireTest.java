import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class DriveFireTest {

    // fires until the shot is gone
    void fire(Player player) throws Exception {
        Phone.press(Canvas.FIRE);
        assertNotNull(player.shot);
        for (int i = 0; i < 30 && player.shot != null; i++) {
            Phone.frames(1);
        }
        assertNull(player.shot);
    }

    @Test
    public void wallsStopTheTankShotsEatBrickAndStopOnSteel() throws Exception {
        GamePlay play = Phone.newGame();
        Player player = play.player;
        play.timers[0] = GameMain.frameCount + 1000; // the stop watch holds the enemies

        Phone.hold(Canvas.UP); // faces up already: drives in half-cell steps
        Phone.frames(3);
        // Cells are 16 pixels: the tank starts at 160, row 10.
        assertEquals(152, player.posY);
        Phone.frames(9);
        Phone.release(Canvas.UP);
        // The brick in row 7 spans y 112 to 128, so the tank's top stops at 128.
        assertEquals(128, player.posY); // the brick at (3,7) stops it

        BlockCell brick = play.blockGrid[7][3];
        fire(player);
        assertEquals(4, brick.pieces.size());
        assertEquals(4, ((Rect) brick.pieces.elementAt(2)).height); // eaten from below
        // The cell goes null once its last piece is shot away; more than four shots fails.
        for (int shots = 0; play.blockGrid[7][3] != null; shots++) {
            assertTrue(shots < 4);
            fire(player);
        }
        Phone.hold(Canvas.UP);
        Phone.frames(12);
        Phone.release(Canvas.UP);
        assertEquals(96, player.posY); // through the brick, up to the terrain at (3,5)
        Phone.press(Canvas.FIRE);
        Phone.frames(4);
        assertTrue(player.shot.posY < 80); // shots fly over terrain
        fire(player);

        Phone.hold(Canvas.LEFT); // turns first, then drives
        Phone.frames(1);
        assertEquals(3, player.direction);
        // Turning takes a frame without moving: x is still 48, column 3.
        assertEquals(48, player.posX);
        Phone.frames(20);
        Phone.release(Canvas.LEFT);
        assertEquals(0, player.posX); // the map edge

        Phone.hold(Canvas.DOWN);
        Phone.frames(20);
        Phone.release(Canvas.DOWN);
        // A top at 96 puts the tank's bottom at 112, where row 7 starts.
        assertEquals(96, player.posY); // the terrain at (0,7)

        Phone.hold(Canvas.UP);
        Phone.frames(20);
        Phone.release(Canvas.UP);
        // The steel in row 4 spans y 64 to 80.
        assertEquals(80, player.posY); // the steel at (0,4)
        fire(player);
        fire(player);
        // Two shots leave all four steel pieces standing.
        assertEquals(4, play.blockGrid[4][0].pieces.size());
    }
}
