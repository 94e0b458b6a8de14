/*
 * Runs one level: the constructor loads shared sprites and a 176x176 map buffer, loadLevel reads a
 * level resource and has loadMap draw the static map into that buffer, and paint is then called
 * once per frame to update and draw everything. Walls live in two structures kept in step:
 * blockGrid holds 11x11 BlockCell objects for projectile hits, and cellMap holds 22x22 half-cell
 * kinds for movement tests. Projectiles, monsters and cells reach this object through static
 * fields set at the end of the constructor. Spawns, effects and item timers are all counted in
 * GameMain.frameCount frames.
 */
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// main level handler
public class GamePlay {
	final byte cellSize = 16;
	final byte halfCellSize = cellSize >> 1;
	final byte gridColumns = 11, gridRows = 11;
	/**
	 * Wall kinds stored in cellMap; loadMap also stores 3 and 4, which isBlocked treats as solid
	 * but findStop ignores.
	 */
	final byte kindEmpty = 0, kindBrick = 1, kindSteel = 2;
	final byte slotZero = 0, slotOne = 1, slotTwo = 2, slotThree = 3, slotFour = 4, slotFive = 5;
	final byte modeZero = 0, modeOne = 1;
	final int maxEnemies = 4;
	final byte codes[] = {(byte)0x00, (byte)0x0A, (byte)0xA0, (byte)0xAA};
	final byte spriteSize = 16;
	/**
	 * Expiry frame for each of three item pools, 0 when inactive; paint shows each pool's icon,
	 * blinks it in its last 10 frames and resets the timer once it has passed.
	 */
	int timers[] = {0, 0, 0};
	
	// marked map points
	Vector overlayPoints;

	// contains level enemies queue
	byte[] enemyQueue;
	
	// level UI resources
	Sheet playerSprite, bulletSprite, explosionSprite, steelSprite, baseSprite, 
	explodeSprite2, containedSprite, itemSprite, tabSprite, itemIconSprite, cellSprite, brickSprite, overlaySprite;
	
	// game objects
	static GameMain game = GameMain.instance;
	Graphics bufferGraphics;
	
	// level drawing state
	Image buffer;
	Vector effects, enemies;
	int messageY, levelNumber, themeNumber;

	// current level info
	Player player;
	/**
	 * Indexed [row][column]; an entry is null when its cell has no pieces left or never held a
	 * wall.
	 */
	BlockCell[][] blockGrid;
	/**
	 * Indexed [row][column] in 8-pixel half-cells, 22 by 22, holding kindEmpty, kindBrick,
	 * kindSteel or the kinds 3 and 4 written by loadMap.
	 */
	byte cellMap[][];
	
	// current item
	Rect pickupBounds;
	/**
	 * pendingItem is -1 when no item is shown; nextEnemyIndex is the next enemyQueue entry to
	 * spawn.
	 */
	int pendingItem, killCounts[], nextEnemyIndex; 
	boolean enemyWarning;

	// current enemy spawn state
	int nextSpawnTick, spawnIndex;
	/**
	 * Spawn points cycled by spawnIndex: the low nibble and high nibble are passed to Monster, so
	 * 0x0A gives 10 and 0.
	 */
	final byte spawnPattern[] = {0x00, 0x0A, 0x05};

	// map origin and scrolling area
	int mapOffsetX, mapOffsetY, screenWidth, screenHeight, tabHeight, scrollStartX,
		scrollStartY, scrollX, scrollY, maxScrollY, maxScrollX;
	
	// the drawn area of map and other
	Rect baseAreaBounds, baseBounds, cameraBounds;
	boolean baseDestroyed;
		
