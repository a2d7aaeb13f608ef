package unnamed;

import java.io.InputStream;

/**
 * Takes the body of a fetched resource; count is its length, or -1 when unknown.
 */
public interface RequestPayload
{
    void load (InputStream data, long count);
}
