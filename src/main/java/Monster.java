/*
 * Enemy actor that takes its sprite sheet and stats from a type byte, wanders in random
 * directions, fires at intervals and reports its death to the shared engine. Sheets are cached per
 * type in static fields and created on first use, so all monsters of a type share one image until
 * clearSheets drops them. Each frame, update() is gated by pause, the engine's freeze timer,
 * fades, game over and a spawn delay, and then the monster keeps going, turns or fires.
 * isBlocked() turns the monster on collisions with other monsters, fires on contact with the
 * player and sets attackTimer when it hits a wall.
 */
import java.util.Enumeration;

import javax.microedition.lcdui.Graphics;

public class Monster extends Actor {

    /**
     * Values 0 to 3. It selects the sheet in sheetForType and the stat changes in the constructor,
     * and it indexes engine.killCounts.
     */
    byte type;
    static Sheet suitSheet;
    static Sheet habichtSheet;
    static Sheet benSheet;
    static Sheet hunterSheet;
    int speedBonus;
    int carriedItem;
    /**
     * With idleLimit 15, a new monster gets invulnerableUntil = spawn frame + 15. pauseLimit 8
     * then keeps it still and blinking for its first 7 frames, and shootGap 4 stops it firing for
     * its first 11.
     */
    final int idleLimit;
    final int pauseLimit;
    final int shootGap;
    /**
     * Counts down in update() while the monster is stopped. A wall sets it to shootGap and
     * touching the player sets it to 0; its value decides between firing, turning and moving on.
     */
    int attackTimer;
    /**
     * True until the first active update, which forces an initial chooseDirection.
     */
    boolean needsReset;
    /**
     * Frame number before which fire() refuses to shoot; it is set 6 frames ahead after each shot.
     */
    int reloadUntil;

    /**
     * Returns the cached sheet for the type, loading it as one column by four rows the first time.
     * An unknown type or a load failure is logged and yields null.
     */
    static Sheet sheetForType(byte type) {
        try {
            switch (type) {
                case 0:
                    if (suitSheet == null) {
                        suitSheet = new Sheet("suit", 1, 4);
                    }
                    return suitSheet;
                case 1:
                    if (habichtSheet == null) {
                        habichtSheet = new Sheet("habicht", 1, 4);
                    }
                    return habichtSheet;
                case 2:
                    if (benSheet == null) {
                        benSheet = new Sheet("ben", 1, 4);
                    }
                    return benSheet;
                case 3:
                    if (hunterSheet == null) {
                        hunterSheet = new Sheet("hunter", 1, 4);
                    }
                    return hunterSheet;
            }
            throw new Exception("ID Not match");
        } catch (Exception ex) {

            GameMain.logMessage("Monster GetType:" + type + "Err " + ex.toString());
        }
        return null;
    }

    /**
     * Drops every cached sheet and requests garbage collection, so the next sheetForType call
     * loads the image again.
     */
    static void clearSheets() {
        suitSheet = null;
        habichtSheet = null;
        benSheet = null;
        hunterSheet = null;
        System.gc();
    }

    public Monster(byte enemyType, int newX, int newY) {
        this.idleLimit = 15;
        this.pauseLimit = 8;
        this.shootGap = 4;
        this.type = enemyType;
        this.frameSet = sheetForType(this.type);
        this.reset();
        this.attackTimer = 0;
        speedBonus = 0;

        // Type 2 gets health 2; type 3 gets speed 2 and health 3; type 0 gets speed 2 plus
        // speedBonus 2; type 1 gets only speedBonus 2. Everything else keeps the values reset()
        // gave it.
        switch (type) {
            case 2:
                this.health = 2;
                break;

            //---Speed enemy movement
            case 0:
                //---Extra speed
                speedBonus = 2;
                speed = 2;
                break;

            case 1:
                speedBonus = 2;
                break;

            case 3:
                this.speed = 2;
                this.health = 3;
                break;
        }
        setTile(newX, newY);
        // Starts facing down (2) and carrying no item (-1).
        this.direction = 2;
        this.needsReset = true;
        this.carriedItem = -1;
        this.invulnerableUntil = GameMain.frameCount + idleLimit;
    }

    /**
     * A carried item becomes the engine's pending pickup at the monster's position, where
     * Player.useItem can collect it. The kill is then counted for this type and the monster leaves
     * the enemy list.
     */
    protected void onDeath() {
        //---Release item if being carried on death
        if (carriedItem > -1) {
            engine.pendingItem = carriedItem;
            engine.pickupBounds = new Rect(posX, posY, frameSet.frameHeight, frameSet.frameWidth);
        }
        engine.killCounts[type]++;
        engine.enemies.removeElement(this);
    }


