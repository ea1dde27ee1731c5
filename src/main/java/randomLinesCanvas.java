/*
 * Runs a lines game on a 9x9 board of colour codes, driven by key presses: keyPressed routes input
 * by gameState, fire chooses a ball and moves it when hasPath finds a route of empty cells, and
 * clearLines scores runs at the destination. dropBalls adds balls only after a move that clears
 * nothing. The line counter and the score carry across moves and are reset when a game starts from
 * the title. Three cleared lines, or a full board with a new best, hand control to the midlet's
 * form; a full board without a new best goes straight to the best-score screen, and paint draws
 * whichever screen gameState selects.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game: balls of up to seven colours on a 9x9 board; five or more of one colour in a line
 * are removed and score. gameState 2 is the title, 8 a level in play, 112 the best score.
 */
public class randomLinesCanvas extends Canvas
{
	public static String[] highScoreNames = new String[1];
	/**
	 * Only index 0 is read here; getResetFlag compares the score with it to decide whether a full
	 * board asks for a name.
	 */
	public int[] highScores = new int[1];
	/**
	 * Bounds the image-building loop, so it must not exceed the seven entries of ballImages and
	 * COLOURS.
	 */
	public static int loadTotal = 7;
	public static int loadProgress = 0;
	public static boolean initialized = false;
	public static HighScoreStore highScoreStore;

	public randomLines midlet;
	public int gameState = 0;
	public int screenMode = 0;
	public int phase = 1;
	public int level = 1;
	public int counter = 0;
	public int score = 0;

	public static final int SIZE = 9;
	public static final int CELL = 13;
	public static final int TOP = 16;
	/**
	 * Each direction is walked both ways from a cell, so these four cover horizontal, vertical and
	 * both diagonals.
	 */
	public static final int[][] LINES = {{1, 0}, {0, 1}, {1, 1}, {1, -1}};
	/**
	 * Moves never use diagonal steps.
	 */
	public static final int[][] STEPS = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
	public static final int[] COLOURS = {0xff0000, 0x00c000, 0x0000ff, 0xffff00, 0xff00ff, 0x00ffff, 0xff8000};

	// 0 is an empty cell, 1 to 7 a ball of that colour.
	public int[][] board = new int[SIZE][SIZE];
	public Image[] ballImages = new Image[7];
	public int cursorX, cursorY, chosenX, chosenY;
	public Random random = new Random();

	public randomLinesCanvas(randomLines midlet)
	{
		this.midlet = midlet;
		highScoreStore = new HighScoreStore(this);
		highScoreStore.loader.loadScores();

		for (int i = 0; i < loadTotal; i++)
		{
			// Each ball is a 12x12 black square with a filled circle of its colour, sized to sit
			// inside a 13-pixel cell; loadProgress advances once per image.
			ballImages[i] = Image.createImage(12, 12);
			Graphics g = ballImages[i].getGraphics();
			g.setColor(0);
			g.fillRect(0, 0, 12, 12);
			g.setColor(COLOURS[i]);
			g.fillArc(1, 1, 10, 10, 0, 360);
			loadProgress = i + 1;
		}
		initialized = true;
	}

	public void shutdown()
	{
		midlet.refreshThread.interrupt();
	}

	public int getResetFlag()
	{
		if (score > highScores[0])
			return 1;
		return 0;
	}

	public void startLevel()
	{
		board = new int[SIZE][SIZE];
		screenMode = 0;
		cursorX = SIZE / 2;
		cursorY = SIZE / 2;
		dropBalls();
	}

	public int randomBelow(int n)
	{
		// The unsigned shift clears the sign bit, so the remainder lies in 0 to n-1; n must be
		// positive or the division throws.
		return (random.nextInt() >>> 1) % n;
	}

	public int emptyCells()
	{
		int empty = 0;
		for (int x = 0; x < SIZE; x++)
			for (int y = 0; y < SIZE; y++)
				if (board[x][y] == 0)
					empty++;
		return empty;
	}

	// Drops three balls on random empty cells; a full board ends the game.
	public void dropBalls()
	{
		// emptyCells is rechecked on each pass, so fewer than three balls drop when the board runs
		// out of room.
		for (int n = 0; n < 3 && emptyCells() > 0; n++)
		{
			int pick = randomBelow(emptyCells());
			for (int x = 0; x < SIZE; x++)
				for (int y = 0; y < SIZE; y++)
					if (board[x][y] == 0 && pick-- == 0)
					{
						// The palette grows with the level: level 1 draws colours 1 to 4, level 4
						// and above all seven.
						board[x][y] = 1 + randomBelow(Math.min(level + 3, COLOURS.length));
						// A dropped ball can complete a line by itself, which scores like a moved
						// ball.
						clearLines(x, y);
					}
		}
		if (emptyCells() > 0)
			return;
		if (getResetFlag() == 1)
			midlet.ShowForm();
		else
			gameState = 112;
	}

	// Removes each run of five or more through (x, y); returns how many balls went.
	public int clearLines(int x, int y)
	{
		int colour = board[x][y];
		int removed = 0;
		for (int d = 0; d < 4; d++)
		{
			int dx = LINES[d][0];
			int dy = LINES[d][1];
			int back = 0;
			// colourAt gives -1 off the board, which never equals a ball colour, so each walk
			// stops at the edge.
			while (colourAt(x - (back + 1) * dx, y - (back + 1) * dy) == colour)
				back++;
			int ahead = 0;
			while (colourAt(x + (ahead + 1) * dx, y + (ahead + 1) * dy) == colour)
				ahead++;
			if (back + ahead + 1 >= 5)
			{
				for (int i = -back; i <= ahead; i++)
					if (i != 0)
						board[x + i * dx][y + i * dy] = 0;
				// Only the side balls are added per direction, so a centre shared by several runs
				// is counted once below.
				removed += back + ahead;
				counter++;
			}
		}
		if (removed > 0)
		{
			board[x][y] = 0;
			removed++;
			// Two points per ball: one run of five scores 10, and a cross of two runs of five
			// through the centre removes 9 and scores 18.
			score += 2 * removed;
			// counter counts lines, not balls; the check runs only after a clearing move.
			if (counter >= 3)
			{
				screenMode = 11;
				midlet.ShowForm();
			}
		}
		return removed;
	}

