/*
 * Replacement for the phone platform's XML parser API (outside code that is not to be had here):
 * only the members that the project calls. Parsing is handed on to the JDK's own SAX parser.
 */
package com.javax.xml.parsers;

import com.org.xml.sax.SAXException;

public class SAXParserFactory
{
    public static SAXParserFactory newInstance()
    {
        return new SAXParserFactory();
    }

    public SAXParser newSAXParser() throws SAXException
    {
        try
        {
            return new SAXParser(javax.xml.parsers.SAXParserFactory.newInstance().newSAXParser());
        }
        catch (Exception e)
        {
            throw new SAXException(e.toString());
        }
    }
}