    /**
     * Checks in order: another monster (pick a new direction), the player (try to fire, reset
     * attackTimer to 0), then Actor's playfield test (set attackTimer to shootGap). Any of these
     * hits reports the monster as blocked.
     */
    boolean isBlocked() {
        Enumeration items = engine.enemies.elements();
        Monster monster;
        //---Don't allow collisions with other monsters
        while (items.hasMoreElements()) {
            // Skips itself, because its own bounds would otherwise always count as a collision.
            if ((monster = (Monster)items.nextElement()) != this) {
                if (bounds.intersection(monster.bounds) != null) {
                    chooseDirection();
                    return true;
                }
            }
        }

        //---We've hit player actor
        if (bounds.intersection(engine.player.bounds) != null) {
            fire();
            attackTimer = 0;
            return true;
        }

        //---Now check playfield collisions
        if (super.isBlocked()) {
            attackTimer = shootGap;
            return true;
        }
        return false;
    }

    /**
     * Does nothing during the spawn window used by update(). Otherwise it tries up to 20 random
     * directions and stops at the first one that does not point off the buffer edge; if none
     * qualifies it keeps the last pick, then starts moving that way.
     */
    void chooseDirection() {
        if (invulnerableUntil - pauseLimit > GameMain.frameCount) {
            return;
        }

        //---Directions: 0 up, 1 right, 2 down, 3 left
        for (int i = 0; i < 20; i++) {
            direction = (byte)GameMain.randomInt(4);

            if (direction == 0 && posY > 0) {
                break;

            } else if (direction == 2 &&
                    posY < engine.buffer.getHeight() - 16) {
                break;

            } else if (direction == 3 && posX > 0) {
                break;

            } else if (direction == 1 &&
                    posX < engine.buffer.getWidth() - 16) {
                break;
            }
        }
        moveInDirection(direction);
    }

    void moveInDirection(byte newDirection) {
        switch (newDirection) {
            case 0:
                moveUp();
                break;

            case 1:
                moveRight();
                break;

            case 2:
                moveDown();
                break;

            case 3:
                moveLeft();
                break;
        }
    }

    public void update() {
        if(GameMain.instance.paused) {
            return;
        }

        // Actor's per-frame work runs before the freeze, fade and game-over checks, so it
        // continues while the monster's own decisions are suspended.
        super.update();
        // Any positive engine.timers[0], which the stop-watch item sets, stops enemy movement and
        // firing.
        if (engine.timers[0] > 0) {
            return;
        }
        if (GameMain.instance.fadingIn || GameMain.instance.fadingOut || GameMain.instance.gameOver) {
            return;
        }
        if (invulnerableUntil - pauseLimit > GameMain.frameCount) {
            return;
        }

        //---Move immediately on first update to force a direction
        if (needsReset) {
            chooseDirection();
            needsReset = false;
        }

        // attackTimer-- tests the old value. Starting from 4 after a wall hit, the stops go 4→3,
        // 3→2 and 2→1 firing each time, then 1→0 turns. The next stop goes 0→-1 and fires, and
        // after that each stop keeps moving and fires 3 times in 4, otherwise turns.
        if (!isMoving()) {
            //---Had move timer run out?
            if (attackTimer-- < 0) {
                //---Keep moving unless we get a 1 in 4 chance
                if (GameMain.randomInt(4) != 0)
                {
                    moveInDirection(direction);
                    fire();
                } else {
                    chooseDirection();
                }
            } else if (attackTimer == 0) {
                chooseDirection();
            } else {
                fire();
            }
        }
    }

    /**
     * Refuses during the first 11 frames after spawn and within 6 frames of the previous shot;
     * Actor.fire does the actual shooting.
     */
    public void fire() {
        if (invulnerableUntil - shootGap > GameMain.frameCount) {
            return;
        }
        if (reloadUntil > GameMain.frameCount) {
            return;
        }
        super.fire();
        reloadUntil = GameMain.frameCount + 6;
    }

    /**
     * Skips even frames during the 7-frame spawn window, which makes the monster blink. A carried
     * item is drawn on top from engine.containedSprite, cycling through its columns by frame
     * count.
     */
    public void render(Graphics g) {

        if (invulnerableUntil - (shootGap + 4) > GameMain.frameCount) {
            if ((GameMain.frameCount & 1) == 0) {
                return;
            }
        }
        super.render(g);

        if (carriedItem > -1) {
            Sheet sheet = engine.containedSprite;
            sheet.drawFrame(g, posX, posY, GameMain.frameCount % sheet.columns);
        }
    }
}
