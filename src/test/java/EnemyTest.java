/*
 * Runs Area 1 for 300 frames with a six-enemy queue. Each enemy is checked the first frame it
 * appears, on the top row at x 0, 80 or 160. The test also shows that at most four enemies are out
 * at once and that enemies leave the top row and fire.
 */
import static org.junit.Assert.*;

import java.util.Enumeration;
import java.util.Vector;

import org.junit.Test;

public class EnemyTest {

    @Test
    public void queueSpawnsAtTheTopCellsFourAtMostAndThemRoamAndShoot() throws Exception {
        GamePlay play = Phone.newGame();
        play.enemyQueue = new byte[] {0, 1, 2, 3, 0, 1}; // a longer queue, as later areas have
        Vector seen = new Vector();
        int most = 0;
        boolean moved = false, shot = false;
        for (int frame = 0; frame < 300; frame++) {
            Phone.frames(1);
            most = Math.max(most, play.enemies.size());
            for (Enumeration e = play.enemies.elements(); e.hasMoreElements();) {
                Monster enemy = (Monster) e.nextElement();
                if (!seen.contains(enemy)) {
                    seen.addElement(enemy);
                    assertEquals(0, enemy.posY);
                    assertTrue(enemy.posX == 0 || enemy.posX == 80 || enemy.posX == 160);
                } else if (enemy.posY > 0) {
                    moved = true;
                }
                shot |= enemy.shot != null;
            }
        }
        assertEquals(4, most);
        // nextEnemyIndex stops at 4, so the last two queued enemies are still waiting when the
        // frames run out.
        assertEquals(4, play.nextEnemyIndex); // the rest wait their turn
        assertTrue(moved);
        assertTrue(shot);
    }
}
