/*
 * Checks the game objects' rules on their own. The class start brings up the MIDlet with no ad
 * server, waits for the network error, and builds the game objects on the canvas's layer manager.
 * Each test places objects by reference pixel and direction letter (L, R, F or B) and calls
 * advance directly, one tick at a time.
 */
package unnamed;

import javax.microedition.lcdui.Alert;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The rules that the match rests on, on the game objects that the MIDlet's canvas builds. */
public class GameRulesTest
{
    private static MSLayerManager game;
    private SoccerField field;
    private SoccerPlayer player;
    private SoccerPlayerCom com;
    private SoccerBall ball;

    @BeforeClass
    public static void buildTheGame() throws Exception
    {
        Phone.serve(null);
        Phone.start();
        Phone.waitForScreen(Alert.class);
        // The game objects are built directly on the canvas's layer manager.
        game = MSCanvas.myLayerManager;
        game.initGameObjects();
    }

    @Before
    public void objects()
    {
        field = game.myField;
        player = game.myPlayer;
        com = game.myPlayerCom;
        ball = game.myBall;
        // All tests move the same objects, so states and ball ownership left by one test are reset
        // before the next.
        player.setAsNormal();
        com.setAsNormal();
        ball.myCurrentOwner = ball.myLastOwner = null;
    }

    private static void place(AnimatedObject object, int x, int y, String direction)
    {
        object.setRefPixelPosition(x, y);
        object.myDirection = direction;
    }

    @Test
    public void theFieldStopsAnObjectOnlyAtTheBoundaryItMovesTowards()
    {
        // At x 4 moving L the player is at the boundary and a one-step left move keeps it at 4;
        // the same spot moving R is not at the boundary. On the right the boundary holds at
        // TOTAL_WIDTH - 13 but not one pixel further left, and the same pattern holds for F at the
        // top and B at the bottom.
        player.setPosition(4, 100);
        player.myDirection = "L";
        assertTrue(field.isObjectAtBoundary(player));
        player.moveTo(MSCanvas.LEFT, 1);
        assertEquals(4, player.getX());
        player.myDirection = "R";
        assertFalse(field.isObjectAtBoundary(player));
        player.setPosition(SoccerField.TOTAL_WIDTH - 13, 100);
        assertTrue(field.isObjectAtBoundary(player));
        player.setPosition(SoccerField.TOTAL_WIDTH - 14, 100);
        assertFalse(field.isObjectAtBoundary(player));
        player.setPosition(100, 4);
        player.myDirection = "F";
        assertTrue(field.isObjectAtBoundary(player));
        player.myDirection = "B";
        assertFalse(field.isObjectAtBoundary(player));
        player.setPosition(100, SoccerField.TOTAL_HEIGHT - 13);
        assertTrue(field.isObjectAtBoundary(player));
    }

    @Test
    public void aKickedBallTravelsFortyFourPixelsAndStopsOnTheTwentyFourthTick()
    {
        place(player, 40, 100, "R");
        place(ball, 50, 100, "");
        ball.moveTo(MSCanvas.RIGHT, 0);
        // The start point is read after the zero-step move to the right, so the 44 pixels are
        // measured from where the kick begins.
        int x = ball.getRefPixelX(), y = ball.getRefPixelY();
        ball.setAsKicked(player);
        player.myState = "KICKING";
        int ticks = 0;
        // Counts advances until the ball leaves BEING_KICKED: 24 of them carry it 44 pixels along
        // x with y unchanged, and the kicker's KICKING state is cleared to empty.
        while (ball.myState == "BEING_KICKED")
        {
            ball.advance();
            ticks++;
        }
        assertEquals(24, ticks);
        assertEquals(x + 44, ball.getRefPixelX());
        assertEquals(y, ball.getRefPixelY());
        assertEquals("", player.myState);
    }

