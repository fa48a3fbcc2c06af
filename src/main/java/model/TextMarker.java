/*
 * Mutable holder pairing a text value with one delimiter character.
 */
package model;

public class TextMarker
{
    public String text;
    
    // 分隔符,默认为\0
    public char delimiter = '\0';


}
