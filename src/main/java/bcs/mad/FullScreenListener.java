package bcs.mad;

/**
 * Told when a full-screen ad has ended.
 */
public interface FullScreenListener
{
    void finishedFullScreen();
}
