/*
 * Models one 16-pixel wall cell as up to four square quarter pieces, chosen by the low bits of
 * flags (1 NW, 2 NE, 4 SW, 8 SE). build creates a Rect for each present piece and marks its slot
 * in the shared GamePlay.cellMap, which movement tests read. paint draws the cell background and
 * then each piece into the level buffer. hitBy lets projectiles erode brick pieces and drops
 * pieces that become empty, while steel only produces an effect. The static game field must be set
 * before any cell is built.
 */
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class BlockCell {
	static GamePlay game; // the GamePlay instance this belongs to
	/**
	 * Amount passed to the Rect trim calls in hitBy on each brick hit.
	 */
	final int size = 4; // how far a hit eats into a piece

	int x, y; // grid coordinates
	byte type; // 1 breakable wall; 2 solid wall

	Rect bounds; // the absolute bounds of the cell
	Vector pieces; // all pieces in the cell
	
	final byte flagOne = 1;
	final byte flagTwo = 2;
	final byte flagThree = 3;
	final byte flagFour = 4;
	
	// constructor
	public BlockCell(int x_, int y_, byte t) {
		x = x_;
		y = y_;

		type = t;
		// Full mask 1+2+4+8; only kinds 1 and 2 go on to build pieces.
		flags = 15; // all four pieces

		bounds = new Rect(x * game.cellSize, y * game.cellSize, game.cellSize,
				game.cellSize);

		switch (t) {
		case 0x01:
		case 0x02:			
			build(x_, y_, type, flags);
			break;
		}
	}

	// construct a cell with the given piece layout
	public BlockCell(int x_, int y_, byte t, byte f) {
		bounds = new Rect(x_ * game.cellSize, y_ * game.cellSize, game.cellSize, game.cellSize);
		
		type = t;
		flags = f;
		
		build(x_, y_, t, f);
	}

	byte flags; // bit mask of the pieces present in the cell

	/**
	 * Example: with cellSize 16 the half length is 8, so cell (2,3) starts at pixel (32,48) and
	 * marks cellMap[6][4] for NW, [6][5] for NE, [7][4] for SW and [7][5] for SE; cellMap is
	 * indexed row first, in half-cell units.
	 */
	void build(int x_, int y_, byte t, byte f) {
		int x = x_ * game.cellSize;
		int y = y_ * game.cellSize;
		int length = game.cellSize >> 1;
		
		flags = f;			
		type = t;	
		pieces = new Vector();

		// NW
		if ((flags & 1) != 0) {
			pieces.addElement(new Rect(x, y, length, length));
			game.cellMap[y / length][x / length] = t;
		}

		// NE
		if ((flags & 2) != 0) {
			pieces.addElement(new Rect(x + length, y, length, length));
			game.cellMap[y / length][(x + length) / length] = t;
		}

		// SW
		if ((flags & 4) != 0) {
			pieces.addElement(new Rect(x, y + length, length, length));
			game.cellMap[(y + length) / length][x / length] = t;
		}

		// SE
		if ((flags & 8) != 0) {
			pieces.addElement(new Rect(x + length, y + length, length, length));
			game.cellMap[(y + length) / length][(x + length) / length] = t;
		}
	}
	
	public void paint(Graphics g) {
		g.setClip(bounds.x, bounds.y, bounds.width, bounds.height);
		game.cellSprite.drawAt(g, bounds.x, bounds.y);
		
		Enumeration e = pieces.elements();
		while (e.hasMoreElements()) {
			Rect u = (Rect) e.nextElement();

			// draw each remaining piece
			switch (type) {
			case 0x01:
				g.setClip(u.x, u.y, u.width, u.height);
				game.brickSprite.drawAt(g, u.x, u.y);
				break;
			case 0x02:
				g.setClip(u.x, u.y, u.width, u.height);
				game.steelSprite.drawCurrent(g, u.x, u.y);
			}
		}
	}

	boolean hitBy(Projectile projectile) {
		boolean tested = false;
		Vector d = new Vector(); // destroyed pieces
		
		Enumeration e = pieces.elements();
		while (e.hasMoreElements()) {
			Rect r = (Rect) e.nextElement();

			if (projectile.hitbox.intersection(r) != null) {
				tested = true;

				if (type == 0x02) {
					game.addEffect((byte)0, projectile.hitbox.centerX(), projectile.hitbox.centerY());
				} else if (type == 0x01) {
					game.addEffect((byte)0, r.centerX(), r.centerY());
										
					// Keep the original corner, because the trim may move r and clearCell needs
					// the piece's cellMap slot.
					int x = r.x, y = r.y;
					
					switch (projectile.direction) {
					case 0:
						r.trimBottomRight(0, size);
						break;
					case 1:
						r.trimTopLeft(size, 0);
						break;
					case 2:
						r.trimTopLeft(0, size);
						break;
					case 3:
						r.trimBottomRight(size, 0);
						break;
					}
					
					// Repaint at once so the eroded shape shows in the level buffer.
					paint(game.bufferGraphics);
					
					if (r.isEmpty()) {
						d.addElement(r);
						game.clearCell(x, y);
					}
 				}
			}
		}
		
		// remove destroyed pieces
		if (tested) {
			// Removal waits until here so the Vector is not changed while its enumeration is
			// running.
			for (int i = 0; i < d.size(); ++i) {
				pieces.removeElement(d.elementAt(i));
			}
		}

		return tested;
	}
}
