/*
 * Player-controlled actor. Key flags set by setFlag are read each frame in update(), where a held
 * direction first turns the player to face it and moves only on a later frame once it already
 * faces that way. Items dropped by killed monsters are collected in useItem() when the player's
 * bounds overlap the engine's pickup rectangle; each applies its effect and adds 15 points. Each
 * death costs a life and a vibration. Once lives drop below zero the game ends; otherwise the
 * player respawns at a fixed tile with a short invulnerability.
 */
import java.util.Enumeration;

import javax.microedition.lcdui.Canvas;

public class Player extends Actor {

    /**
     * Held state of each game key, true between press and release. restart() clears them so a key
     * held at death does not carry over.
     */
    boolean up;
    boolean down;
    boolean right;
    boolean left;
    boolean fire;
    GameMain game;
    final int maxLives;
    final int maxJumps;

    public Player(Sheet spriteSheet) {
        super(spriteSheet);
        this.maxLives = 9;
        this.maxJumps = 3;
        // Two spare lives, and the game ends only when lives drops below 0, so the third death is
        // fatal (2→1, 1→0, 0→-1).
        this.lives = 2;
        game = engine.game;
    }

    public void clearFlags() {
        this.up = false;
        this.down = false;
        this.right = false;
        this.left = false;
        this.fire = false;
    }

    /**
     * Respawns at tile (3, 10) with the camera moved there, resets Actor state and held keys, and
     * grants 40 frames of invulnerability with speed 4 and health 1.
     */
    public void restart() {
        setTile(3, 10);
        engine.updateCamera(posX, posY);
        reset();
        clearFlags();
        this.speed = 4;
        this.health = 1;
        this.invulnerable = true;
        this.invulnerableUntil = GameMain.frameCount + 40;
    }

    /**
     * Any overlap with an enemy blocks the player before the playfield test runs.
     */
    boolean isBlocked() {
        Monster enemy;
        Enumeration items = engine.enemies.elements();
        while (items.hasMoreElements()) {
            enemy = (Monster)items.nextElement();
            if (bounds.intersection(enemy.bounds) != null) {
                return true;
            }
        }
        return super.isBlocked();
    }

    /**
     * Returns false at the cap: 9 becomes 10 and is clamped back to 9.
     */
    public boolean gainLife() {
        lives++;
        if (lives > maxLives) {
            lives = maxLives;
            return false;
        }
        return true;
    }

    /**
     * Setting invulnerableUntil 10 frames ahead holds off the respawn in update(). When the
     * decrement takes lives below 0, the game is flagged over, sound 3 plays and both soft-key
     * labels are blanked.
     */
    protected void onDeath() {
        game.vibrateFor(1000);
        this.invulnerableUntil = GameMain.frameCount + 10;
        if (--lives < 0) {
            game.gameOver = true;
            GameMain.instance.playSoundEffect(3);
            GameMain.instance.canvas.changeCommandOk("");
            GameMain.instance.canvas.changeCommandExit("");
        }
    }

    /**
     * gameKey is a Canvas game action; actions other than these five are ignored.
     */
    public void setFlag(int gameKey, boolean pressed) {
        switch (gameKey) {
            case Canvas.UP:
                this.up = pressed;
                break;

            case Canvas.LEFT:
                this.left = pressed;
                break;

            case Canvas.RIGHT:
                this.right = pressed;
                break;

            case Canvas.DOWN:
                this.down = pressed;
                break;

            case Canvas.FIRE:
                this.fire = pressed;
                break;
        }

    }


    /**
     * Keeps the camera on the player after every movement step.
     */
    protected void stepTowardTarget() {
        super.stepTowardTarget();
        engine.updateCamera(posX, posY);
    }

    public void update() {
        if(GameMain.instance.paused) {
            return;
        }
        if(game.fadingOut || game.fadingOut) {
            return;
        }

        // A dead player stays down until invulnerableUntil passes, then respawns if lives is 0 or
        // more. After game over (lives -1) it stays down.
        if (health < 1 && invulnerableUntil < GameMain.frameCount) {
            if (lives > -1) {
                restart();
            }
            return;
        }
        super.update();
        // Invulnerability clears itself once invulnerableUntil is no longer ahead of the frame
        // count.
        if (invulnerable) {
            invulnerable = invulnerableUntil > GameMain.frameCount;
        }


        //---Directions: 0 up, 1 right, 2 down, 3 left
        if (!isMoving()) {
            // Up wins over down, then right, then left when several keys are held. A key for a new
            // direction only turns the player on this frame.
            if (up) {
                if (direction != 0) {
                    direction = 0;
                } else {
                    moveUp();
                }
            } else if (down) {
                if (direction != 2) {
                    direction = 2;
                } else {
                    moveDown();
                }
            } else if (right) {
                if (direction != 1) {
                    direction = 1;
                } else {
                    moveRight();
                }
            } else if (left) {
                if (direction != 3) {
                    direction = 3;
                } else {
                    moveLeft();
                }
            }
        }
        useItem();
    }


    /**
     * Takes the engine's pending item when the player overlaps pickupBounds, then resets
     * pendingItem to -1 so the item is collected once. A dead player collects nothing.
     */
    public boolean useItem() {
        if (health < 1) {
            return false;
        }

        if (engine.pendingItem > -1 && bounds.intersection(engine.pickupBounds) != null) {

            GameMain.instance.playSoundEffect(4);
            switch (engine.pendingItem) {
                //---Stop Watch
                case 0:
                    // Puts timers[0] 100 frames ahead, and Monster.update freezes enemies while it
                    // is positive.
                    engine.timers[0] = GameMain.frameCount + 100;
                    game.score += 15;
                    break;

                //---Grenade
                case 1:
                    engine.destroyAllEnemies();
                    game.score += 15;
                    break;

                //---Add life
                case 2:
                    gainLife();
                    game.score += 15;
                    break;

                //---Steel walls round the base
                case 3:
                    engine.timers[1] = GameMain.frameCount + 100;
                    game.score += 15;
                    engine.buildBlocks(false);
                    break;

                //---Invulnerability
                case 4:
                    // Lasts 100 frames; update() clears the flag once invulnerableUntil has
                    // passed.
                    invulnerable = true;
                    invulnerableUntil = GameMain.frameCount + 100;
                    engine.timers[2] = GameMain.frameCount + 100;
                    game.score += 15;
                    break;
            }
            engine.pendingItem = -1;
        }
        return false;
    }

}
