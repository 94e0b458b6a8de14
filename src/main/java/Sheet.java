/*
 * Sprite sheet: one image split into a grid of equal frames, numbered row by row from the
 * top-left. A frame is drawn by clipping the Graphics to one frame-sized box and drawing the whole
 * image shifted under it. The static screen size, which GameCanvas sets at startup, lets
 * setClipToScreen undo the clip the drawing methods leave behind.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sheet {

    /**
     * Appended to every resource name, so images load as /name.png from the JAR root.
     */
    public static String extension = ".png";
    public static int screenHeight = 0;
    public static int screenWidth = 0;

    public Sheet() {
        // Leaves image null, so setGrid must not run until an image is assigned.
        image = null;
    }

    //---Grid consisting of a single sized frame
    public Sheet(String resourceName) throws Exception {
        image = Image.createImage("/" + resourceName + extension);
        setGrid(1, 1);
    }


    public Sheet(String resourceName, int gridWidth, int gridHeight) throws Exception {
        this.image = Image.createImage("/" + resourceName + extension);
        setGrid(gridWidth, gridHeight);
    }

    /**
     * gridWidth is the column count and gridHeight the row count. Frame size is the image size
     * divided by these, dropping any remainder: a 16x64 image with (1, 4) gives four 16x16 frames.
     */
    public void setGrid(int gridWidth, int gridHeight) {
        this.columns = gridWidth;
        this.rows = gridHeight;
        this.frameCount = gridWidth * gridHeight;
        this.frameWidth = image.getWidth() / gridWidth;
        this.frameHeight = image.getHeight() / gridHeight;
        this.currentFrame = 0;
    }


    public static void setClipToScreen(Graphics g) {
        g.setClip(0, 0, Sheet.screenWidth, Sheet.screenHeight);
    }

    public int currentFrame;
    public Image image;
    public int frameCount;
    public int frameWidth;
    public int frameHeight;
    public int columns;
    public int rows;


    //---Draw the whole image
    public void drawAt(Graphics g, int xCoord, int yCoord) {
        g.drawImage(image, xCoord, yCoord, Graphics.TOP | Graphics.LEFT);
    }


    /**
     * Clips to the destination box and draws the image offset by (offsetX, offsetY), so only that
     * region shows. The clip is still set afterwards.
     */
    public void drawRegion(Graphics g, int xCoord, int yCoord,
            int clipWidth, int clipHeight,
            int offsetX, int offsetY) {
        g.setClip(xCoord, yCoord, clipWidth, clipHeight);
        g.drawImage(image, xCoord - offsetX, yCoord - offsetY,
                Graphics.LEFT | Graphics.TOP);

    }


    /**
     * With 3 columns and 16-pixel frames, frame 4 sits at column 1, row 1, so the offset is (16,
     * 16).
     */
    public void drawFrame(Graphics g, int xCoord, int yCoord, int frameNum) {
        int offsetX = (frameNum % columns) * frameWidth;
        int offsetY = (frameNum / columns) * frameHeight;
        drawRegion(g, xCoord, yCoord, frameWidth, frameHeight, offsetX, offsetY);
    }


    /**
     * Same as drawFrame, using currentFrame, which setGrid resets to 0.
     */
    public void drawCurrent(Graphics g, int xCoord, int yCoord) {
        int offsetX = (currentFrame % columns) * frameWidth;
        int offsetY = (currentFrame / columns) * frameHeight;
        drawRegion(g, xCoord, yCoord, frameWidth, frameHeight, offsetX, offsetY);
    }
}
