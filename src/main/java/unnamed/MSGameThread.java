/*
 * Game loop thread. run clears stale key presses and both flags, then calls checkKeys and advance
 * on the canvas on each pass while not paused, until requestStop sets the stop flag. The first go
 * starts the thread, and later calls toggle pause. The flags are static and volatile, so changes
 * made by other threads reach the loop.
 */
package unnamed;

public class MSGameThread  extends Thread
{
    static volatile boolean bolShouldPause;
    static volatile boolean bolShouldStop;
    boolean bolAlreadyStarted;
    MSCanvas myCanvas;
    
    MSGameThread(MSCanvas canvas) 
    {
        myCanvas = canvas;
    }
    void go() 
    {
        if (!bolAlreadyStarted) 
        {
            bolAlreadyStarted = true;
            start();
        } 
        else 
        {
            bolShouldPause = !bolShouldPause;
        }
    }
    
    void pause() 
    {
        bolShouldPause = true;
    }
    
    static void requestStop() 
    {
        bolShouldStop = true;
    }

    public void run() 
    {
        myCanvas.flushKeys();
        
        bolShouldStop = false;
        bolShouldPause = false;
        
        while (!bolShouldStop) 
        {
            if (!bolShouldPause) 
            {
                myCanvas.checkKeys();
                myCanvas.advance();
            }
        }
    }    
}