	public GamePlay() {
		try {
			playerSprite = new Sheet("player", 1, 4);
			bulletSprite = new Sheet("bullet", 2, 1);
			explosionSprite = new Sheet("explosion", 5, 1);
			steelSprite = new Sheet("block", 2, 2);
			baseSprite = new Sheet("base", 3, 2);
			explodeSprite2 = new Sheet("explode_2", 4, 1);
			containedSprite = new Sheet("contained", 5, 1);
			Actor.blinkSheet = new Sheet("baria", 6, 1);
			itemSprite = new Sheet("item", 5, 1);
			tabSprite = new Sheet("tab");
			itemIconSprite = new Sheet("itemicon", 4, 1);
			
			Projectile.sheet = bulletSprite;
			player = new Player(playerSprite);
			
			// marked map points
			overlayPoints = new Vector();

			// running effects
			enemies = new Vector();
			effects = new Vector();
			
			// set up various graphic elements
			buffer = Image.createImage(176, 176);
			bufferGraphics = buffer.getGraphics();
			
			tabHeight = tabSprite.frameHeight;
			
			mapOffsetX = 0;
			mapOffsetY = tabHeight;
			screenWidth = Sheet.screenWidth;			
			screenHeight = Sheet.screenHeight - tabHeight;
			// Player coordinate at which the camera starts following, placing a 16-pixel sprite
			// mid-screen; a maxScroll value is 0 when the screen already fits the buffer on that
			// axis, which turns scrolling off there.
			scrollStartX = mapOffsetX + (screenWidth - spriteSize) / 2;
			scrollStartY = mapOffsetY + (screenHeight - spriteSize) / 2;
			scrollX = 0;
			scrollY = 0;
			maxScrollY = Math.max(buffer.getHeight() - screenHeight, 0);
			maxScrollX = Math.max(buffer.getWidth() - screenWidth, 0);
			// The base sits in cell column 5, row 10; baseAreaBounds spans the full width and the
			// bottom 48 pixel rows, y 128 to 176, and drives the enemy warning.
			baseBounds = new Rect(80, 160, 16, 16);
			baseAreaBounds = new Rect(0, buffer.getWidth() - 48, buffer.getWidth(), buffer.getHeight() - (buffer.getWidth() - 48));
		} catch (Exception e) {
			game.logMessage("Game Play:" + e.toString());
		}
		
		// Set after the try so these static hooks are assigned even when a sprite fails to load.
		Actor.engine = this;
		BlockCell.game = this;
		Projectile.level = this;
	}
	
	void loadLevel(int levelIndex) {
		// Resource layout: one theme byte, stored one lower than themeNumber, then a count of
		// layout pairs, each a packed position (low nibble column, high nibble row) and a kind,
		// then an enemy count and that many enemy bytes. Counts are signed bytes, so each list
		// holds at most 127 entries. A missing resource or theme returns early, leaving the
		// previous map in place.
		levelNumber = levelIndex;
		
		// release the previous level resources
		overlaySprite = null; System.gc();
		Monster.clearSheets();
		
		byte[] data = null;
		
		try {
			data = game.readResource(this.getClass(), "/" + levelNumber + ".AIL");
		} catch (IOException e) {
			game.logMessage("Get Level:" + e.toString());
		}
		
		if (data == null) {
			return;
		}
		
		int p = 0;
		
		// theme number
		themeNumber = data[p++]+1;
		
		// retrieve layout information
		byte b = data[p++], blocks[][] = new byte[b][2];
			
		for (int i = 0; i < b; ++i) {
			blocks[i][0] = data[p++];
			blocks[i][1] = data[p++];
		}
		 
		// queued enemies
		enemyQueue = new byte[data[p++]];
		System.arraycopy(data, p, enemyQueue, 0, enemyQueue.length);
		
		game.logMessage("Loading Image");
		
		// load the theme images
		Sheet theme = null;
		
		try {			
			theme = new Sheet("theme_" + themeNumber, 4, 1);
			overlaySprite = new Sheet("scb_" + themeNumber);
		} catch(Exception ue) {
			game.logMessage("Load Theme:" + ue.toString());
			return;
		}
		
		// request garbage collection
		System.gc();
		
		// load the level map
		loadMap(theme, blocks);
		
		player.restart();
		baseDestroyed = false;
		// current item
		pendingItem = -1;
		
	
		timers[0] = 0;
		timers[1] = 0; 
		timers[2] = 0;
		
		// message bottom screen
		messageY = Sheet.screenHeight + game.smallFont.getHeight() + 8;
				
		killCounts = new int[4];
		
		// current enemy spawn state
		nextEnemyIndex = 0;
		// The first enemy may appear 10 frames after loading.
		nextSpawnTick = GameMain.frameCount + 10;
	}
		
