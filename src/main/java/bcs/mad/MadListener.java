package bcs.mad;

/**
 * Told by the ad session when the ads have loaded, when a full-screen ad has ended and when the
 * network has gone idle.
 */
public interface MadListener
{
    void finishedLoad (String uid);

    void finishedFullScreen();

    void finishedNetwork();
}
