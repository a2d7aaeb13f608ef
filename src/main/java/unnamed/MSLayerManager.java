/*
 * Owns the playfield layers and the camera. The first paint creates the field, players, ball,
 * goals and goal sign. Each paint then sets the view window from the static left and top offsets,
 * which AnimatedObject.followCamera and setScreenAtCenter move. advance steps the goal sign, ball,
 * player and computer player in that order, and after a goal recentres the camera and resets the
 * ball and players. Move and kick calls from key input go to the human player.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.LayerManager;

public class MSLayerManager extends LayerManager
{    
    static int CANVAS_X;
    static int CANVAS_Y;
    static int DISP_WIDTH;
    static int DISP_HEIGHT; 
    
    
    SoccerPlayer myPlayer;
   
    SoccerPlayerCom myPlayerCom;
    SoccerField myField;
    SoccerBall myBall;
    SoccerGoalSign myGoalSign;
    SoccerGoal mySoccerGoal;
    SoccerGoal mySoccerGoalCom;
    
    /**
     * World coordinates of the view window's top-left corner, shared statically with the sprites
     * that scroll it.
     */
    static int intCurrentLeftX;
    static int intCurrentLeftY;
    
    static boolean gameObjectsInitialized=false;
     
    
    /**
     * Largest top and left offsets: field size minus view size, e.g. a 240-pixel-high field and a
     * 194-pixel view give 46.
     */
    static int cameraBottomLimit;
    static int cameraRightLimit;
     
    public MSLayerManager(int x, int y, int width, int height) throws Exception 
    {
        CANVAS_X=x;
        CANVAS_Y=y;
        DISP_WIDTH=width;
        DISP_HEIGHT=height; 
    }
     
    public void paint(Graphics g) throws Exception 
    {
        if (!gameObjectsInitialized) 
        {
            initGameObjects();
        }
        
        this.setViewWindow(intCurrentLeftX, intCurrentLeftY, DISP_WIDTH, DISP_HEIGHT); 
        this.paint(g, CANVAS_X, CANVAS_Y);       
    }
    void MoveLeft() 
    {
        myPlayer.moveLeft();
    }
    void MoveRight() 
    {
        myPlayer.moveRight();
    }

    void MoveBack()
    {
        myPlayer.moveBackwards();
    }        
    
    void MoveForward() 
    {
        myPlayer.moveForward();
    }
    
    void PlayerKick()
    {
        myPlayer.kickBall();
    }

    void advance()
    {
        
        // The goal sign is stepped before the early return, so its display can run out while the
        // rest of play stays frozen.
        myGoalSign.advance();
        
         if(this.isStillShowingGoal())
         {
             return;
         }        
        
        myBall.advance();
        myPlayer.advance(myBall);       
        myPlayerCom.advance(myBall, myPlayer);
        
        
        if(myBall.isGoal(mySoccerGoal,mySoccerGoalCom))
        {
            myGoalSign.goal();
            
            myBall.resetAfterGoal();

            this.setScreenAtCenter();
            myPlayerCom.setToCentralArea();
            myPlayer.setToCentralArea();

        }
        
        
        
    }

    void initGameObjects() throws Exception 
    {
       
      myField = new SoccerField();
      myPlayer =  new SoccerPlayer(0,0);
      myBall =  new SoccerBall(0,0);
      myPlayerCom=new SoccerPlayerCom(0,0);
      myGoalSign=new SoccerGoalSign(MSLayerManager.getXCenterOfScreen(),
              MSLayerManager.getYCenterOfScreen());
      mySoccerGoal=new SoccerGoal(SoccerField.getXCenterOfField(),0,"HOME");
      mySoccerGoalCom=new SoccerGoal(SoccerField.getXCenterOfField(),SoccerField.TOTAL_HEIGHT,"VISIT");
      
      myPlayer.setContainer(myField);
      myPlayerCom.setContainer(myField);
      myBall.setContainer(myField);
      mySoccerGoal.setContainer(myField);
      mySoccerGoalCom.setContainer(myField);
      
      myPlayer.setGoal(mySoccerGoal);
      myPlayerCom.setGoal(mySoccerGoalCom);
      
      myBall.setBallAtCenter();
      myPlayer.setToCentralArea();
      myPlayerCom.setToCentralArea();
      
      // LayerManager draws lower indexes on top, so the goal sign is topmost and the field,
      // appended last, is the backdrop.
      this.append(myGoalSign);
      this.append(myPlayer);
      this.append(myPlayerCom);
      this.append(mySoccerGoal);
      this.append(mySoccerGoalCom);
      this.append(myBall);
      this.append(myField);
             
      // These limits read SoccerField's totals, which the canvas constructor sets from the field
      // image.
      cameraBottomLimit=SoccerField.TOTAL_HEIGHT-DISP_HEIGHT;
      cameraRightLimit=SoccerField.TOTAL_WIDTH-DISP_WIDTH;
      
      gameObjectsInitialized=true;
      System.out.println("Game objects initialized OK");
    }    

    /**
     * World x of the view centre, e.g. a left edge of 40 and a width of 176 give 128.
     */
    static int getXCenterOfScreen()
    {
        return intCurrentLeftX+DISP_WIDTH/2;
    }
    
    static int getYCenterOfScreen()
    {
        return intCurrentLeftY+DISP_HEIGHT/2;
    }     

    public boolean isStillShowingGoal()
    {
        return myGoalSign.isShowing();
    }

    /**
     * Centres the view on the field and applies it at once; e.g. a field centre of 120 and a view
     * height of 194 give a top of 23.
     */
    public void setScreenAtCenter() 
    {
        intCurrentLeftX=SoccerField.getXCenterOfField()-DISP_WIDTH/2;
        intCurrentLeftY=SoccerField.getYCenterOfField()-DISP_HEIGHT/2;
        this.setViewWindow(intCurrentLeftX, intCurrentLeftY, DISP_WIDTH, DISP_HEIGHT); 
    }

    public void gameOver() 
    {
        MSCanvas.MSGameOver.displayGameOver();
    }
    
}