	void unloadLevel() {
		// clear old resources
		buffer = null;
		bufferGraphics = null;
		effects = null;
		
		playerSprite = null;
		bulletSprite = null;
		explosionSprite = null;
		steelSprite = null;
		
		Actor.blinkSheet = null;
		player = null; 
		
		cellMap = null;
		blockGrid = null;
		
		
		Monster.clearSheets();
		
		// request garbage collection
		System.gc();
	}

	void spawnEnemy() {	
		// spawn a new enemy if it's time to do so
		if (nextSpawnTick <= GameMain.frameCount && enemies.size() < maxEnemies && nextEnemyIndex < enemyQueue.length) {
			byte enemyID = enemyQueue[nextEnemyIndex++];
			
			game.logMessage("NewBornEnemyID=" + enemyID);
			
			Monster x = null;
			byte spawnCell = spawnPattern[spawnIndex++];
			
			// spawnIndex advances even when the spawn below is aborted, so a retry uses the next
			// spawn point.
			if (spawnIndex >= spawnPattern.length) {
				spawnIndex = 0;
			}
			
			x = new Monster((byte)(enemyID & 0xF), spawnCell & 0xF, (spawnCell >> 4) & 0xF);
						
			// ensure the enemy doesn't spawn right under the player
			Rect b = new Rect(player.bounds);							
			// For player bounds (40,40,16,16) this test area becomes (32,32,8,8).
			b.x -= 8; b.width -= 8; b.y -= 8; b.height -= 8;
			
			if (x.bounds.intersection(b) != null) {
				// Roll back the queue but not nextSpawnTick, so the same enemy is retried on the
				// next frame; the blocked case below does the same.
				--nextEnemyIndex;
				return;
			}	
							
			// ensure the enemy is not blocked
			if (x.isBlocked()) {
				--nextEnemyIndex;
				return;
			}					
							
			if ((enemyID & 0x10) != 0) {
				x.carriedItem = GameMain.randomInt(itemSprite.columns);
			}
			
			enemies.addElement(x);
			// After a successful spawn, wait 30 frames before the next.
			nextSpawnTick = GameMain.frameCount + 30;
		}	
	}

	// add an effect to the list
	void addEffect(byte effectType, int x, int y) {
		Effect e = null;
		
		switch (effectType) {
		case 0: // bullet explode
			// Shift by half the frame size so the sprite is centred on (x,y); the timer is an
			// absolute frame number, 1 frame ahead here and 3 for collisions, and any other type
			// adds nothing.
			x -= (explosionSprite.frameWidth >> 1); y -= (explosionSprite.frameHeight >> 1);
			e = new Effect(this, explosionSprite, x, y, GameMain.frameCount + 1);
			effects.addElement(e);
			
			break;
		case 1: // collision
			x -= (explodeSprite2.frameWidth >> 1); y -= (explodeSprite2.frameHeight >> 1);
			e = new Effect(this, explodeSprite2, x, y, GameMain.frameCount + 3);
			effects.addElement(e);		
			
			GameMain.instance.playSoundEffect(2);
			break;
		}
	}
	
	// paint the effects
	void paintEffects(Graphics g) {
		Effect e = null;
		
		Enumeration enum1 = effects.elements();

		while (enum1.hasMoreElements()) {
			e = (Effect)enum1.nextElement();

			// An effect with timer 101 is drawn through frame 101 and removed from frame 102 on; a
			// timer of 0 never expires.
			if (e.timer > 0 && e.timer < GameMain.frameCount) {				
				effects.removeElement(e);
				continue;
			}

			e.paint(g);
		}
	}
	
	// paint the marked map points
	void paintOverlays(Graphics g) {
		Enumeration enum1 = overlayPoints.elements();

		while (enum1.hasMoreElements()) {
			int[] point = (int[])enum1.nextElement();
			overlaySprite.drawCurrent(g, point[0], point[1]);
		}
	}
	
