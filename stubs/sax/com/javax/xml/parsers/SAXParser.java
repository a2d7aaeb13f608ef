/*
 * Replacement for the phone platform's XML parser API (outside code that is not to be had here):
 * only the members that the project calls. Parsing is handed on to the JDK's own SAX parser.
 */
package com.javax.xml.parsers;

import com.org.xml.sax.InputSource;
import com.org.xml.sax.SAXException;
import com.org.xml.sax.helpers.DefaultHandler;

import java.io.IOException;

/** Parses a document and reports its events to a DefaultHandler, element names as written. */
public class SAXParser
{
    private final javax.xml.parsers.SAXParser parser;

    SAXParser(javax.xml.parsers.SAXParser parser)
    {
        this.parser = parser;
    }

    public void parse(InputSource source, final DefaultHandler handler) throws SAXException, IOException
    {
        try
        {
            parser.parse(source.toJdk(), new org.xml.sax.helpers.DefaultHandler()
            {
                public void startDocument() throws SAXException
                {
                    handler.startDocument();
                }

                public void endDocument() throws SAXException
                {
                    handler.endDocument();
                }

                public void startElement(String uri, String localName, String qName,
                                         final org.xml.sax.Attributes atts) throws SAXException
                {
                    handler.startElement(qName, new com.org.xml.sax.Attributes()
                    {
                        public String getValue(String name)
                        {
                            return atts.getValue(name);
                        }
                    });
                }

                public void endElement(String uri, String localName, String qName) throws SAXException
                {
                    handler.endElement(qName);
                }

                public void characters(char[] ch, int start, int length) throws SAXException
                {
                    handler.characters(ch, start, length);
                }
            });
        }
        catch (SAXException e)
        {
            throw e;
        }
        catch (org.xml.sax.SAXException e)
        {
            throw new SAXException(e.getMessage());
        }
    }
}
