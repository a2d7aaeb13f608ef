/*
 * Completion callback shared by the loader, the image queue, the ad screens and the helper threads
 * to report success or failure.
 */
package unnamed;

public interface LoadListener
{
 	void finished (boolean success);
}
