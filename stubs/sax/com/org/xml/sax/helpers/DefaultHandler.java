/*
 * Replacement for the phone platform's SAX API (outside code that is not to be had here):
 * only the members that the project calls. Parsing is handed on to the JDK's own SAX parser.
 */
package com.org.xml.sax.helpers;

import com.org.xml.sax.Attributes;
import com.org.xml.sax.SAXException;

/** Receives the parse events; every method does nothing until overridden. */
public class DefaultHandler
{
    public void startDocument() throws SAXException
    {
    }

    public void endDocument() throws SAXException
    {
    }

    public void startElement(String name, Attributes atts) throws SAXException
    {
    }

    public void endElement(String name) throws SAXException
    {
    }

    public void characters(char[] ch, int start, int length) throws SAXException
    {
    }
}
