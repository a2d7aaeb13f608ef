/*
 * Replacement for the phone platform's SAX API (outside code that is not to be had here):
 * only the members that the project calls. Parsing is handed on to the JDK's own SAX parser.
 */
package com.org.xml.sax;

/** A JDK SAX exception, so that it passes through the JDK's parser unchanged. */
public class SAXException extends org.xml.sax.SAXException
{
    public SAXException(String message)
    {
        super(message);
    }
}