	// collide projectiles with the blocks
	boolean collideWithBlocks(Projectile projectile) {
		Rect h = projectile.hitbox;
		
		// Leaving the buffer counts as a hit, so a projectile stops at the map edge.
		if (h.x < 0 || h.y < 0 || h.right() > buffer.getWidth() || h.bottom() > buffer.getHeight()) {
			return true;
		}
		
		boolean collided = false;

		int x1 = 0, x2 = 0, y1 = 0, y2 = 0;

		// Covered cells, clamped to the grid: a hitbox from x 14 with right edge 20 tests columns
		// 0 and 1, so one bullet can damage two cells.
		x1 = h.x / cellSize;
		x2 = Math.min(gridColumns-1, h.right() / cellSize);

		y1 = h.y / cellSize;
		y2 = Math.min(gridRows-1, h.bottom() / cellSize);

		// columns and rows that bullet covers
		for (int row = y1; row <= y2; ++row) {
			for (int col = x1; col <= x2; ++col) {

				BlockCell c = blockGrid[row][col];

				if (c == null) {
					continue;
				}

				if (c.hitBy(projectile)) {
					if (c.pieces.isEmpty()) {
						blockGrid[row][col] = null;
					}

					collided = true;
				}
			}
		}

		return collided;
	}

	// find where the actor's way in its direction is stopped by a wall
	int findStop(Actor x) {
		// Scans cellMap from the half-cell just ahead of the actor toward the map edge over a band
		// two half-cells wide, and returns a pixel coordinate just short of the first brick or
		// steel slot; directions 0 to 3 scan up, right, down and left. With nothing found it
		// returns 176 (22 half-cells) for right and down and 0 otherwise. Example: direction 0
		// with posY 40 starts at row 4, and brick at row 2 gives 2*8+3 = 19.
		int columnIndex = 0, rowIndex = 0, last = 0;

		switch (x.direction) {
			case 0:
				rowIndex = x.posY / halfCellSize - 1;
				columnIndex = x.posX / halfCellSize;
				last = Math.min(columnIndex + 1, 21);

				for (int r = rowIndex; r >= 0; --r) {
					for (int c = columnIndex; c <= last; ++c) {
						if (cellMap[r][c] == kindBrick || cellMap[r][c] == kindSteel) {
							return r * halfCellSize + 3;
						}
					}
				}
				break;
			case 1:
				columnIndex = (x.posX + spriteSize) / halfCellSize;
				rowIndex = x.posY / halfCellSize;
				last = Math.min(rowIndex + 1, 21);

				for (int c = columnIndex; c < 22; ++c) {
					for (int r = rowIndex; r <= last; ++r) {
						if (cellMap[r][c] == kindBrick || cellMap[r][c] == kindSteel) {
							// return column index value
							return (c - 1) * halfCellSize + 5;
						}
					}
				}
				
				return 22 * halfCellSize;
			case 2:
				rowIndex = (x.posY + spriteSize) / halfCellSize;
				columnIndex = x.posX / halfCellSize;
				last = Math.min(columnIndex + 1, 21);

				for (int r = rowIndex; r < 22; ++r) {
					for (int c = columnIndex; c <= last; ++c) {
						if (cellMap[r][c] == kindBrick || cellMap[r][c] == kindSteel) {
							return (r - 1) * halfCellSize + 5;
						}
					}
				}

				return 22 * halfCellSize;
			case 3:
				rowIndex = x.posY / halfCellSize;
				columnIndex = x.posX / halfCellSize - 1;
				last = Math.min(rowIndex + 1, 21);

				for (int c = columnIndex; c >= 0; --c) {
					for (int r = rowIndex; r <= last; ++r) {
						if (cellMap[r][c] == kindBrick || cellMap[r][c] == kindSteel) {
							return c * halfCellSize + 3;
						}
					}
				}
				break;
		}

		return 0;
	}

	// clear the block cell
	void clearCell(int x, int y) {
		cellMap[y / halfCellSize][x / halfCellSize] = kindEmpty;
	}

	// returns true if the actor collides with the blocks
	boolean isBlocked(Actor x) {
		// Unlike findStop, any nonzero kind blocks here, including kinds 3 and 4.
		Rect h = x.bounds;

		if (h.x < 0 || h.y < 0 || h.right() > buffer.getWidth() || h.bottom() > buffer.getHeight()) {
			return true;
		}
		
		int columnIndex = 0, rowIndex = 0;
		
		
		// add base
		if (h.intersection(baseBounds) != null) {
			return true;
		}
		
		// Tests the 2x2 half-cells from the top-left corner, which covers a 16-pixel actor aligned
		// to the 8-pixel grid.
		columnIndex = h.x / halfCellSize;
		rowIndex = h.y / halfCellSize;

		for (int r = rowIndex; r <= rowIndex + 1; ++r) {
			for (int c = columnIndex; c <= columnIndex + 1; ++c) {
				if (cellMap[r][c] != kindEmpty) {
					return true;
				}
			}
		}
		
		return false;
	}

	
	
