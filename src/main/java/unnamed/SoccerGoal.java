package unnamed;

import javax.microedition.lcdui.game.Sprite;

public class SoccerGoal
// The constructor of this class receive where to place the goal and the kind of
// goal. Goal for the player or goal for the smart phone.
extends AnimatedObject
{
    static int WIDTH = 21;
    static int HEIGHT = 7;
    /**
     * One frame, index 0.
     */
    static int FRAME_SEQUENCE[] = new int[1];

    int myCurrentScore = 0;

    String myType;
    int myRefPixelY;
    /**
     * 21/2 + 1 = 11, the horizontal reference pixel.
     */
    int myRefPixelX = (WIDTH/2) + 1;

    public SoccerGoal(int initialX, int initialY, String theType)
    throws Exception
    {
        super(initialX,initialY, MSCanvas.myGoalPic, WIDTH, HEIGHT, FRAME_SEQUENCE);

        // Types are compared with ==, so callers must pass the literals. Any other type leaves the
        // reference pixel at y 0 with no transform.
        if (theType == "HOME")
        {
            // HOME ignores the given y and always sits at y 5, flipped, with its reference pixel
            // on the top edge.
            initialY = 5;
            myRefPixelY = 0;
            setTransform(Sprite.TRANS_MIRROR_ROT180);
        }else if (theType == "VISIT")
        {
            myRefPixelY = HEIGHT;
        }
        defineReferencePixel( myRefPixelX, myRefPixelY);
        setRefPixelPosition(initialX, initialY);
        System.out.println("Soccer Goal loaded ok");
    }

    public void advance()
{

}
}
