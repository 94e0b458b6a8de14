/*
 * Runs the game on a full-screen Nokia canvas. A background thread started by start() requests a
 * repaint roughly every 166 ms while the MIDlet is not paused, and paint() passes the Graphics to
 * GameMain under the canvas lock. Key presses and releases are turned into (key code, game action)
 * pairs for GameMain, with the two soft keys mapped to fixed pseudo codes. Sound effects are WAV
 * bytes loaded once in the constructor into an array indexed by id and replayed through the Nokia
 * Sound API. GameMain's sound and vibration switches gate every effect.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class GameCanvas extends FullCanvas implements Runnable {


    GameMIDlet midlet;
    private long lastTick;
    /**
     * Target milliseconds per frame; run() waits out whatever part of it the repaint request did
     * not use.
     */
    private long frameDelay;
    boolean soundEnabled;
    GameMain game;
    /**
     * Raw key codes compared directly against keyCode before any game-action lookup, so the soft
     * keys get their own handling.
     */
    final int leftSoftKey = -6;
    final int rightSoftKey = -7;
    /**
     * One WAV byte array per sound id; a null slot means nothing was loaded for that id, and
     * playSound then returns silently.
     */
    private byte[][] soundData;
    private Sound currentSound;
    int currentSoundId;
    Thread gameThread;

    /**
     * Runs the vibrator at intensity 100 for duration ms and swallows any exception, so a failed
     * vibration never reaches the caller.
     */
    private void vibrate(int duration) {
        try {
            DeviceControl.startVibra(100, duration);
        } catch (Exception e) {
        }
    }

    /**
     * Reads /<fileName>.wav into slot id. The id must be below the size given to initSounds, and a
     * read failure propagates to the constructor, which then turns sound off.
     */
    public void loadSound(int id, String fileName) throws Exception {
        soundData[id] = GameMain.readResource(this.getClass(), "/" + fileName + ".wav");
    }

    /**
     * Plays the bytes stored at id once. It returns quietly when nothing is loaded or sound is
     * disabled; otherwise it stops the playing sound and builds a new Sound at maximum gain (255).
     */
    private void playSound(int id) {
        if (soundData[id] == null) {
            return;
        }
        if (!soundEnabled) {
            return;
        }

        if (currentSoundId == id && currentSound != null) {
            currentSound.play(1);
        }
        stopSound();

        if (id >= soundData.length) {
            return;
        }
        currentSound = new Sound(soundData[id], Sound.FORMAT_WAV);
        currentSound.setGain(255);
        currentSound.play(1);
    }


    public boolean hasSound() {
        return true;
    }

    /**
     * Allocates the given number of empty slots, enables sound with no current id (-1) and sets
     * display light 0 to level 100 during startup.
     */
    void initSounds(int sounds) {
        soundData = new byte[sounds][];
        soundEnabled = true;
        currentSoundId = -1;
        DeviceControl.setLights(0, 100);
    }

    /**
     * False until a Sound has been created, then true only while that Sound reports SOUND_PLAYING.
     */
    public boolean isSoundPlaying() {
        if (currentSound == null) {
            return false;
        }
        return (currentSound.getState() == Sound.SOUND_PLAYING);
    }

    public void stopSound() {


        System.out.println("Stop Sound");

        if (isSoundPlaying()) {
            currentSound.stop();
        }
    }



    public boolean hasVibration() {
        return false;
    }

    
    /**
     * Sounds load first, and the real screen size is published to Sheet before GameMain is
     * constructed, so GameMain already sees it.
     */
    GameCanvas(GameMIDlet caller) {
        midlet = caller;
        // 166 ms per frame is about 6 frames per second.
        frameDelay = 166;
        lastTick = 0;
        soundEnabled = false;
        // Six slots, ids 0 to 5, one for each loadSound call below.
        initSounds(6);

        //-Loading Sounds
        try {
            loadSound(0, "intro");
            loadSound(2, "bomb");
            loadSound(1, "select");
            loadSound(3, "over");
            loadSound(4, "item");
            loadSound(5, "bullet_touch");
            soundEnabled = true;
            currentSoundId = -1;

        //---Startup fallback
        } catch (Exception e) {
            // A failed load leaves the earlier slots filled but clears soundEnabled, so playSound
            // ignores every slot.
            GameMain.logMessage("Load Sound:" + e);
            soundEnabled = false;
        }

        Sheet.screenWidth = this.getWidth();
        Sheet.screenHeight = this.getHeight();
        game = new GameMain(this);
    }


    /**
     * Synchronized on the canvas like paint(), so key handling does not interleave with a frame
     * being drawn. Keys 1 and 3 also trigger sound effects 4 and 2 before the normal dispatch.
     */
    protected synchronized void keyPressed(int keyCode) {

        switch (keyCode) {
            case Canvas.KEY_NUM1:
                playSoundEffect(4);
                break;

            case Canvas.KEY_NUM3:
                playSoundEffect(2);
                break;
        }

        if (keyCode == leftSoftKey) { //---Left soft key
            // The soft keys become pseudo codes -666 (left, with game action FIRE) and -667
            // (right, with game action 10), so GameMain can tell them from real keys.
            game.onAction(-666, Canvas.FIRE);
        } else if (keyCode == rightSoftKey) { //---Right soft key
            game.onAction(-667, 10);
        } else {
            game.onAction(keyCode, getGameAction(keyCode));
        }
    }

    /**
     * Uses the same soft-key mapping as keyPressed, so GameMain gets matching press and release
     * pairs.
     */
    protected void keyReleased(int keyCode) {
        GameMain.logMessage("KeyCode:"+keyCode);
        if (keyCode == leftSoftKey) { //---Left soft key
            game.keyReleasedAt(-666, Canvas.FIRE);
        } else if (keyCode == rightSoftKey) { //---Right soft key
            game.keyReleasedAt(-667, 10);
        } else {
            game.keyReleasedAt(keyCode, getGameAction(keyCode));
        }
    }


    public void paint(Graphics g) {

        synchronized (this) {
            //---Perform the game update
            game.paint(g);
        }
    }

    /**
     * Called when the canvas leaves the screen, so the game pauses on its own.
     */
    protected void hideNotify() {
        pauseGame();
    }

    /**
     * Guards against a hide event arriving before the constructor has created game.
     */
    public void pauseGame() {
        if (game == null) {
            return;
        }
        game.pauseGame();
    }

    public static void log(String message) {
        System.out.println(message);
    }

    /**
     * Sets the left soft-key label and the index findLetterIndex returns for it. The game-over
     * code passes an empty string to blank the label.
     */
    public void changeCommandOk(String label) {
        GameMain.logMessage("ChangeCommandOK:"+label);
        game.leftCommandText = label;
        game.leftCommandIndex = game.findLetterIndex(label);
    }

    public void changeCommandExit(String label) {
        GameMain.logMessage("ChangeCommandExit:"+label);
        game.rightCommandText = label;
        game.rightCommandIndex = game.findLetterIndex(label);
    }


    /**
     * Plays effect id only while GameMain.soundOn is set. While sound 4 is current and still
     * playing, new requests are dropped so that sound is not cut off.
     */
    void playSoundEffect(int id) {
        log("Play Sound ID#" + id + " Sound is" + (GameMain.soundOn ? "On" : "Off"));
        if (!GameMain.soundOn) {
            return;
        }

        if (currentSoundId == 4 && isSoundPlaying()) {
            return;
        }
        playSound(id);
    }

    public void vibrateFor(int duration) {
        log("Vibrator for" + duration + " ms. Vibrator is " + (GameMain.vibrationOn ? "On" : "Off"));
        if (!GameMain.vibrationOn) {
            return;
        }
        vibrate(duration);
    }

    public void start() {
        gameThread = new Thread(this);
        gameThread.start();
    }

    /**
     * Endless frame loop that times the repaint request and waits the rest of frameDelay. For
     * example, a 16 ms request leads to a 150 ms wait, and 166 ms or more only yields. An
     * exception in one pass is swallowed, so the thread keeps running.
     */
    public void run() {
        long delta;
        do {
            try {
                delta = System.currentTimeMillis();
                if (!midlet.paused) {
                    repaint();
                }
                delta = System.currentTimeMillis() - delta;
                if (delta < frameDelay) {
                    synchronized (this) {
                        // wait() requires holding the canvas monitor, which is why it sits inside
                        // synchronized(this).
                        wait(frameDelay - delta);
                    }
                } else {
                    Thread.yield();
                }
            } catch (Exception ex) {
            }
        } while (true);
    }
}