	public int colourAt(int x, int y)
	{
		if (x < 0 || y < 0 || x >= SIZE || y >= SIZE)
			return -1;
		return board[x][y];
	}

	// True when empty cells join the chosen ball to (x, y), stepping across or down.
	public boolean hasPath(int x, int y)
	{
		boolean[][] seen = new boolean[SIZE][SIZE];
		// seen keeps each cell from being enqueued twice, so 81 slots suffice; cells are packed as
		// x*SIZE+y.
		int[] queue = new int[SIZE * SIZE];
		int head = 0;
		int tail = 0;
		queue[tail++] = chosenX * SIZE + chosenY;
		seen[chosenX][chosenY] = true;
		while (head < tail)
		{
			int cx = queue[head] / SIZE;
			int cy = queue[head++] % SIZE;
			// The target is met only as an empty neighbour, since the search expands through cells
			// of colour 0.
			if (cx == x && cy == y)
				return true;
			for (int d = 0; d < 4; d++)
			{
				int nx = cx + STEPS[d][0];
				int ny = cy + STEPS[d][1];
				// colourAt is tested first, so off-board neighbours are rejected before seen is
				// indexed.
				if (colourAt(nx, ny) == 0 && !seen[nx][ny])
				{
					seen[nx][ny] = true;
					queue[tail++] = nx * SIZE + ny;
				}
			}
		}
		return false;
	}

	public void fire()
	{
		// Firing on any ball chooses it, replacing an earlier choice.
		if (board[cursorX][cursorY] != 0)
		{
			chosenX = cursorX;
			chosenY = cursorY;
			phase = 2;
		}
		else if (phase == 2 && hasPath(cursorX, cursorY))
		{
			board[cursorX][cursorY] = board[chosenX][chosenY];
			board[chosenX][chosenY] = 0;
			phase = 1;
			// A move that clears a line gets no new balls; only a move that clears nothing
			// triggers a drop.
			if (clearLines(cursorX, cursorY) == 0)
				dropBalls();
		}
	}

	public void keyPressed(int keyCode)
	{
		// The pound key is handled in every state, before game actions are read.
		if (keyCode == KEY_POUND)
		{
			midlet.exitMIDlet();
			return;
		}
		int action = getGameAction(keyCode);
		if (gameState == 2 && action == FIRE)
		{
			score = 0;
			level = 1;
			phase = 1;
			counter = 0;
			startLevel();
			gameState = 8;
		}
		else if (gameState == 112 && action == FIRE)
			gameState = 2;
		else if (gameState == 112 && keyCode == KEY_STAR)
		{
			highScoreStore.deleteStores();
			highScoreStore.loader.loadScores();
		}
		else if (gameState == 8)
		{
			// Cursor moves are clamped to 0 to 8, so presses at an edge do nothing.
			if (action == FIRE)
				fire();
			else if (action == UP && cursorY > 0)
				cursorY--;
			else if (action == DOWN && cursorY < SIZE - 1)
				cursorY++;
			else if (action == LEFT && cursorX > 0)
				cursorX--;
			else if (action == RIGHT && cursorX < SIZE - 1)
				cursorX++;
		}
		repaint();
	}

	public void paint(Graphics g)
	{
		g.setColor(0);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0xffffff);
		if (gameState == 2 || gameState == 112)
		{
			g.drawString(gameState == 2 ? "randomLines" : "Best score", 60, 20, Graphics.TOP|Graphics.HCENTER);
			g.drawString(highScoreNames[0] + " " + highScores[0], 60, 60, Graphics.TOP|Graphics.HCENTER);
			g.drawString(gameState == 2 ? "Fire: play" : "Fire: menu", 60, 100, Graphics.TOP|Graphics.HCENTER);
			g.drawString(gameState == 2 ? "#: exit" : "*: clear", 60, 120, Graphics.TOP|Graphics.HCENTER);
		}
		else if (gameState == 8)
		{
			g.drawString("L" + level + " Score " + score + " Lines " + counter, 1, 1, Graphics.TOP|Graphics.LEFT);
			for (int x = 0; x < SIZE; x++)
				for (int y = 0; y < SIZE; y++)
				{
					g.setColor(0x606060);
					// drawRect covers width plus one pixel, so neighbouring cells share border
					// lines; the grid spans x 1 to 118.
					g.drawRect(1 + x * CELL, TOP + y * CELL, CELL, CELL);
					if (board[x][y] != 0)
						g.drawImage(ballImages[board[x][y] - 1], 2 + x * CELL, TOP + 1 + y * CELL, Graphics.TOP|Graphics.LEFT);
				}
			if (phase == 2)
			{
				g.setColor(0xffffff);
				g.drawRect(2 + chosenX * CELL, TOP + 1 + chosenY * CELL, CELL - 2, CELL - 2);
			}
			// The cursor is drawn last so it stays visible over the chosen-ball frame.
			g.setColor(0xffff00);
			g.drawRect(1 + cursorX * CELL, TOP + cursorY * CELL, CELL, CELL);
		}
	}
}
