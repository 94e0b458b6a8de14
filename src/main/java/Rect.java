/**
 * Mutable integer rectangle used for hitboxes and bounds. intersection() returns a new clipped
 * rectangle or null when there is no overlap, while shrink, translate and the trim methods change
 * the rectangle in place.
 */
public class Rect {

    public int x;
    public int y;
    public int width;
    public int height;

    //---Create an empty rectangle
    public Rect() {
        this.x = 0;
        this.y = 0;
        this.width = 0;
        this.height = 0;
    }

    //---Create a copy of a rectangle
    public Rect(Rect source)
    {
        this.x = source.x;
        this.y = source.y;
        this.width = source.width;
        this.height = source.height;
    }

    //---Create a rectangle with the specified values
    public Rect(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    //---Modify the boundary of the rectangle
    public void shrink(int dx, int dy) {
        // Halves each amount and takes that half from every side, so an odd amount loses a pixel:
        // shrink(5, 5) on width 20 moves x by 2 and leaves width 16.
        dx = dx >> 1;
        dy = dy >> 1;
        x += dx;
        y += dy;
        width -= dx << 1;
        height -= dy << 1;
    }

    public void translate(int dx, int dy) {
        this.x += dx;
        this.y += dy;
    }

    /**
     * Only the size shrinks; the top-left corner stays where it was.
     */
    public void trimBottomRight(int dx, int dy) {
        this.width -= dx;
        this.height -= dy;
    }

    /**
     * Moves the top-left corner by (dx, dy) and shrinks the size by the same amounts, so the
     * bottom-right edge stays put.
     */
    public void trimTopLeft(int dx, int dy) {
        translate(dx, dy);
        trimBottomRight(dx, dy);
    }

    public int right() {
        return this.width + this.x;
    }

    public int bottom() {
        return this.height + this.y;
    }

    //---Retrieving certain attributes
    public int centerX() {
        // Integer division rounds down for positive widths: x 10 with width 5 gives 12.
        return this.x + (this.width / 2);
    }

    public int centerY() {
        return this.y + (this.height / 2);
    }

    /**
     * Builds its result as a new Rect and leaves both inputs unchanged. Touching edges do not
     * count as overlap: (0,0,10,10) against (10,0,5,5) gives null.
     */
    public Rect intersection(Rect source)
    {
        Rect dest = new Rect(source);

        //---Reject rectangles that do not overlap

        if (dest.y >= this.y + this.height) {
            return null;
        }

        if (dest.x >= this.x + this.width) {
            return null;
        }
        if (dest.y + dest.height <= this.y) {
            return null;
        }
        if (dest.x + dest.width <= this.x) {
            return null;
        }

        //---Clip to this rectangle

        if (dest.y < this.y) {
            dest.y = this.y;
        }
        if (dest.x < this.x) {
            dest.x = this.x;
        }
        // For example, this (0,0,10,10) and source (5,4,10,10) give height 10-4 = 6 and width 10-5
        // = 5, so the result is (5,4,5,6).
        if (dest.y + dest.height > this.y + this.height) {
            dest.height = this.y + this.height - dest.y;
        }
        if (dest.x + dest.width > this.x + this.width) {
            dest.width = this.x + this.width - dest.x;
        }
        return dest;
    }

    public boolean isEmpty() {
        // A zero or negative width or height counts as empty.
        return (this.width <= 0 || this.height <= 0);
    }

    public String toString() {
        return "left=" + x + ",top=" + y + ",width=" + width +
                ",height=" + height;
    }
}