	// cells and piece layouts of the walls around the base
	final byte blockLayout[][] = {
		{(byte)0x94, (byte)0x08},
		{(byte)0x95, (byte)0x0C},
		{(byte)0x96, (byte)0x04},
		{(byte)0xA4, (byte)0x0A},
		{(byte)0xA6, (byte)0x05}
	};
		
	// build blocks around the base
	void buildBlocks(boolean open) {
		// Each blockLayout entry packs its position as low nibble column and high nibble row, then
		// a piece mask: 0x94 with 0x08 is column 4, row 9, SE piece only, and the five entries
		// wrap the base cell at column 5, row 10. open picks brick, otherwise steel; each new cell
		// replaces the grid entry, marks its pieces in cellMap and repaints over the old drawing.
		for (int i = 0; i < blockLayout.length; ++i) {
			byte x = (byte)(blockLayout[i][0] & 0x0F);
			byte y = (byte)((blockLayout[i][0] >> 4) & 0x0F);
					
			BlockCell b = new BlockCell(x, y, (open ? kindBrick : kindSteel), blockLayout[i][1]);
						
			b.paint(bufferGraphics);
			blockGrid[y][x] = b;
		}
	}
	
	// load the map background and blocks
	void loadMap(Sheet theme, byte[][] blocks) {
		int bufferWidth = buffer.getWidth();
		int bufferHeight = buffer.getHeight();

		// Drop the old map and request collection before the new allocations.
		cellMap = null;
		cellSprite = null; brickSprite = null;
		blockGrid = null;
		
		System.gc();
		
		cellMap = new byte[gridColumns * 2][gridRows * 2];
		blockGrid = new BlockCell[gridRows][gridColumns];
		cellSprite = new Sheet();
		cellSprite.image = Image.createImage(cellSize, cellSize);
		
		brickSprite = new Sheet();
		brickSprite.image = Image.createImage(halfCellSize, halfCellSize);
				
		// Theme frame 0 becomes the cell background and frame 1 the brick texture, each cached as
		// its own image for BlockCell.paint.
		theme.drawFrame(cellSprite.image.getGraphics(), 0, 0, 0);
		theme.drawFrame(brickSprite.image.getGraphics(), 0, 0, 1);
		
		for (int y = 0; y < gridRows; ++y) {
			int my = y * cellSize;

			for (int x = 0; x < gridColumns; ++x) {
				cellSprite.drawAt(bufferGraphics, x * cellSize, my);
			}
		}
		
		// reset map
		overlayPoints.removeAllElements(); effects.removeAllElements();
		
		byte x = 0, y = 0;
		int[] cellPoint = null;
		
		for (int i = 0; i < blocks.length; ++i) {
			x = (byte)(blocks[i][0] & 0x0F);
			y = (byte)((blocks[i][0] >> 4) & 0x0F);
					
			switch (blocks[i][1]) {
			case 0x01: case 0x02:
				BlockCell b = new BlockCell(x, y, blocks[i][1]);								
				b.paint(bufferGraphics);
				blockGrid[y][x] = b;				
				break;
			case 0x03: case 0x04:
				// Kinds 3 and 4 are not BlockCells: they fill the four half-cells in cellMap and
				// draw theme frame 2 or 3 at the same pixel spot, so projectiles pass through
				// while isBlocked stops actors.
				x <<= 1; y <<= 1;
				
				cellMap[y][x] = blocks[i][1];
				cellMap[y][x+1] = blocks[i][1];
				cellMap[y+1][x] = blocks[i][1];
				cellMap[y+1][x+1] = blocks[i][1];
				
				theme.drawFrame(bufferGraphics, x * halfCellSize, y * halfCellSize, 2 + blocks[i][1] - 3);
				break;
			case 0x05:
				cellPoint = new int[2];
				
				cellPoint[0] = x * cellSize;
				cellPoint[1] = y * cellSize;
				
				overlayPoints.addElement(cellPoint);
				break;
			}
		}
		
		// The base walls start as brick.
		buildBlocks(true);
	}

