/*
 * Game screen and per-tick work. The constructor loads the sprite images, measures the display,
 * and builds a top bar plus an MSLayerManager covering the area below it, keeping them in static
 * fields used across the game. Each pass of the game thread calls checkKeys, which forwards held
 * keys to the layer manager, then advance, which ticks the clock, repaints and flushes, steps the
 * game state and waits briefly. The Menu, Pause and Go commands switch between running and paused,
 * with full-screen mode on only while running. MSTopBar draws the clock and both scores;
 * MSGameOver counts down a game-over screen before stopping the thread and returning to the menu.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public class MSCanvas extends GameCanvas implements CommandListener
{
    
    static int CORNER_X=0;
    static int CORNER_Y=0;
    /**
     * Display size, read from the clip of the canvas graphics in the constructor.
     */
    static int DISP_WIDTH;
    static int DISP_HEIGHT;
    
    static Display myDisplay;
    static MobileSoccer myGame;
    
    static MSLayerManager myLayerManager;
    
    static Command theMenuCommand;
    static Command thePauseCommand;
    static Command theGoCommand;
    
    static MSTopBar myTopBar;
    
    //Movement directions
    static final String FORWARD="F";
    static final String BACK="B";
    static final String LEFT="L";
    static final String RIGHT="R";
    
    
    //Game images
    static Image myPlayerPic;
    static Image myFieldPic;
    static Image myPlayerComPic;
    static Image myBallPic;
    static Image myGoalSignPic;
    static Image myGoalPic;
    
    /**
     * Height kept for soft commands below the play area; at 0 the layer manager gets all the
     * height under the top bar.
     */
    static int DISPLAY_COMMANDS_HEIGHT=0;
    
    public MSCanvas(MobileSoccer midlet) 
    {
        // Passing false leaves normal key events delivered alongside the getKeyStates polling.
        super(false);
        
        myDisplay = Display.getDisplay(midlet);
        myGame=midlet;
        
        // All three commands share the EXIT type and priority 1, so commandAction tells them apart
        // only by identity. Go is shown first, and Pause is swapped in once the game runs.
        theMenuCommand=new Command("Menu",Command.EXIT,1);
        this.addCommand(theMenuCommand);

        thePauseCommand=new Command("Pause",Command.EXIT,1);
        theGoCommand=new Command("Go",Command.EXIT,1);
        this.addCommand(theGoCommand);
        
        
        try
        {
            myPlayerPic=Image.createImage("/gamepics/player1.png");
            myPlayerComPic=Image.createImage("/gamepics/player2.png");
            myFieldPic=Image.createImage("/gamepics/soccer_field.png");
            myBallPic=Image.createImage("/gamepics/ball.png");
            myGoalSignPic=Image.createImage("/gamepics/goal_sign.png");
            myGoalPic=Image.createImage("/gamepics/goal.png");
            
            DISP_WIDTH=this.getGraphics().getClipWidth();
            DISP_HEIGHT=this.getGraphics().getClipHeight();
            
            myTopBar= new MSTopBar(this.getGraphics());
            // The layer manager starts under the top bar, so its height is the display height
            // minus the bar and the command strip; e.g. a 176x208 display with a 14-pixel bar
            // gives 176x194.
            myLayerManager=new MSLayerManager(CORNER_X,CORNER_Y+myTopBar.HEIGHT,DISP_WIDTH,
                    DISP_HEIGHT-myTopBar.HEIGHT-DISPLAY_COMMANDS_HEIGHT);
        }
        catch (Exception e)
        {
            
        }        
        
        // The field's total size is its image size, and it is assigned before the view window is
        // centred on the field.
        SoccerField.TOTAL_HEIGHT=myFieldPic.getHeight();
        SoccerField.TOTAL_WIDTH=myFieldPic.getWidth();
               
        MSCanvas.myLayerManager.setScreenAtCenter();
        
        
                
     
    }
    
    public void paint(Graphics g) 
    {
        clearScreen(g);

        try 
        {
            // Fallback for when the constructor built no layer manager; this one covers the whole
            // display, including the top bar area.
            if (MSCanvas.myLayerManager == null) 
            {
                MSCanvas.myLayerManager = new MSLayerManager(CORNER_X, CORNER_Y, DISP_WIDTH, DISP_HEIGHT);
            }
            
            myTopBar.paint(g);
            myLayerManager.paint(g);
            
        } 
        catch (Exception e) 
        {
            errorMsg(g, e);
        }
        
    }
    
    void advance() 
    {
        
        // The order is clock, drawing, then game step, so each frame shows the state from before
        // this tick's update.
        myTopBar.getNewTime();
        
        try 
        {
            paint(getGraphics());
            flushGraphics();
        } 
        catch (Exception e) 
        {
            errorMsg(e);
        }
        
        try 
        {
            if (myLayerManager != null) 
            {
                myLayerManager.advance();
            }
        } 
        catch (Exception e) 
        {
            errorMsg(e);
        }
        
        // The 1 ms wait on this canvas's monitor gives other threads a short chance to run between
        // ticks.
        synchronized(this) 
        {
            try 
            {
                wait(1); 
            } 
            catch (Exception e) 
            {
            }
        }
    }
    
    public void checkKeys()
    {
        
        // Each key bit is tested on its own, so two held keys such as up and left both move the
        // player in the same tick.
        int gameAction=getKeyStates();
        
        if ((gameAction & LEFT_PRESSED) != 0)            
           MSCanvas.myLayerManager.MoveLeft();                 
        if ((gameAction & RIGHT_PRESSED) != 0)            
           MSCanvas.myLayerManager.MoveRight();
        if ((gameAction & DOWN_PRESSED) != 0)           
           MSCanvas.myLayerManager.MoveBack();
        if ((gameAction & UP_PRESSED) != 0)            
           MSCanvas.myLayerManager.MoveForward();
        if ((gameAction & GAME_A_PRESSED) != 0)            
           MSCanvas.myLayerManager.PlayerKick(); 
        
    }
    
    public void clearScreen(Graphics g)
    {
        
        g.setColor(0xDFF4E5);
        g.fillRect(CORNER_X,CORNER_Y,DISP_WIDTH,MSCanvas.DISP_HEIGHT);   
    }

    
    public void commandAction(Command c, Displayable d) 
    {
        
        // Menu pauses before returning to the menu, while Pause only pauses.
        if( c ==  theMenuCommand )     
        {
            myGame.pauseApp();
            myGame.menu_BackToMenuFromGame();
        }
        else  if( c ==  theGoCommand )
        {
            setStateRunning();
        }
        else if (c==thePauseCommand)
        {
            myGame.pauseApp();
        }
    }

    
    //CANVAS actions
    public void setStateRunning()
    {
        //STEPS TO RUN THE MID
        
        //1. Set the game canvas to be full screen
        this.setFullScreenMode(true);
                
        //2. Set new commands
        this.removeCommand(theGoCommand);
        this.addCommand(thePauseCommand);       
        
        //3. Resume the game
        myGame.userAction_Continue();
    }
    
    /**
     * Reverses the display-mode and command changes of setStateRunning without touching game
     * state.
     */
    public void setStatePaused()
    {      
        //1. Set the game canvas not full screen anymore
        this.setFullScreenMode(false);
        
        this.removeCommand(thePauseCommand);
        this.addCommand(theGoCommand);
                
    }
    
    
    void errorMsg(Exception e) 
    {
        errorMsg(getGraphics(), e);
        flushGraphics();
    }

    /**
     * Exceptions without a message are reported by class name alone.
     */
    void errorMsg(Graphics g, Exception e) 
    {   
        
        if (e.getMessage()==null)
        {
            
            errorMsg(g, e.getClass().getName());
            
        }
        else
        {
            errorMsg(g, e.getClass().getName()+":"+e.getMessage());
        }
    }

    /**
     * Only prints to standard output; nothing is drawn on g.
     */
    void errorMsg(Graphics g, String msg) 
    {
        System.out.println(msg);
    }
    
    /**
     * The game thread calls this once before its loop, so presses made earlier don't register as
     * moves.
     */
    void flushKeys()
    {
        //Reading the key states clears the latched key presses
        getKeyStates();

    }

    static class MSTopBar
    {
        int CORNER_X=0;
        int CORNER_Y=0;
        int WIDTH;
        int HEIGHT;
        
        /**
         * 45 minutes in seconds (2700), the clock value at kickoff.
         */
        int INITIAL_TIME=60*45; 
        int SECOND_DURATION=1;
        /**
         * With SECOND_DURATION at 1, getNewTime subtracts this on every second call, so the clock
         * drops 3 per two ticks.
         */
        int TIME_DECREMENT=3;
                
        int INITIAL_COUNTER=0;
        
        /**
         * Static, so the clock is shared, and each new top bar restarts it.
         */
        static int CURRENT_TIME;
  
        String myCurrentTime;
        String myCurrentScore;
        String myCurrentScoreCom;
        int headerOffset1;
        int headerOffset2;

        Font FONT_HEADER;
        int FONT_HEIGHT;
    
        public MSTopBar(Graphics g)
        {
            CURRENT_TIME=INITIAL_TIME;
            CORNER_X=g.getClipX();
            CORNER_Y=g.getClipY();
            WIDTH=g.getClipWidth();        
            
            FONT_HEADER=Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_SMALL);

            FONT_HEIGHT=FONT_HEADER.getHeight();
            // Two pixels over the font height leave room for the one-pixel top margin used when
            // drawing.
            HEIGHT=FONT_HEIGHT+2;
            
            // Widths of sample strings fix the x positions of the two score fields, so they don't
            // shift as digits change.
            headerOffset1=FONT_HEADER.stringWidth("Time: 00:00 ");
            headerOffset2=FONT_HEADER.stringWidth("Time: 00:00 Player:00 ");
        }
        
        /**
         * Pads single digits to two characters, e.g. 7 becomes "07" and 12 stays "12".
         */
        public String formatNumber(int score) 
        {          
            if(score<10)
            {
                return "0"+String.valueOf(score);
            }
            return String.valueOf(score);         
        }
        
        /**
         * Splits seconds into minutes and seconds, padding only the seconds; e.g. 2700 gives
         * "45:00" and 125 gives "2:05".
         */
        public String formatTime(int theTime) 
        {            
            myCurrentTime="";          
            int smallPart=theTime%60;
            int bigPart=theTime/60;  
            
            myCurrentTime+=bigPart+":";
            
            if((smallPart/10)<1)
            {
                myCurrentTime+="0";
            }
            
            myCurrentTime+=smallPart;
            
            return myCurrentTime;
        }
        
        public void paint(Graphics g)
        {
           
            myCurrentTime="Time: "+formatTime(CURRENT_TIME);
            
            // Scores read as 00 until the layer manager has created its goals.
            if(myLayerManager.mySoccerGoal!=null)
            {
                myCurrentScore="Player:"+formatNumber(myLayerManager.mySoccerGoal.myCurrentScore);
            }
            else
            {
             myCurrentScore="Player:00";   
            }
            
            if(myLayerManager.mySoccerGoalCom!=null)
            {
                myCurrentScoreCom="Com:"+formatNumber(myLayerManager.mySoccerGoalCom.myCurrentScore);
            }
            else
            {
             myCurrentScoreCom="Com:00";   
            }               
            
            g.setColor(0x000099);
            g.fillRect(CORNER_X,CORNER_Y,WIDTH,HEIGHT);
      
            
                     
            g.setColor(0xFFFFFF);
            g.setFont(FONT_HEADER);        
            
            g.drawString(myCurrentTime,2,1,Graphics.TOP|Graphics.LEFT);
            
            g.drawString(myCurrentScore,
                    2+headerOffset1,1,Graphics.TOP|Graphics.LEFT);
            
            g.drawString(myCurrentScoreCom,
                    2+headerOffset2,1,Graphics.TOP|Graphics.LEFT);
        }

        public void getNewTime() 
        {
            // The post-increment compares the old counter. The first call sees 0 and stores 1; the
            // second sees 1, takes TIME_DECREMENT off the clock and resets the counter to 0.
            if(INITIAL_COUNTER++==SECOND_DURATION)
            {
                CURRENT_TIME-=TIME_DECREMENT;
                INITIAL_COUNTER=0;
            }
        }

        public void displayGameOver() 
        {
            
        }
    }

    /**
     * All state is static, so every instance shares one flag, one countdown and one drawing area.
     */
    static class MSGameOver
    {
        private static boolean myDisplayGameOver=false; 
        private static int CORNER_X;
        private static int CORNER_Y;   
        private static int WIDTH;
        private static int HEIGHT;
        
        /**
         * Paint calls left before leaving the game-over screen; displayGameOver restores it to 30.
         */
        private static int GAME_OVER_DISPLAY_TIME=30;
        
        public static void displayGameOver()
        {
            GAME_OVER_DISPLAY_TIME=30;
            myDisplayGameOver=true;
        }
        
        public static void hideGameOver()
        {
            myDisplayGameOver=false;
        }

        public boolean isDisplayGameOver() 
        {
            return myDisplayGameOver;
        }

        public MSGameOver(Graphics g)
        {
            CORNER_X=g.getClipX();
            CORNER_Y=g.getClipY();
            WIDTH=g.getClipWidth();
            HEIGHT=g.getClipHeight();
        }

        public void paint(Graphics g)
        {
            if(isDisplayGameOver())
            {
                // The count is compared before it is decremented, so starting from 30 this fires
                // on the 32nd paint, when it reads -1. The screen is still cleared and drawn on
                // that paint.
                if(GAME_OVER_DISPLAY_TIME--<0)
                {
                    goToHigScores();
                    
                }
                clearScreen(g);
                displayGameoverText(g);
            }
        }

        private void clearScreen(Graphics g) 
        {
            
            g.setColor(0xDFF4E5);
            g.fillRect(CORNER_X,CORNER_Y,MSCanvas.DISP_WIDTH,MSCanvas.DISP_HEIGHT);
        }

        private void displayGameoverText(Graphics g) 
        {
            
        }

        /**
         * Ends the game loop through the shared stop flag, then shows the menu.
         */
        private void goToHigScores() 
        {
            MSGameThread.requestStop();
            myGame.menu_BackToMenuFromGame();
            
        }
    }
}
