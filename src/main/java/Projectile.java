/*
 * Bullet that moves straight by one sprite width per step. A limit coordinate marks the next point
 * to test: when the position reaches or passes it, the bullet snaps back onto it, asks the shared
 * level whether blocks stop it there, and if not moves the limit one step further. After each move
 * it checks the player's base, and a hit ends the game. move() returns false when the bullet
 * should be removed.
 */
import javax.microedition.lcdui.Graphics;

public class Projectile {

    /**
     * Shared by all bullets and must be loaded before the first is constructed, because the
     * constructor reads its frameWidth.
     */
    static Sheet sheet = null;
    static GamePlay level;
    protected int posX;
    protected int posY;
    protected int speed;
    protected byte direction;
    Rect hitbox;
    /**
     * Next coordinate along the travel axis where a block check happens; after each clear check it
     * moves one step further out.
     */
    int limit;


    public Projectile(int x, int y, int limit, byte direction) {
        // The step equals one frame width, and the hitbox is a square of that size.
        this.speed = sheet.frameWidth;
        this.posX = x;
        this.posY = y;
        this.limit = limit;
        this.direction = direction;
        hitbox = new Rect(posX, posY, speed, speed);
    }

    boolean move() {
        int oldX = posX;
        int oldY = posY;
        switch (direction) {

            //---Up
            case 0:
                posY -= speed;
                hitbox.y = posY;

                // For example, with speed 4, posY 20 and limit 18, posY becomes 16 and snaps back
                // to 18. If no block is hit, limit becomes 14, so the next step lands exactly on
                // it.
                if (posY <= limit) {
                    posY = limit;
                    hitbox.y = posY;
                    if (level.collideWithBlocks(this)) {
                        return false;
                    }
                    limit -= speed;
                }
                break;

            //---Right
            case 1:
                posX += speed;
                hitbox.x = posX;

                if (posX >= limit) {
                    posX = limit;
                    hitbox.x = posX;
                    if (level.collideWithBlocks(this)) {
                        return false;
                    }
                    limit += speed;
                }
                break;

            //---Down
            case 2:
                posY += speed;
                hitbox.y = posY;

                if (posY >= limit) {
                    posY = limit;
                    hitbox.y = posY;
                    if (level.collideWithBlocks(this)) {
                        return false;
                    }
                    limit += speed;
                }
                break;

            //---Left
            case 3:
                posX -= speed;
                hitbox.x = posX;

                if (posX <= limit) {
                    posX = limit;
                    hitbox.x = posX;
                    if (level.collideWithBlocks(this)) {
                        return false;
                    }
                    limit -= speed;
                }
                break;
        }
        // No net movement skips the base test.
        if (posX == oldX && posY == oldY) {
            return true;
        }
        // A base hit marks it destroyed and the game over, adds effect 1 at the base centre, plays
        // sound 3, moves the camera to the base and blanks both soft-key labels.
        if (hitbox.intersection(level.baseBounds) != null) {
            level.baseDestroyed = true;
            GamePlay.game.gameOver = true;
            level.addEffect((byte) 1, level.baseBounds.centerX(), level.baseBounds.centerY());
            GameMain.instance.playSoundEffect(3);
            level.updateCamera(level.baseBounds.x, level.baseBounds.y);
            GameMain.instance.canvas.changeCommandOk("");
            GameMain.instance.canvas.changeCommandExit("");
            return false;
        }
        return true;
    }

    void draw(Graphics g) {
        // direction & 1 picks frame 0 for up and down (0, 2) and frame 1 for right and left (1,
        // 3).
        Projectile.sheet.drawFrame(g, posX, posY, direction & 1);
     }
}
