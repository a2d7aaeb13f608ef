/*
 * Plays one session through on a single MIDlet, in name order from test1 to test6, starting from
 * the menu that the class start reaches past the ad. The steps are: show the match, run it, pause
 * and go on, go to the menu and back, open the other menu items, and exit. The canvas and layer
 * manager found in test1 are kept in static fields, so each test relies on the state left by the
 * test before it. Helpers read the match clock, press keys by game action, compare positions with
 * one pixel of slack, and sample a layer's pixel on a painted screen.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotOpenException;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The game jobs, one after another on one MIDlet, as a user plays them. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest
{
    private static MobileSoccer midlet;
    private static MenuList menu;
    private static MSCanvas canvas;
    private static MSLayerManager game;

    @BeforeClass
    public static void startAtTheMenu() throws Exception
    {
        Phone.serve("src/test/resources/ad-without-items.xml");
        // Waits for the start's ad screen; from then on the current MIDlet is the one this class
        // drives.
        Phone.adWithContinue("src/test/resources/ad-without-items.xml");
        midlet = (MobileSoccer) MIDletBridge.getCurrentMIDlet();
        Phone.press(Phone.current(), "Continue");
        menu = Phone.waitForScreen(MenuList.class);
    }

    private static int time()
    {
        return MSCanvas.MSTopBar.CURRENT_TIME;
    }

    /** Fails unless the clock stands still while the match is stopped. */
    private static void assertStopped() throws Exception
    {
        // The first wait lets any running tick finish; after that the clock must not change for
        // 300 ms.
        Thread.sleep(100);
        int time = time();
        Thread.sleep(300);
        assertEquals(time, time());
    }

    /** Fails unless the clock runs on from where it stood, not from a new start. */
    private static void assertGoesOnFrom(final int time) throws Exception
    {
        // The clock must drop below time, and by less than 300 once it has.
        Phone.waitFor("the clock running", () -> time() < time);
        assertTrue(time - time() < 300);
    }

    private static void key(int gameAction, boolean down)
    {
        // The key code comes from the canvas, so the game action maps to the key this phone uses
        // for it.
        int code = canvas.getKeyCode(gameAction);
        if (down)
            Phone.display().keyPressed(code);
        else
            Phone.display().keyReleased(code);
    }

    /** Sprites turned by a transform may stand one pixel off the place they were set to. */
    private static void assertNear(int x, int y, AnimatedObject layer)
    {
        assertTrue(layer.getRefPixelX() + "," + layer.getRefPixelY(),
                   Math.abs(layer.getRefPixelX() - x) <= 1 && Math.abs(layer.getRefPixelY() - y) <= 1);
    }

    private static int rgb(Image image, AnimatedObject layer)
    {
        int[] pixel = new int[1];
        // Turns field coordinates into screen coordinates by subtracting the view's top-left and
        // adding CANVAS_Y, where the field starts below the top bar.
        image.getRGB(pixel, 0, 1, layer.getRefPixelX() - MSLayerManager.intCurrentLeftX,
                     layer.getRefPixelY() - MSLayerManager.intCurrentLeftY + MSLayerManager.CANVAS_Y, 1, 1);
        return pixel[0] & 0xFFFFFF;
    }

    @Test
    public void test1PlayGameShowsTheFieldPlayersBallAndTopBarWithMenuAndGo() throws Exception
    {
        Phone.select(menu, 0);
        canvas = Phone.waitForScreen(MSCanvas.class);
        // Before the first Go the canvas offers Menu and Go but not Pause.
        assertNotNull(Phone.command(canvas, "Menu"));
        assertNotNull(Phone.command(canvas, "Go"));
        assertNull(Phone.command(canvas, "Pause"));
        Image screen = Image.createImage(canvas.getWidth(), canvas.getHeight());
        canvas.paint(screen.getGraphics());
        game = MSCanvas.myLayerManager;
        // Each layer is sampled at its reference pixel: blue for the player, red for the computer
        // player, white for the ball.
        assertEquals(0x1030C0, rgb(screen, game.myPlayer));
        assertEquals(0xC01010, rgb(screen, game.myPlayerCom));
        assertEquals(0xFFFFFF, rgb(screen, game.myBall));
        int[] topBarAndField = new int[2];
        screen.getRGB(topBarAndField, 0, 1, 1, 1, 1, 1);
        // One pixel inside the top bar and one just below CANVAS_Y, inside the field.
        screen.getRGB(topBarAndField, 1, 1, 1, MSLayerManager.CANVAS_Y + 1, 1, 1);
        assertEquals(0x000099, topBarAndField[0] & 0xFFFFFF);
        assertEquals(0x2E8B3A, topBarAndField[1] & 0xFFFFFF);
        assertEquals("Time: 45:00 Player:00 Com:00",
                     MSCanvas.myTopBar.myCurrentTime + " " + MSCanvas.myTopBar.myCurrentScore + " " + MSCanvas.myTopBar.myCurrentScoreCom);
        // Until Go is pressed the clock stays at 45:00.
        assertStopped();
    }

    @Test
    public void test2GoRunsTheMatch() throws Exception
    {
        Phone.press(canvas, "Go");
        // Go switches the display to full-screen mode and offers Pause.
        assertTrue(Phone.display().isFullScreenMode());
        assertNotNull(Phone.command(canvas, "Pause"));
        Phone.waitFor("the clock running", () -> time() < 2700);

        final int x = game.myPlayer.getRefPixelX();
        key(Canvas.LEFT, true);
        // Holding LEFT must move the player more than 5 pixels left before the key is released.
        Phone.waitFor("the player moving left", () -> game.myPlayer.getRefPixelX() < x - 5);
        key(Canvas.LEFT, false);

        // Waits for a computer goal; play then restarts from the centre, with the ball there, the
        // player 19 pixels below and the computer player 19 pixels above.
        Phone.waitFor("a goal of the computer", () -> game.mySoccerGoalCom.myCurrentScore > 0 && game.myGoalSign.isShowing());
        int goals = game.mySoccerGoalCom.myCurrentScore;
        int centreX = SoccerField.getXCenterOfField(), centreY = SoccerField.getYCenterOfField();
        assertNear(centreX, centreY, game.myBall);
        assertNear(centreX, centreY + 19, game.myPlayer);
        assertNear(centreX, centreY - 19, game.myPlayerCom);
        assertEquals(0, game.mySoccerGoal.myCurrentScore);
        // Painting updates the top bar's score texts to the computer's goal count.
        canvas.paint(Image.createImage(canvas.getWidth(), canvas.getHeight()).getGraphics());
        assertEquals("Player:00 Com:0" + goals, MSCanvas.myTopBar.myCurrentScore + " " + MSCanvas.myTopBar.myCurrentScoreCom);

        // The match is paused with the ball at the player's feet and the kick key is read by the
        // game loop's own step, so that the computer player cannot take the ball in between.
        while (true)
        {
            key(Canvas.UP, true);
            Phone.waitFor("the player holding the ball", () -> game.myPlayer.myBall != null);
            key(Canvas.UP, false);
            Phone.press(canvas, "Pause");
            assertStopped();
            if (game.myPlayer.myBall != null)
                break;
            Phone.press(canvas, "Go");
        }
        key(Canvas.GAME_A, true);
        // checkKeys is called directly while paused, so the kick is read right away and leaves the
        // ball with no owner and in BEING_KICKED.
        canvas.checkKeys();
        key(Canvas.GAME_A, false);
        assertNull(game.myPlayer.myBall);
        assertSame(game.myPlayer, game.myBall.myLastOwner);
        assertNull(game.myBall.myCurrentOwner);
        assertEquals("BEING_KICKED", game.myBall.myState);
        Phone.press(canvas, "Go");
    }

    @Test
    public void test3PauseThenGoGoesOnFromWhereItStopped() throws Exception
    {
        Phone.press(canvas, "Pause");
        assertNotNull(Phone.command(canvas, "Go"));
        assertStopped();
        int time = time();
        Phone.press(canvas, "Go");
        assertGoesOnFrom(time);
    }

    @Test
    public void test4MenuPausesTheMatchThatPlayGameAndGoGoOnWith() throws Exception
    {
        // Menu returns to the same menu object and stops the clock.
        Phone.press(canvas, "Menu");
        assertSame(menu, Phone.waitForScreen(MenuList.class));
        assertStopped();
        int time = time(), score = game.mySoccerGoalCom.myCurrentScore;
        // Play Game brings back the same canvas with the clock where it stopped; Go then runs on
        // with the same layer manager and without resetting the score.
        Phone.select(menu, 0);
        assertSame(canvas, Phone.waitForScreen(MSCanvas.class));
        assertEquals(time, time());
        Phone.press(canvas, "Go");
        assertGoesOnFrom(time);
        assertSame(game, MSCanvas.myLayerManager);
        assertTrue(game.mySoccerGoalCom.myCurrentScore >= score);
        Phone.press(canvas, "Menu");
        Phone.waitForScreen(MenuList.class);
    }

    @Test
    public void test5InstructionsConfigurationAndHighScoresLeaveTheMenuAndMatchAsTheyAre() throws Exception
    {
        // Items 1 to 3 keep the menu on screen and the clock stopped.
        for (int item = 1; item <= 3; item++)
        {
            Phone.select(menu, item);
            assertSame(menu, Phone.current());
            assertStopped();
        }
    }

    @Test
    public void test6ExitStopsTheGameEndsTheAdSessionAndTheMIDlet() throws Exception
    {
        final MSGameThread thread = midlet.myThread;
        AdRecordStore settings = AdController.settings;
        // The record store field is read through reflection to check that Exit closed it.
        java.lang.reflect.Field store = AdRecordStore.class.getDeclaredField("store");
        store.setAccessible(true);
        Phone.press(menu, "Exit");
        // Exit must end the game thread, stop the ad session, drop the settings and end the
        // MIDlet.
        Phone.waitFor("the game thread ended", () -> !thread.isAlive());
        assertFalse(AdController.isRunning());
        assertNull(AdController.settings);
        try
        {
            ((RecordStore) store.get(settings)).getNumRecords();
            // Reached only if the store is still open, since a closed store throws
            // RecordStoreNotOpenException.
            fail("the record store is still open");
        }
        catch (RecordStoreNotOpenException e)
        {
        }
        assertTrue(MIDletBridge.getCurrentMIDlet() != midlet);
    }
}
