/*
 * Base class for game actors that move on a grid: a move request checks half a cell ahead with the
 * shared engine and, if the way is clear, sets a target that update then walks toward by speed
 * pixels per frame. Each actor holds at most one projectile, fired in its facing direction and
 * tested against targets by tryHit, which also lets the player's shot cancel an enemy's. reset
 * grants a short invulnerability, and render ends it once the frame counter passes
 * invulnerableUntil. The static engine and blinkSheet must be assigned before setTile or render is
 * called.
 */
import javax.microedition.lcdui.Graphics;

public abstract class Actor {

	protected int health;
	protected int posX;
	protected int posY;
	protected int speed;
	protected int animFrame;

	/**
	 * Shared by all actors; supplies cell sizes, blocking checks, stop distances and effects.
	 */
	static GamePlay engine;
	static Sheet blinkSheet;

	int targetX, targetY;
	byte direction;
	int lives;
	/**
	 * Frame number until which invulnerable stays set; reset puts it five frames after
	 * GameMain.frameCount.
	 */
	long invulnerableUntil;

	Rect bounds;
	Sheet frameSet;
	boolean invulnerable;
	Projectile shot;


	/**
	 * Leaves frameSet null and lives at 0, so frameSet must be set before setTile or
	 * stepTowardTarget runs.
	 */
	public Actor() {
		this.reset();
	}

	public Actor(Sheet frameSet) {
		this.frameSet = frameSet;
		this.lives = 1;
		this.reset();
	}

	protected void reset() {
		this.direction = 0;
		this.speed = 4;
		this.health = 1;
		this.shot = null;
		this.animFrame = 0;

		this.invulnerable = true;
		this.invulnerableUntil = GameMain.frameCount + 5;
	}

	/**
	 * Converts tile coordinates to pixels, e.g. tile (3,2) with cellSize 16 gives (48,32); setting
	 * the target to the same point makes the actor start idle.
	 */
	public void setTile(int x, int y) {
		this.posX = x * engine.cellSize;
		this.posY = y * engine.cellSize;
		this.targetX = posX;
		this.targetY = posY;
		this.bounds = new Rect(posX, posY, frameSet.frameWidth, frameSet.frameHeight);
	}

	boolean isBlocked() {
		return engine.isBlocked(this);
	}

	// Each move probes one step ahead, then restores the position;
	// the actual walking is done by stepTowardTarget.
	public void moveDown() {
		// Requests are ignored while a step is under way, so the direction cannot change in the
		// middle of a step.
		if(isMoving())
			return;

		this.direction = 2;

		this.posY += engine.halfCellSize;
		this.bounds.translate(0, engine.halfCellSize);
		// isBlocked works from bounds, which is why bounds is moved along with posY before the
		// check.
		if(!isBlocked())
			this.targetY = this.posY;

		// The position is restored, and bounds.y is set directly instead of being translated back.
		this.posY -= engine.halfCellSize;
		this.bounds.y = posY;
	}

	public void moveUp() {
		if(isMoving())
			return;

		this.direction = 0;

		this.posY -= engine.halfCellSize;
		this.bounds.translate(0, -engine.halfCellSize);
		if(!isBlocked())
			this.targetY = this.posY;

		this.posY += engine.halfCellSize;
		this.bounds.y = posY;
	}

	public void moveRight() {
		if(isMoving())
			return;

		this.direction = 1;

		this.posX += engine.halfCellSize;
		this.bounds.translate(engine.halfCellSize, 0);
		if(!isBlocked())
			this.targetX = this.posX;

		this.posX -= engine.halfCellSize;
		this.bounds.x = posX;
	}

	public void moveLeft() {
		if(isMoving())
			return;

		this.direction = 3;

		this.posX -= engine.halfCellSize;
		this.bounds.translate(-engine.halfCellSize, 0);
		if(!isBlocked())
			this.targetX = this.posX;

		this.posX += engine.halfCellSize;
		this.bounds.x = posX;
	}

	protected boolean isMoving() {
		return targetX != posX || targetY != posY;
	}

	protected void stepTowardTarget() {
		if(this.posX != targetX) {
			// The actor lands exactly on the target only if the distance is a multiple of speed;
			// e.g. a half cell of 8 at speed 4 takes two frames.
			final int vel = (this.posX < targetX) ? this.speed: -this.speed;
			this.posX += vel;
			this.bounds.x = this.posX;
		}

		if(this.posY != targetY) {
			final int vel = (this.posY < targetY) ? this.speed: -this.speed;
			this.posY += vel;
			this.bounds.y = this.posY;
		}

		++this.animFrame;
		this.animFrame %= this.frameSet.columns;
	}

	protected abstract void onDeath();

	void takeDamage() {
		if(invulnerable)
			return;

		// Health is decremented before the comparison, so an actor with 1 health drops to 0 and
		// dies: effect 1 is added at the cell centre, then onDeath runs.
		if((--health) < 1) {
			engine.addEffect((byte) 1, posX + engine.cellSize / 2, posY + engine.cellSize / 2);
			onDeath();
		} else
			GameMain.instance.playSoundEffect(5);
	}

	public void fire() {
		if(shot != null || health < 1)
			return;

		// findStop gives how far the shot may travel; the +4 offsets start the shot inside the
		// sprite.
		final int hitDepth = engine.findStop(this);
		this.shot = new Projectile(posX + 4, posY + 4, hitDepth, this.direction);
	}

	public boolean tryHit(Actor target, boolean takeDamage) {
		if(this.shot == null)
			return false;

		if(target.health < 1)
			return false;

		// The target's box is built with this actor's frame width and height.
		final Rect targetBounds = new Rect(target.posX, target.posY, frameSet.frameWidth, frameSet.frameHeight);

		final Rect intersect = shot.hitbox.intersection(targetBounds);
		if(intersect != null) {
			engine.addEffect((byte) 0, shot.hitbox.centerX(), shot.hitbox.centerY());
			if(takeDamage)
				target.takeDamage();

			this.shot = null;
			return true;
		} else if(target.shot != null && engine.player == this) {
			// The player's shot cancels an opposing shot it overlaps
			final Rect sweetSpot = new Rect(this.shot.hitbox);
			// Shrinking by 2 means the shots must overlap more deeply before both are cancelled;
			// the method still returns false.
			sweetSpot.shrink(2, 2);

			if(sweetSpot.intersection(target.shot.hitbox) != null) {
				engine.addEffect((byte) 0, target.shot.hitbox.centerX(), target.shot.hitbox.centerY());
				engine.addEffect((byte) 0, shot.hitbox.centerX(), shot.hitbox.centerY());

				target.shot = null;
				this.shot = null;
			}
		}

		return false;
	}

	public void update() {
		if(GameMain.instance.paused)
			return;

		// The shot keeps moving during fade-out and game over, but not while the game is paused.
		if(shot != null && !shot.move())
			shot = null;

		if(GameMain.instance.fadingOut || GameMain.instance.gameOver)
			return;

		if(isMoving())
			stepTowardTarget();
	}

	public void render(Graphics g) {
		if(shot != null)
			shot.draw(g);

		if(health > 0)
			frameSet.drawFrame(g, posX, posY, direction);

		if(invulnerable) {
			blinkSheet.drawFrame(g, posX, posY, GameMain.frameCount % blinkSheet.columns);
			// Invulnerability is cleared only here, so an actor that is not rendered stays
			// invulnerable.
			invulnerable = invulnerableUntil > GameMain.frameCount;
		}
	}
}
