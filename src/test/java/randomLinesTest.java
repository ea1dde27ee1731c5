/*
 * Drives the MIDlet through its screens by pressing commands reflectively and calling keyPressed
 * directly, then checks the canvas's public fields and the current Displayable. Helpers chain:
 * splash accepts the agreement, title passes the splash, play starts level one. Tests then often
 * swap in a hand-built board so moves are predictable. Screen changes arrive asynchronously, so
 * checks on what is shown go through waitFor, while board and score changes made by keyPressed are
 * asserted at once.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the real MIDlet in MicroEmulator's windowless host, each test from a new launch with an
 * empty record store.
 */
public class randomLinesTest
{
	randomLines midlet;

	@Before
	public void launch() throws Exception
	{
		Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "randomLines"});
		midlet = (randomLines) MIDletBridge.getCurrentMIDlet();
		// waitFor covers the delay before the MIDlet sets its first screen.
		waitFor(() -> current() != null);
	}

	Displayable current()
	{
		return Display.getDisplay(midlet).getCurrent();
	}

	// Presses the soft key of the current screen's command with this label.
	void command(String label) throws Exception
	{
		Displayable screen = current();
		// getCommands is not public on Displayable, so it is reached by reflection; a match on the
		// exact label is fired through the host's display access, as a soft-key press would be.
		Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
		getCommands.setAccessible(true);
		for (Object c : (Vector) getCommands.invoke(screen))
			if (((Command) c).getLabel().equals(label))
			{
				MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().commandAction((Command) c, screen);
				return;
			}
		throw new AssertionError("no command " + label);
	}

	void waitFor(BooleanSupplier condition) throws InterruptedException
	{
		// Polls up to 200 times at 25 ms, about five seconds, then asserts, so a timeout fails the
		// test rather than hanging it.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
			Thread.sleep(25);
		assertTrue(condition.getAsBoolean());
	}

	// Screen changes reach the display through its event queue.
	void shows(Displayable screen) throws InterruptedException
	{
		waitFor(() -> current() == screen);
	}

	boolean ended()
	{
		// After exit the bridge no longer reports this MIDlet as current.
		return !(MIDletBridge.getCurrentMIDlet() instanceof randomLines);
	}

	LogoCanvas splash() throws Exception
	{
		command("YES");
		LogoCanvas logo = midlet.logoCanvas;
		waitFor(() -> logo.state == 1);
		return logo;
	}

	randomLinesCanvas title() throws Exception
	{
		splash().keyPressed(-20);
		// The wait covers both the screen switch and the title's gameState 2.
		waitFor(() -> current() == midlet.canvas && midlet.canvas.gameState == 2);
		return midlet.canvas;
	}

	void press(randomLinesCanvas canvas, int action)
	{
		// getKeyCode turns a game action into a key, which keyPressed's getGameAction maps back.
		canvas.keyPressed(canvas.getKeyCode(action));
	}

	randomLinesCanvas play() throws Exception
	{
		randomLinesCanvas canvas = title();
		press(canvas, Canvas.FIRE);
		return canvas;
	}

	int balls(randomLinesCanvas canvas)
	{
		int n = 0;
		for (int x = 0; x < 9; x++)
			for (int y = 0; y < 9; y++)
				if (canvas.board[x][y] != 0)
					n++;
		return n;
	}

	// Chooses the ball at (fromX, fromY) and fires on (toX, toY).
	void move(randomLinesCanvas canvas, int fromX, int fromY, int toX, int toY)
	{
		canvas.cursorX = fromX;
		canvas.cursorY = fromY;
		press(canvas, Canvas.FIRE);
		canvas.cursorX = toX;
		canvas.cursorY = toY;
		press(canvas, Canvas.FIRE);
	}

	// A board of colours 5 to 7 with no run longer than two, and a ball of colour 1 at (0, 0)
	// that can move to (1, 0); after that move, three drops fill it.
	void nearlyFull(randomLinesCanvas canvas)
	{
		for (int x = 0; x < 9; x++)
			for (int y = 0; y < 9; y++)
				canvas.board[x][y] = 5 + (x / 2 + y) % 3;
		canvas.board[0][0] = 1;
		// After the move, (0,0), (7,8) and (8,8) are the only empties, exactly the three cells one
		// drop fills.
		canvas.board[1][0] = 0;
		canvas.board[8][8] = 0;
		canvas.board[7][8] = 0;
	}

	@Test
	public void firstLaunchShowsAgreementAndNoEnds() throws Exception
	{
		assertEquals("User Agreement", current().getTitle());
		command("NO");
		assertTrue(ended());
	}

	@Test
	public void resumeShowsTheScreenItLeft() throws Exception
	{
		MIDletAccess host = MIDletBridge.getMIDletAccess(midlet);
		Displayable agreement = current();
		// Pause and resume are done on both the agreement and the title, and each must keep the
		// same screen object.
		host.pauseApp();
		host.startApp();
		assertSame(agreement, current());

		randomLinesCanvas canvas = title();
		host.pauseApp();
		host.startApp();
		assertSame(canvas, current());
	}

	@Test
	public void endingDuringAgreementThrowsNothing() throws Exception
	{
		// Passes if destroying the app while the agreement is up raises no exception.
		MIDletBridge.getMIDletAccess(midlet).destroyApp(true);
	}

	@Test
	public void yesStoresAcceptanceAndShowsSplash() throws Exception
	{
		command("YES");
		// A new SettingsStore reads the record back, so this proves acceptance was persisted.
		assertTrue(new SettingsStore("License Agreement").accepted);
		shows(midlet.logoCanvas);
	}

	@Test
	public void splashFillsItsBarAndStartsOnSelectKey() throws Exception
	{
		LogoCanvas logo = splash();
		// The canvas constructor has built all seven ball images by the time the splash reaches
		// state 1.
		assertEquals(7, randomLinesCanvas.loadProgress);
		assertTrue(randomLinesCanvas.initialized);
		logo.keyPressed(Canvas.KEY_NUM5);
		assertEquals(1, logo.state);

		// The splash is painted in state 0 into a 120x160 image, and the pixel in the last column
		// at row 150 must be red once alpha is masked off; state is restored to 1 so the next key
		// press still advances.
		logo.state = 0;
		Image image = Image.createImage(120, 160);
		logo.paint(image.getGraphics());
		int[] pixel = new int[1];
		image.getRGB(pixel, 0, 1, 119, 150, 1, 1);
		assertEquals(0xff0000, pixel[0] & 0xffffff);
		logo.state = 1;

		logo.keyPressed(-20);
		waitFor(() -> current() == midlet.canvas && midlet.canvas.gameState == 2);
	}

	@Test
	public void poundAsksToExit() throws Exception
	{
		randomLinesCanvas canvas = title();
		canvas.keyPressed(Canvas.KEY_POUND);
		shows(midlet.exitDialog.form);
		command("No");
		shows(canvas);

		canvas.keyPressed(Canvas.KEY_POUND);
		shows(midlet.exitDialog.form);
		command("Yes");
		assertTrue(ended());
		// Exiting must also let the refresh thread finish.
		waitFor(() -> !midlet.refreshThread.isAlive());
	}

	@Test
	public void fireOnTitleStartsLevelOne() throws Exception
	{
		randomLinesCanvas canvas = play();
		assertEquals(8, canvas.gameState);
		assertEquals(1, canvas.level);
		// A new level drops three balls on an empty board, too few to form a line.
		assertEquals(3, balls(canvas));
	}

	@Test
	public void ballMovesAlongFreePathAndThreeDrop() throws Exception
	{
		randomLinesCanvas canvas = play();
		canvas.board = new int[9][9];
		canvas.board[0][0] = 1;
		canvas.cursorX = 0;
		canvas.cursorY = 0;
		// LEFT and UP at the corner are ignored, so FIRE still chooses (0,0); RIGHT, RIGHT, DOWN
		// then put the cursor on (2,1).
		press(canvas, Canvas.LEFT);
		press(canvas, Canvas.UP);
		press(canvas, Canvas.FIRE);
		assertEquals(2, canvas.phase);
		press(canvas, Canvas.RIGHT);
		press(canvas, Canvas.RIGHT);
		press(canvas, Canvas.DOWN);
		press(canvas, Canvas.FIRE);
		assertEquals(1, canvas.board[2][1]);
		assertEquals(0, canvas.board[0][0]);
		assertEquals(1, canvas.phase);
		// One moved ball plus three dropped after a move that cleared nothing.
		assertEquals(4, balls(canvas));
	}

	@Test
	public void noPathChangesNothingAndAnotherBallIsChosen() throws Exception
	{
		randomLinesCanvas canvas = play();
		canvas.board = new int[9][9];
		canvas.board[0][0] = 1;
		canvas.board[1][0] = 2;
		canvas.board[0][1] = 2;
		// (0,0) is walled in by its two neighbours, so the move fails, the choice stays and
		// nothing drops.
		move(canvas, 0, 0, 5, 5);
		assertEquals(1, canvas.board[0][0]);
		assertEquals(0, canvas.board[5][5]);
		assertEquals(2, canvas.phase);
		assertEquals(3, balls(canvas));

		canvas.cursorX = 1;
		canvas.cursorY = 0;
		press(canvas, Canvas.FIRE);
		assertEquals(1, canvas.chosenX);
		assertEquals(2, canvas.phase);
	}

	@Test
	public void fiveInARowAcrossAndOnADiagonalAreRemoved() throws Exception
	{
		randomLinesCanvas canvas = play();
		canvas.board = new int[9][9];
		for (int i = 0; i < 4; i++)
			canvas.board[i][0] = 3;
		canvas.board[4][2] = 3;
		// The ball travels (4,2), (4,1), (4,0) and completes a run: removed 4 + 1 = 5, score 2 * 5
		// = 10; a clearing move drops nothing, so the board ends empty.
		move(canvas, 4, 2, 4, 0);
		assertEquals(0, balls(canvas));
		assertEquals(10, canvas.score);
		assertEquals(1, canvas.counter);

		for (int i = 1; i < 5; i++)
			canvas.board[i][i] = 4;
		canvas.board[8][8] = 4;
		// Landing on (5,5) walks back four diagonal cells to (1,1), a second run of five worth
		// another 10.
		move(canvas, 8, 8, 5, 5);
		assertEquals(0, balls(canvas));
		assertEquals(20, canvas.score);
		assertEquals(2, canvas.counter);
	}

	@Test
	public void thirdLineEndsTheLevelAndSaveStartsTheNext() throws Exception
	{
		randomLinesCanvas canvas = play();
		canvas.board = new int[9][9];
		// With two lines already counted, this vertical run of five is the third, which ends the
		// level.
		canvas.counter = 2;
		for (int i = 0; i < 4; i++)
			canvas.board[0][i] = 3;
		canvas.board[1][4] = 3;
		move(canvas, 1, 4, 0, 4);
		assertEquals(11, canvas.screenMode);
		shows(midlet.highScoreForm);

		// Save on the level-end form is expected to start level 2 with counter and screenMode
		// reset and three fresh balls.
		command("Save");
		shows(canvas);
		assertEquals(2, canvas.level);
		assertEquals(0, canvas.counter);
		assertEquals(0, canvas.screenMode);
		assertEquals(8, canvas.gameState);
		assertEquals(3, balls(canvas));
	}

	@Test
	public void fullBoardWithNewBestAsksNameAndStoresIt() throws Exception
	{
		randomLinesCanvas canvas = play();
		canvas.score = 30;
		nearlyFull(canvas);
		// Score 30 beats the stored best, so the full board leads to the name form while
		// screenMode stays 0.
		move(canvas, 0, 0, 1, 0);
		assertEquals(81, balls(canvas));
		assertEquals(0, canvas.screenMode);
		shows(midlet.highScoreForm);

		midlet.nameField.setString("Ann");
		command("Save");
		assertEquals(112, canvas.gameState);
		// Clearing the static name first shows the reloaded value comes from the record store.
		randomLinesCanvas.highScoreNames[0] = null;
		new HighScoreStore(canvas).loader.loadScores();
		assertEquals("Ann", randomLinesCanvas.highScoreNames[0]);
		assertEquals(30, canvas.highScores[0]);
	}

	@Test
	public void lowerScoreKeepsTheBestAndStarClearsIt() throws Exception
	{
		// A best of 30 is written through HighScoreStore's static fields before play, then
		// reloaded into the canvas.
		HighScoreStore.pendingName = "Bob";
		HighScoreStore.pendingScore = 30;
		HighScoreStore.resetFlag = 1;
		randomLinesCanvas canvas = play();
		HighScoreStore.saveScore();
		randomLinesCanvas.highScoreStore.loader.loadScores();

		canvas.score = 4;
		nearlyFull(canvas);
		move(canvas, 0, 0, 1, 0);
		// Score 4 does not beat 30, so the full board goes straight to the best-score screen.
		assertEquals(112, canvas.gameState);
		shows(canvas);
		assertEquals("Bob", randomLinesCanvas.highScoreNames[0]);
		assertEquals(30, canvas.highScores[0]);

		// Star on that screen clears the stores; the reload is expected to give the placeholder
		// name and zero.
		canvas.keyPressed(Canvas.KEY_STAR);
		assertEquals("***", randomLinesCanvas.highScoreNames[0]);
		assertEquals(0, canvas.highScores[0]);
		press(canvas, Canvas.FIRE);
		assertEquals(2, canvas.gameState);
	}
}
