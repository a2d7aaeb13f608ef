package unnamed;

import bcs.mad.DestroyListener;
import bcs.mad.FullScreenListener;
import bcs.mad.Mad;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class MobileSoccer
extends MIDlet
implements Runnable, DestroyListener, FullScreenListener

//*************************************************************************************
//*                                                                                   *
//* Class: MobileSoccer                                                                    *
//*                                                                                   *
//* Description: This is the main Mobile Soccer class. This is a MIDlet that always   *
//*              represents the whole system and it takes over all the events given   *
//*              to the game. It moves the flow back and forward between the Menu     *
//*              and the running Mobile Soccer Game (it can be paused if necessary).       *
//*              It is responsible for the system and the canvas initialization at    *
//*              the beginning of the game, under the context of the application      *
//*              execution environment, and under the context of the MIDP 1.0/2.x.    *
//*                                                                                   *
//*************************************************************************************
{

    static final String    APP_ID = "YOUR_APP_ID";
    static Mad               myMad;

    /**
     * Field order matters: the thread is built with myCanvas, so the canvas must be created first.
     */
    MSCanvas myCanvas = new MSCanvas(this);
    MSGameThread myThread = new MSGameThread(myCanvas);

    static int gameRunNumber = 0;

    private static MenuList menuList;

    public MobileSoccer()
//    Create the Mobile Soccer's canvas and the Mobile Soccer's Game Loop Thread.
    {

    }
    public void startApp() throws javax.microedition.midlet.MIDletStateChangeException
//    This is called each time the Application Execution Environment needs to show the Game.
//    On the first call the menu is built and the ad framework is initialized; on later
//    calls the Displayable that was already set is shown again.

    {
        Displayable actualDisplayable = Display.getDisplay(this).getCurrent();

//    If the Display has a Displayable set then we suppose that the call to this method is
//    from the canvas side and so we're going from canvas to canvas.
//
//    If not, we construct the menu and set it to the Display.

        if (actualDisplayable == null)
        {
            // The Mad is created on the first call only; a resume keeps the one that init started.
            myMad              = new Mad();
            menuList = new MenuList(this);
            Display.getDisplay(this).setCurrent(menuList);

            // Only if init succeeds is the canvas made current and a full-screen ad shown with the
            // menu; otherwise the menu stays on screen.
            if (myMad.init(this, APP_ID, this, this) == true)
            {
                System.out.println("MAD INIT SUCCESSFULL!!");

                Display.getDisplay(this).setCurrent(myCanvas);
                System.out.println("CANVAS VISIBLE!!");

                myMad.doMadFullScreen(menuList);
                System.out.println("ADDS DISPLAYED!!");
            }
        }else
        {
            // On resume the same Displayable is shown again, so a paused game returns to the
            // canvas.
            Display.getDisplay(this).setCurrent(actualDisplayable);
        }
 };
    public void destroyApp(boolean unconditional) throws javax.microedition.midlet.MIDletStateChangeException
//***********************************************************************************************
//*                                                                                             *
//* Method: destroyApp                                                                          *
//*                                                                                             *
//* Description: Stops the Game Thread, shuts down the ad framework and releases the thread     *
//*              and the canvas. The "unconditional" argument is not used.                      *
//*                                                                                             *
//***********************************************************************************************

    {
        // The stop request goes to the MSGameThread class rather than to myThread.
        MSGameThread.requestStop();
        // myMad is nulled afterwards, so this method may run only once after startApp; a second
        // call throws.
        this.myMad.destroy();
        this.myMad = null;

        // After this, pauseApp, userAction_NewGame and userAction_Continue must not run, since
        // they use these fields.
        myThread = null;
        myCanvas = null;
        System.gc();

 };
    public void pauseApp()
//***********************************************************************************************
//*                                                                                             *
//* Method: pauseApp                                                                            *
//*                                                                                             *
//* Description: This is called when the Hardware Handset has to be able to reclaim resources   *
//*              for system purposes, like a received call, when it requests to pause this      *
//*              application.                                                                   *
//*                                                                                             *
//***********************************************************************************************
    {
        // Requires myThread and myCanvas, so it must not follow destroyApp.
        myThread.pause();
        myCanvas.setStatePaused();
 }

    /**
     * Only rebuilds the menu; the new list is not made current.
     */
    public void run()
    {
//    Builds the menu.
        this.menuList = new MenuList(MobileSoccer.this);

    }

    void userAction_Continue()
    {
        this.myThread.go();
 }

    /**
     * gameRunNumber is static and only rises on the first call, so it is 0 or 1. The first run
     * pauses the canvas and makes it its own listener; later runs either replace myThread with a
     * fresh thread or only restore the listener.
     */
    void userAction_NewGame()
    {
        Display.getDisplay(this).setCurrent(myCanvas);
        if (gameRunNumber != 0)
        {
            if (MSGameThread.bolShouldPause == false)
            {
                myThread = new MSGameThread(myCanvas);

                myCanvas.setStatePaused();
            }else
            {
                myCanvas.setCommandListener(myCanvas);
            }
        }else
        {
            myCanvas.setStatePaused();
            gameRunNumber++;
            myCanvas.setCommandListener(myCanvas);
        }
    }

    void userAction_HighScore()
    {

 }

    void userAction_Instructions()
    {

 }

    void userAction_Configuration()
    {

 }

    /**
     * If destroyApp throws, notifyDestroyed is skipped and the exception is dropped.
     */
    void userAction_Quit()
    {
        try
        {
            destroyApp(false);
            this.notifyDestroyed();
        }catch (MIDletStateChangeException e) {};
    }

    /**
     * The game is paused before leaving it. The menu then takes back command handling, since
     * setCommandListener replaces any earlier listener.
     */
    void menu_BackToMenuFromGame()
{
        pauseApp();
        this.menuList.restoreMenu();
        Display.getDisplay(this).setCurrent(menuList);
        menuList.setCommandListener(menuList);
}

    /**
     * Called through FullScreenListener once the full-screen ad ends.
     */
    public void finishedFullScreen()
    {
        //This is a good place to send statistics
        myMad.sendStatistics();
    }
//*************************************************************************************
}
