/*
 * Replacement for the phone platform's SAX API (outside code that is not to be had here):
 * only the members that the project calls. Parsing is handed on to the JDK's own SAX parser.
 */
package com.org.xml.sax;

/** The attributes of one start tag. */
public interface Attributes
{
    /** The value of the attribute with this name, or null if the tag has none. */
    String getValue(String name);
}