	public void updateCamera(int px, int py) {
		// Example: with maxScrollY 16, a player 20 pixels past scrollStartY gives scrollY 16; at
		// or above scrollStartY it is 0.
		if (py > scrollStartY && maxScrollY > 0) {
			scrollY = py - scrollStartY;

			if (scrollY > maxScrollY) {
				scrollY = maxScrollY;
			}
		} else {
			scrollY = 0;
		}

		if (px > scrollStartX && maxScrollX > 0) {
			scrollX = px - scrollStartX;

			if (scrollX > maxScrollX) {
				scrollX = maxScrollX;
			}
		} else {
			scrollX = 0;
		}

		cameraBounds = new Rect(scrollX, scrollY, screenWidth, screenHeight);
	}
		
	// destroy all enemies
	void destroyAllEnemies() {
		Enumeration enum1 = enemies.elements();
		
		while (enum1.hasMoreElements()) {
			Monster x = (Monster)enum1.nextElement();
			addEffect((byte)1, x.bounds.centerX(), x.bounds.centerY());
		}
		
		enemies.removeAllElements();
	}

	// update and paint all the enemies
	void paintEnemies(Graphics g) {
		Monster x = null;
		Enumeration enum1 = null;

		// Reset each frame and set once any enemy overlaps baseAreaBounds.
		enemyWarning = false;
		enum1 = enemies.elements();

		while (enum1.hasMoreElements()) {
			x = (Monster)enum1.nextElement();

			x.update();
			
			// enemy collides with player
			x.tryHit(player, true);
			
			// enemy is affected by bomb
			if (x.shot != null) {
				Enumeration enum2 = enemies.elements();
				Monster y = null;

				while (enum2.hasMoreElements()) {
					y = (Monster)enum2.nextElement();
					
					if (y == x) {
						continue;
					}

					x.tryHit(y, false);
				}
			}

			if (!enemyWarning) {
				enemyWarning = (baseAreaBounds.intersection(x.bounds) != null);
			}

			// player collides with enemy
			player.tryHit(x, true); 
			x.render(g);
		}
	}
	
