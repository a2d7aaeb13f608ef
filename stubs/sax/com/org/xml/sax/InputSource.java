/*
 * Replacement for the phone platform's SAX API (outside code that is not to be had here):
 * only the members that the project calls. Parsing is handed on to the JDK's own SAX parser.
 */
package com.org.xml.sax;

import java.io.InputStream;

/** A byte stream to parse; encoding, when set, overrides the one the document declares. */
public class InputSource
{
    public String encoding;
    final InputStream byteStream;

    public InputSource(InputStream byteStream)
    {
        this.byteStream = byteStream;
    }

    /** The same source as the JDK's parser takes it. */
    public org.xml.sax.InputSource toJdk()
    {
        org.xml.sax.InputSource source = new org.xml.sax.InputSource(byteStream);
        source.setEncoding(encoding);
        return source;
    }
}
