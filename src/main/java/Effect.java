/*
 * One running sprite effect at a fixed spot; each paint shows the next frame, and GamePlay drops
 * it once timer passes.
 */
import javax.microedition.lcdui.Graphics;

// a running effect
class Effect {
	Sheet sprite;
	int x, y, timer, frame;
	
	private final GamePlay owner;

	public Effect(GamePlay parent, Sheet spr, int x_, int y_, int timer_) {
		owner = parent;

		sprite = spr;
		x = x_;
		y = y_;
		timer = timer_;
		frame = 0;		
	}
	
	void paint(Graphics g) {
		sprite.drawFrame(g, x, y, frame++);
	}
}
