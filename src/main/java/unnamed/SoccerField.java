package unnamed;

import javax.microedition.lcdui.game.TiledLayer;

public class SoccerField
//    The Soccer Field is a huge picture that contains the whole place where
//    the game will happen
extends TiledLayer
{
//    Dimensions of the Soccer Field.
    static int TILE_WIDTH = 10;
    static int TILE_HEIGHT = 10;
    static int COLUMNS = 18;
    static int ROWS = 24;

    static int myBoundaryFL = 5;
    static int myBoundaryRB = 14;

    /**
     * Java starts these at 0. The center and the right and bottom bounds read them, so they must
     * be set before use.
     */
    static int TOTAL_WIDTH;
    static int TOTAL_HEIGHT;

    public SoccerField()
    throws Exception
    {
        super(COLUMNS,ROWS, MSCanvas.myFieldPic, TILE_WIDTH, TILE_HEIGHT);
        System.out.println("Soccer Field Image ok");
        setPosition(0,0);

//    This represents the position in the Tile Collection (Or which Tile of the
//    collection we are going to use.
        int TILE_COUNT = 0;
//    For all the possible positions in the TiledLayer, you can set on each cell
//    any of the tiles defined in the image.
        for (int thisRow = 0; thisRow < ROWS; thisRow++)
        {
            for (int thisColumn = 0; thisColumn < COLUMNS; thisColumn++)
            {
                // Tile indices start at 1 in TiledLayer (0 means empty). Each of the 18×24 = 432
                // cells gets its own tile, so the image must hold at least 432 tiles of 10×10.
                TILE_COUNT++;
                setCell(thisColumn, thisRow, TILE_COUNT);

            }
        }

        System.out.println("Soccer Field loaded ok");

    }
    public boolean isObjectAtBoundary(AnimatedObject myAnimatedObject)
//    This method is used every game cycle to determine if the given Animated Object has
//    reached the bounds of the soccer field while still moving towards them.
//    It checks each of the four directions: the object may move to another side,
//    but it can't move ahead into the outer field.
    {
        // && binds tighter than ||, so each line is one position and direction pair. Directions
        // are compared with ==, so only literals match. Example: with TOTAL_WIDTH 180, moving "R"
        // with x over 166 counts as the bound.
        if ( (myAnimatedObject.getY() < myBoundaryFL)     && (myAnimatedObject.getDirection() == "F") ||
             (myAnimatedObject.getX() < myBoundaryFL)     && (myAnimatedObject.getDirection() == "L") ||
             (myAnimatedObject.getX() > TOTAL_WIDTH - myBoundaryRB) && (myAnimatedObject.getDirection() == "R") ||
             (myAnimatedObject.getY() > TOTAL_HEIGHT - myBoundaryRB) && (myAnimatedObject.getDirection() == "B")
             )
        {
            return true;
        }else
        {
            return false;
        }
    }
    static int getXCenterOfField()
{
        return(TOTAL_WIDTH / 2);
}
    static int getYCenterOfField()
{
        return(TOTAL_HEIGHT / 2);
}
}
