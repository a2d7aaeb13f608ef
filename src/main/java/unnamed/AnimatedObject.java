/*
 * Animated sprite base for objects on the soccer field. moveTo turns the sprite to face one of
 * four directions, steps it, scrolls the shared camera in MSLayerManager when the object is
 * camera-followed, and advances the animation frame. Movement is refused while the goal sign
 * shows. For boundary-respecting objects it is also refused when the SoccerField container reports
 * the object at its edge, so setContainer must come before moving such an object. The other
 * methods compare reference-pixel positions with another object, where a smaller y counts as
 * further forward (up the screen).
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class AnimatedObject extends Sprite
{
    
    /**
     * When false, canMove skips the container boundary check, so the object may leave the field
     * and the container is never consulted.
     */
    boolean needsToRespectBoundary=true;
    /**
     * Only objects with this set scroll the view window in followCamera.
     */
    boolean needsToBeFollowedByCamera=false;
    boolean needsToBounce=false;
    
    SoccerField myContainer;
    /**
     * Holds the last direction asked for, even when the move was refused; it stays empty until the
     * first moveTo. getDirection and isGoingTo read it.
     */
    String myDirection="";
    
    //Positional constants
    public static String [] possibleDIrections={"F","B","L","R"};
    
    int myBoundary;
    
    
    int mySpeed=1;
    
    public AnimatedObject(int myX, int myY,Image myImage,int myWhidth, int myHeight,int [] initialFrameset) 
    {
        super(myImage, myWhidth, myHeight);
        this.setFrameSequence(initialFrameset);
        // The reference pixel sits just past the centre, e.g. a 16x16 frame puts it at (9,9).
        // Every position test below compares these pixels, not top-left corners.
        this.defineReferencePixel(myWhidth/2+1, myHeight/2+1);
        this.setRefPixelPosition(myX, myY);
    }
    
    /**
     * Directions are matched by reference against the MSCanvas constants, so a string with the
     * same letters but another identity matches no branch and only the frame advances.
     */
    public void moveTo(String myNewDirection,int myStep) 
    {
        //Gets the direction
        myDirection=myNewDirection;
       
        // The heading is recorded before this check, so a blocked object keeps the new direction
        // while its transform and frame stay unchanged.
        if(!canMove())
        {
            return;
        }
        
        if(myDirection== MSCanvas.FORWARD)
        {        
            // Forward is up the screen (negative y) with the image untransformed; the camera
            // follows with the same step.
            this.setTransform(Sprite.TRANS_NONE);
            this.move(0, -myStep);
            this.followCamera(MSCanvas.FORWARD, myStep);
            
        }
        else if(myDirection== MSCanvas.BACK)
        {   
            this.setTransform(Sprite.TRANS_MIRROR_ROT180);
            this.move(0, myStep);
            this.followCamera(MSCanvas.BACK, myStep);
        }
        else if(myDirection== MSCanvas.LEFT)
        {
            this.setTransform(Sprite.TRANS_ROT270);
            this.move(-myStep, 0);
            this.followCamera(MSCanvas.LEFT, myStep);
        }
        else if(myDirection== MSCanvas.RIGHT)
        {
            this.setTransform(Sprite.TRANS_ROT90);
            this.move(myStep, 0);
            this.followCamera(MSCanvas.RIGHT, myStep);
        }
                
        this.nextFrame();
    }
    
    public boolean canMove() 
    {
        // A showing goal sign freezes every AnimatedObject, because this check comes before the
        // boundary flag.
        if(MSCanvas.myLayerManager.myGoalSign.isShowing())
        {
            return false;
        }
        if(!needsToRespectBoundary)
        {
            return true;
        }
        
        if(myContainer.isObjectAtBoundary(this)==true)
        {
            return false;
        }
       
        return true;
    }

    public String getDirection() 
    {
        return this.myDirection;
    }

    public void setContainer(SoccerField myTiledLayer) 
    {
        myContainer=myTiledLayer;
    }

    /**
     * Counts the objects as lined up when their reference pixels are within half the wider
     * sprite's width plus one horizontally; e.g. widths 16 and 24 give a limit of 13, so an x gap
     * of 13 counts and 14 doesn't.
     */
    public boolean isInfront(AnimatedObject otherObject) 
    {
        
        AnimatedObject widhtRefference;
        if(otherObject.getWidth()>this.getWidth())
        {
            widhtRefference=otherObject;
        }
        else
        {
            widhtRefference=this;
        }
        
        if(this.getXDistance(otherObject)<=(widhtRefference.getWidth()/2+1))
        {
            return true;
        }
        return false;
        
    }

    public int getYDistance(AnimatedObject theObject) 
    {
        return Math.abs(this.getRefPixelY()-theObject.getRefPixelY());
    }
    public int getXDistance(AnimatedObject theObject) 
    {
        return Math.abs(this.getRefPixelX()-theObject.getRefPixelX());
    }
    
    /**
     * Only forward and back headings are judged: forward needs the other object higher (smaller
     * y), back needs it lower. A left, right or empty heading gives false.
     */
    public boolean isGoingTo(AnimatedObject theObject) 
    {        
        if(this.getDirection()==MSCanvas.FORWARD)
        {
            if(theObject.getRefPixelY()<this.getRefPixelY())
            {
                return true;
            }
            return false;
        }
        else if(this.getDirection()==MSCanvas.BACK)
        {
            if(theObject.getRefPixelY()>this.getRefPixelY())
            {
                return true;
            }
            return false;            
        }
        
        
        return false;
    }

    public boolean isAtLeftOf(AnimatedObject theObject) 
    {
        if(this.getRefPixelX()<theObject.getRefPixelX())
        {
            return true;
        }
        return false;
    }

    public boolean isAtRightOf(AnimatedObject theObject) 
    {
        if(this.getRefPixelX()>theObject.getRefPixelX())
        {
            return true;
        }
        return false;
    }

    public boolean isInFrontOf(AnimatedObject theObject) 
    {
        if(this.getRefPixelY()<theObject.getRefPixelY())
        {
            return true;
        }
        return false;
    }

    /**
     * Both reference-pixel coordinates must match exactly; a one-pixel offset gives false.
     */
    public boolean isOver(AnimatedObject theObject) 
    {
        if ((this.getRefPixelY() ==  theObject.getRefPixelY())  
           && (this.getRefPixelX() == theObject.getRefPixelX())  )
        {
            return true;
        }
        return false;
    }

    public boolean isAtBackOf(AnimatedObject theObject) 
    {
        if(this.getRefPixelY()>theObject.getRefPixelY())
        {
            return true;
        }
        return false;
    }
    
    /**
     * Scrolls by the same step only when the object has passed the screen centre in its direction
     * of travel and the view window hasn't reached its limit: 0 at top and left, cameraBottomLimit
     * and cameraRightLimit at bottom and right. E.g. moving forward with the window top at 40 and
     * the object at y 100, above a centre of 120, the top becomes 40 minus the step.
     */
    public void followCamera(String theDirection,int theStep) 
    {
        if(!needsToBeFollowedByCamera)
        {
            return;
        }
        
        if(theDirection==MSCanvas.FORWARD)
        {                               
            if( MSLayerManager.intCurrentLeftY>0 &&
                    this.getRefPixelY() < MSLayerManager.getYCenterOfScreen())
            {
                MSLayerManager.intCurrentLeftY-=theStep;
            }        
        }
        
        else if(theDirection==MSCanvas.BACK)
        {                        
            if( MSLayerManager.intCurrentLeftY<MSLayerManager.cameraBottomLimit &&
                    this.getRefPixelY() > MSLayerManager.getYCenterOfScreen())
            {
                MSLayerManager.intCurrentLeftY+=theStep;
            }
        }
        
        else if(theDirection==MSCanvas.RIGHT)
        {                       
            if( MSLayerManager.intCurrentLeftX<MSLayerManager.cameraRightLimit &&
                    this.getRefPixelX() > MSLayerManager.getXCenterOfScreen())
            {
                MSLayerManager.intCurrentLeftX+=theStep;           
            }
        }
        
        else if(theDirection==MSCanvas.LEFT)
        {                        
            if( MSLayerManager.intCurrentLeftX>0 &&
                    this.getRefPixelX() < MSLayerManager.getXCenterOfScreen())
            {
                MSLayerManager.intCurrentLeftX-=theStep;
            }
        }
    }

    /**
     * True when the middle object's x lies strictly between this object's and the other's, in
     * either order; x values 10, 20, 30 or 30, 20, 10 give true, and any tie gives false.
     */
    public boolean isBetweenX(AnimatedObject theObjectBetween, AnimatedObject theOtherObject) 
    {
        if((this.getRefPixelX()<theObjectBetween.getRefPixelX()) &&
                (theObjectBetween.getRefPixelX()<theOtherObject.getRefPixelX()) ||
                (this.getRefPixelX()>theObjectBetween.getRefPixelX()) &&
                (theObjectBetween.getRefPixelX()>theOtherObject.getRefPixelX()))
        {
            return true;
        }
        return false;
    }
    
    /**
     * Same strict two-way ordering test, on y.
     */
    public boolean isBetweenY(AnimatedObject theObjectBetween, AnimatedObject theOtherObject) 
    {
        if((this.getRefPixelY()<theObjectBetween.getRefPixelY()) &&
                (theObjectBetween.getRefPixelY()<theOtherObject.getRefPixelY()) ||
                (this.getRefPixelY()>theObjectBetween.getRefPixelY()) &&
                (theObjectBetween.getRefPixelY()>theOtherObject.getRefPixelY()))
        {
            return true;
        }
        return false;
    }
}
