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
        Headless.main(new String[] {"--usesystemclassloader", "GameMIDlet"});
        while (GameMIDlet.instance == null || GameMIDlet.instance.gameScreen == null
                || GameMIDlet.instance.gameScreen.gameThread == null) {
            Thread.sleep(10);
        }
        Thread.sleep(100);
        GameMIDlet.instance.paused = true; // the game thread paints no more
        Thread.sleep(200);
        canvas = GameMIDlet.instance.gameScreen;
        game = canvas.game;
        screen = Image.createImage(canvas.getWidth(), canvas.getHeight()).getGraphics();
    }

    // any key ends the logo, then the intro runs to the title menu
    static void startToTitleMenu() throws Exception {
        start();
        key(-5);
        frames(12);
    }

    static void frames(int count) throws InterruptedException {
        for (int i = 0; i < count; i++) {
            Thread.sleep(1);
            canvas.paint(screen);
        }
    }

    static void key(int keyCode) {
        canvas.keyPressed(keyCode);
        canvas.keyReleased(keyCode);
    }

    // what the phone shows, once a change of screen has gone through
    static Displayable current() throws InterruptedException {
        Thread.sleep(300);
        return GameMain.display.getCurrent();
    }

    static void press(int gameAction) {
        key(canvas.getKeyCode(gameAction));
    }
}
