package unnamed;

public class SoccerBall
// The Soccer Ball will move according at the last player direction and with a
// reducing speed. When the move ends, the last owner is set back to normal.
// The frames left to move at the current speed are called pow and the frames
// left to move at the slowest speed are the inercy.
// Reaching the goal means calling the reset stuff, which also places the ball
// back at the center of the field.
extends AnimatedObject
{

    /**
     * advance compares this with ==, so only the string literals used here may be assigned.
     */
    String         myState = "";
    int              myPow = 0;
    int           myInercy = 0;

    SoccerPlayer myLastOwner;
    SoccerPlayer myCurrentOwner;

    static int KICK_RANGE = 30;

    static int FIELD_OFFSET_Y = 0;

    static int INITIAL_POW = 8;
    static int INITIAL_INERCY = 16;

    static int WIDTH = 9;
    static int HEIGHT = 9;

    static int playerShift = 7;

    int currentXShift;
    int currentYShift;

    static int FRAME_SEQUENCE[] =
    {
        0,0,0,0,0,1,1,1,1,1,2,2,2,2,2,2
    };
    public SoccerBall(int initialX, int initialY)
    throws Exception
    {
        super(initialX,initialY, MSCanvas.myBallPic, WIDTH, HEIGHT, FRAME_SEQUENCE);
        setRefPixelPosition(initialX, initialY);
        needsToRespectBoundary = false;
        needsToBeFollowedByCamera = true;
        System.out.println("Soccer ball loaded ok");
    }
    /**
     * The ball goes playerShift pixels ahead of the player. Example: a player facing "R" at
     * (50,40) puts the ball at (57,40). Any other direction keeps the previous shift.
     */
    public void setPosition(SoccerPlayer myPlayer)
{

        if (myPlayer.getDirection().equals("F"))
        {
            currentYShift = -1;
            currentXShift = 0;
        }
        if (myPlayer.getDirection().equals("B"))
        {
            currentYShift = 1;
            currentXShift = 0;
        }
        if (myPlayer.getDirection().equals("L"))
        {
            currentXShift = -1;
            currentYShift = 0;
        }
        if (myPlayer.getDirection().equals("R"))
        {
            currentXShift = 1;
            currentYShift = 0;
        }
        this.moveTo(myPlayer.getDirection(),0);
        this.setRefPixelPosition(myPlayer.getRefPixelX() + currentXShift*playerShift,
        myPlayer.getRefPixelY() + currentYShift*playerShift);

        myCurrentOwner = myPlayer;
        myState = "";
}
    public void setAsKicked(SoccerPlayer myPlayer)
{
        myState = "BEING_KICKED";
        myLastOwner = myPlayer;
        myCurrentOwner = null;
        myPow = INITIAL_POW;
        myInercy = INITIAL_INERCY;
        super.myDirection = myPlayer.getDirection();
}
    public void advance()
{
//    We will use a different kind of movement.
//    If the ball is being kicked we are going to do something.
        if (myState == "BEING_KICKED")
{
        this.nextFrame();
        // Starting from 8 and 16, the ball moves 7,6,5,4,3,2,1, then 1 for sixteen more frames.
        // That is 23 frames in all; it stops on the 24th.
        if ((myInercy > 0) && (myPow > 0))
        {
            if(myPow-- == 1)
{
                myInercy--;
                myPow = 1;
}
            moveTo(super.myDirection, myPow);
        }else
{
            myState = "";
            // Only myPow is reset here; setAsKicked resets both counters on the next kick.
            myPow = INITIAL_POW;
            // Only setAsKicked enters BEING_KICKED and it also sets myLastOwner, so this cannot be
            // null here.
            myLastOwner.setAsNormal();
}
}
}
     /**
      * Each true result adds a point. Reset the ball after a goal, or it stays beyond the edge and
      * scores again on the next call.
      */
     public boolean isGoal(SoccerGoal playerGoal, SoccerGoal comGoal)
{
        // Above the field top the player's goal is checked, below its bottom the computer's; the
        // goal that is entered gets the point.
        if (getRefPixelY() < 0)
        {
            if (isInfront(playerGoal))
            {
                System.out.println("com goal");
                playerGoal.myCurrentScore++;
                return true;
            }
        }else if (getRefPixelY()>SoccerField.TOTAL_HEIGHT)
        {
            if (isInfront(comGoal))
            {
                System.out.println("player goal");
                comGoal.myCurrentScore++;
                return true;
            }
        }
        return false;
}
     public void resetAfterGoal()
{
        myPow = INITIAL_POW;
        myInercy = 0;
        myState = "";
        super.myDirection = "";
        if (myLastOwner != null)
        {
            myLastOwner.setAsNormal();
        }
        if (myCurrentOwner != null)
        {
            myCurrentOwner.setAsNormal();
        }
        setBallAtCenter();
}
     public void setBallAtCenter()
{
        this.setRefPixelPosition(SoccerField.getXCenterOfField(),
                                 SoccerField.getYCenterOfField() + FIELD_OFFSET_Y);
}
}