	// main game paint
	public void paint(Graphics g) {
		// Each call is one frame: it updates the player and spawns, blits the buffer at the scroll
		// offset, draws actors, base, effects and overlays in map coordinates, resets the
		// translation for the top bar and popups, and finally tests for level clear.
		Sheet.setClipToScreen(g);

		g.setColor(0x7B3108);
		g.fillRect(0, 0, Sheet.screenWidth, Sheet.screenHeight);
		
		// update the player
		player.update();
		
		// spawn a pending enemy
		if (!game.fadingIn) {
			spawnEnemy();
		}
				
		// game objects
		g.drawImage(buffer, mapOffsetX - scrollX, mapOffsetY - scrollY, Graphics.TOP | Graphics.LEFT);

		// From here drawing is in map coordinates, shifted by the offset and scroll.
		g.translate(mapOffsetX, mapOffsetY); g.translate(-scrollX, -scrollY); 
		
		if (player.lives >= 0) {
			player.render(g);
		}
		
		paintEnemies(g);
		
		// paint the base
		int t = GameMain.frameCount % baseSprite.columns;
		if (baseDestroyed) {
			t += baseSprite.columns;
		}
		
		baseSprite.drawFrame(g, baseBounds.x, baseBounds.y, t);
		paintEffects(g);
		paintOverlays(g);
		
		// paint the pending item and a frame around it
		if (pendingItem > -1) {
			itemSprite.drawFrame(g, pickupBounds.x, pickupBounds.y, pendingItem);
			
			// The red frame shows on even frames only, so it blinks.
			if ((GameMain.frameCount & 1) == 0) {
				g.setColor(0xFF0000);
				g.drawRect(pickupBounds.x, pickupBounds.y, itemSprite.frameWidth - 1, itemSprite.frameHeight - 1);
			}
		}
		
		boolean displayItems[] = {false, false, false};
		
		// Example: a timer of 500 shows its icon steadily through frame 490, blinks from 491 to
		// 500 and is reset on 501. For pool 1 the blink also alternates the base walls between
		// steel and brick through buildBlocks, ending as brick.
		for (int pool = timers.length - 1; pool >= 0; --pool) {
			if (timers[pool] > 0 && timers[pool] - 10 < GameMain.frameCount) {
				displayItems[pool] = (GameMain.frameCount & 1) == 0;
						
				if (timers[pool] < GameMain.frameCount) {
					displayItems[pool] = false;
					timers[pool] = 0;
				}
						
				if (pool == 1) {
					buildBlocks(!displayItems[pool]);
				}
			} else {
				displayItems[pool] = timers[pool] > 0;
			}
		}

		g.translate(-g.getTranslateX(), -g.getTranslateY());
		
		// warn when an enemy is near the base while the base is off screen
		if (enemyWarning && cameraBounds.intersection(baseBounds) == null && (GameMain.frameCount & 3) != 0) {
			Sheet.setClipToScreen(g);
			g.setFont(game.boldFont);
			game.drawOutlinedText(g, game.strings[32], game.centerX,
					mapOffsetY + screenHeight - 1, Graphics.BOTTOM | Graphics.HCENTER, 0x00FFF799, 0x00F26521);
		}
		
		// top box
		tabSprite.drawCurrent(g, 0, 0);
		
		// information: top box text drawing
		g.setColor(0x00FFFFFF);
		g.setFont(game.boldFont);	

		game.drawDigits(g, player.lives > -1 ? player.lives + "":"--", 23, 2, false);
		// Enemies still to come: the queue remainder plus those alive, so 20 queued, 12 spawned
		// and 3 alive shows 11.
		String enemyCount = (enemyQueue.length - nextEnemyIndex) + enemies.size() + "";
		game.drawDigits(g, enemyCount, 60, 2, false);
		
		// item pool
		int offset = 83;

		for (int pool = displayItems.length - 1; pool >= 0; --pool) {
			byte iconFrame = 0;
			
			if (!displayItems[pool]) {
				continue;
			}

			switch (pool) {
			case 0:
				iconFrame = 2;
				break;
			case 1:
				iconFrame = 0;
				break;
			case 2:
				iconFrame = 3;
				break;
			default:
				return;
			}

			// Icons sit in slots from x 83, one frame width per pool index.
			itemIconSprite.drawFrame(g, offset + itemIconSprite.frameWidth * pool, tabHeight - itemIconSprite.frameHeight, iconFrame);
		}
		
		// Score is drawn only on screens wider than 170 pixels.
		if (game.screenWidth > 170) {
			game.drawDigits(g, game.score + "", game.screenWidth, 2, true);
		}
				
		Sheet.setClipToScreen(g);
		
		// level is cleared
		if (!GameMain.instance.gameOver && (GameMain.instance.fadingOut = enemies.isEmpty() && nextEnemyIndex >= enemyQueue.length && effects.isEmpty() && pendingItem != 0x02)) {
			GameMain.instance.canvas.changeCommandOk("");
			GameMain.instance.canvas.changeCommandExit("");
		}

		// game over or level clear pop ups
		if (GameMain.instance.fadingOut || GameMain.instance.gameOver) {
			Sheet.setClipToScreen(g);
			
			// The popup text slides up 8 pixels a frame until centerY; only then is the fade
			// drawn.
			if (messageY > game.centerY) {
				messageY = Math.max(messageY - 8, game.centerY);
			} else {
				game.drawFadeOut(g);
			}
			
			if (GameMain.instance.gameOver) {
				game.drawOutlinedText(g, "Game Over", game.centerX, messageY, Graphics.BASELINE |
						Graphics.HCENTER, ((GameMain.frameCount & 1) == 0 ? 0x00FFFFFF : 0x00FFF799), ((GameMain.frameCount & 1) == 0 ? 0x007B3108 : 0x00F26521));
			} else {
				game.drawOutlinedText(g, "Area " + levelNumber + " Cleared",
					game.centerX, messageY, Graphics.BASELINE | Graphics.HCENTER, (((GameMain.frameCount & 1) == 0) ? 0x00FFFFFF : 0x00C1FAD4),
						((GameMain.frameCount & 1) == 0 ? 0x007B3108 : 0x0005AB3C));
				
			}
		}
	}
}
