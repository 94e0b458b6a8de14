/*
 * MIDP entry point: the first startApp stores the singleton, shows a new GameCanvas and starts it,
 * while later calls only clear paused; pauseApp forwards to the canvas, and exitGame ends the app
 * through the stored instance.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet {
	public static GameMIDlet instance = null;
	GameCanvas gameScreen;
	boolean paused;
	
	public void startApp() {
		if (instance == null) {
			instance = this;
			
			try {
				// create and add the canvas
				gameScreen = new GameCanvas(this);
				Display.getDisplay(this).setCurrent(gameScreen);

				// start the game
				gameScreen.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		paused = false;
	}
	
	public void pauseApp() {
		paused = true;
		gameScreen.pauseGame();
	}
	
	public void destroyApp(boolean unconditional) {
		
	}
	
	// properly exit the game
	public static void exitGame() {
		instance.destroyApp(true);
		instance.notifyDestroyed();
	}
}
