import static org.junit.Assert.assertTrue;

import java.util.Random;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

// Starts GameMIDlet on MicroEmulator's Headless phone; the tests then paint the frames
// and press the keys themselves, as the phone does.
class Phone {
    static GameCanvas canvas;
    static GameMain game;
    static Graphics screen;

    static void start() throws Exception {
        // --usesystemclassloader lets the tests and the MIDlet share the same classes, so
        // GameMIDlet.instance and other statics can be read here.
        Headless.main(new String[] {"--usesystemclassloader", "GameMIDlet"});
        // Waits until the MIDlet, its canvas and the game thread all exist.
        while (GameMIDlet.instance == null || GameMIDlet.instance.gameScreen == null
                || GameMIDlet.instance.gameScreen.gameThread == null) {
            Thread.sleep(10);
        }
        do {
            GameMIDlet.instance.paused = true; // the game thread paints no more
            Thread.sleep(200);
        } while (!GameMIDlet.instance.paused); // unless startApp was not yet done
        canvas = GameMIDlet.instance.gameScreen;
        game = canvas.game;
        // An off-screen image, so the tests can paint frames without the phone's display.
        screen = Image.createImage(canvas.getWidth(), canvas.getHeight()).getGraphics();
    }

    // any key ends the logo, then the intro runs to the title menu
    static void startToTitleMenu() throws Exception {
        start();
        // -5 is the any key that ends the logo; twelve frames run the intro.
        key(-5);
        frames(12);
    }

    // New Game from the title menu, through the fade-in of Area 1; the enemies' choices are seeded
    static GamePlay newGame() throws Exception {
        startToTitleMenu();
        // Seeded before New Game, so the enemies choose the same way on every run.
        GameMain.r = new Random(7);
        key(-6);
        // Twenty frames run the whole fade-in.
        frames(20);
        return game.game;
    }

    // an enemy set on a cell as spawnEnemy sets it, with the level's enemies held by the stop watch
    static Monster enemy(int type, int x, int y) {
        GamePlay play = game.game;
        // The stop watch freezes every enemy for 1000 frames, so the tests make them fire by
        // calling fire themselves.
        play.timers[0] = GameMain.frameCount + 1000;
        Monster enemy = new Monster((byte) type, x, y);
        play.enemies.addElement(enemy);
        return enemy;
    }

    // an item dropped under the player, as a carrier's death drops it
    static void dropUnderPlayer(int item) throws Exception {
        GamePlay play = game.game;
        play.pendingItem = item;
        // A 16-pixel box at the tank's own position, so the next frame picks the item up.
        play.pickupBounds = new Rect(play.player.posX, play.player.posY, 16, 16);
        frames(1);
    }

    // the enemies are gone and the queue is spent: the area is cleared, then tallied
    static void clearArea() throws Exception {
        GamePlay play = game.game;
        play.nextEnemyIndex = play.enemyQueue.length;
        play.enemies.removeAllElements();
        tally();
    }

    static void tally() throws Exception {
        // Waits up to 100 frames for all four result rows to be shown.
        for (int i = 0; i < 100 && !(game.showingResults && game.resultIndex >= 4); i++) {
            frames(1);
        }
        assertTrue(game.showingResults && game.resultIndex >= 4);
    }

    static void frames(int count) throws InterruptedException {
        for (int i = 0; i < count; i++) {
            // The 1 ms sleep lets time-based steps, such as the logo's two seconds, see time pass.
            Thread.sleep(1);
            // Painting on the test thread advances the game one frame, since the game thread
            // paints no more.
            canvas.paint(screen);
        }
    }

    static void key(int keyCode) {
        canvas.keyPressed(keyCode);
        canvas.keyReleased(keyCode);
    }

    // what the phone shows, once a change of screen has gone through
    static Displayable current() throws InterruptedException {
        // 300 ms for a change of screen to go through.
        Thread.sleep(300);
        return GameMain.display.getCurrent();
    }

    static void hold(int gameAction) {
        // Maps the game action to this canvas's key code.
        canvas.keyPressed(canvas.getKeyCode(gameAction));
    }

    static void release(int gameAction) {
        canvas.keyReleased(canvas.getKeyCode(gameAction));
    }

    // a command, as the phone hands it to the screen's listener on its event thread
    static void command(int commandType, Displayable shown) throws InterruptedException {
        Command command = new Command("", commandType, 1);
        // Runs on the display's event thread through callSerially, not on the test thread.
        GameMain.display.callSerially(() -> game.commandAction(command, shown));
        Thread.sleep(300);
    }

    static void press(int gameAction) {
        key(canvas.getKeyCode(gameAction));
    }
}