    @Test
    public void aBallPastAGoalLineScoresForTheGoalItEnteredOnly()
    {
        int centre = SoccerField.getXCenterOfField();
        int home = game.mySoccerGoal.myCurrentScore, visit = game.mySoccerGoalCom.myCurrentScore;
        // At the centre, one pixel past the top line moving F and one past the bottom line moving
        // B each score once, one for each goal; at x 10, or still inside the field at y 5, nothing
        // scores.
        place(ball, centre, -1, "F");
        assertTrue(ball.isGoal(game.mySoccerGoal, game.mySoccerGoalCom));
        place(ball, centre, SoccerField.TOTAL_HEIGHT + 1, "B");
        assertTrue(ball.isGoal(game.mySoccerGoal, game.mySoccerGoalCom));
        place(ball, 10, -1, "F");
        assertFalse(ball.isGoal(game.mySoccerGoal, game.mySoccerGoalCom));
        place(ball, centre, 5, "F");
        assertFalse(ball.isGoal(game.mySoccerGoal, game.mySoccerGoalCom));
        assertEquals(home + 1, game.mySoccerGoal.myCurrentScore);
        assertEquals(visit + 1, game.mySoccerGoalCom.myCurrentScore);
    }

    @Test
    public void aPlayerCatchesTheBallItFacesTakesItFromTheOtherAndKicksIt()
    {
        // The ball is 9 pixels from the player at y 141; facing B the player does not catch it,
        // and facing F the player catches it and the ball is set to y 143.
        place(player, 90, 150, "B");
        place(ball, 90, 141, "");
        player.advance(ball);
        assertNull(player.myBall);

        player.myDirection = "F";
        player.advance(ball);
        assertSame(ball, player.myBall);
        assertSame(player, ball.myCurrentOwner);
        assertEquals(143, ball.getRefPixelY());

        place(com, 90, 133, "B");
        // With catchBallTimer at 0, the computer player facing B just above the ball takes it from
        // the player, who stays its last owner.
        com.catchBallTimer = 0;
        ((SoccerPlayer) com).advance(ball);
        assertSame(ball, com.myBall);
        assertNull(player.myBall);
        assertSame(player, ball.myLastOwner);

        // The kick sends the ball off with no owner, in the kicker's direction B.
        com.kickBall();
        assertNull(com.myBall);
        assertEquals("BEING_KICKED", ball.myState);
        assertEquals("B", ball.getDirection());
        assertNull(ball.myCurrentOwner);
    }

    @Test
    public void theComputerPlayerActsOnEverySecondTick()
    {
        place(player, 20, 200, "F");
        place(ball, 150, 100, "");
        place(com, 100, 100, "");
        com.moveTo(MSCanvas.RIGHT, 0);
        int x = com.getRefPixelX();
        com.lastMoveTimer = SoccerPlayerCom.INITIAL_LAST_MOVE_TIMER;
        int[] moved = new int[4];
        for (int tick = 0; tick < 4; tick++)
        {
            com.advance(ball, player);
            moved[tick] = com.getRefPixelX() - x;
        }
        // These are offsets from the start x after each tick, 0, 1, 1, 2, so the computer player
        // moves one pixel only on the second and fourth ticks.
        assertEquals("0 1 1 2", moved[0] + " " + moved[1] + " " + moved[2] + " " + moved[3]);
    }

    @Test
    public void theTopBarShowsMinutesAndSecondsAndTheClockDropsThreeEverySecondTick()
    {
        MSCanvas.MSTopBar bar = MSCanvas.myTopBar;
        // Seconds are shown as minutes and two-digit seconds: 2700 gives 45:00 and 65 gives 1:05.
        assertEquals("45:00", bar.formatTime(2700));
        assertEquals("1:05", bar.formatTime(65));
        assertEquals("0:00", bar.formatTime(0));
        MSCanvas.MSTopBar.CURRENT_TIME = 2700;
        // With the counter at 0 the clock stays put on the first call and drops by 3 on the second
        // and fourth calls: 2700, 2697, 2697, 2694.
        bar.INITIAL_COUNTER = 0;
        int[] times = new int[4];
        for (int tick = 0; tick < 4; tick++)
        {
            bar.getNewTime();
            times[tick] = MSCanvas.MSTopBar.CURRENT_TIME;
        }
        assertEquals("2700 2697 2697 2694", times[0] + " " + times[1] + " " + times[2] + " " + times[3]);
    }
}
