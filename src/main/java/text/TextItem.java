/*
 * Holds one styled line for TextPager: the text, font, foreground and background colors, and
 * centering. The defaults are the small plain system font, black on white, left-aligned. copy
 * duplicates the styling, so pieces split or wrapped from a line keep its look.
 */
package text;

import javax.microedition.lcdui.Font;

/**
 * 
 * a line for TextPager
 */
public final class TextItem
{
    // members
    public String text;
    public Font font;
    public int color;
    public int backgroundColor;
    public boolean centered;
    
    // constructors
    public TextItem(String text)
    {
        this.text = text;
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        color = 0x0;
        // TextPager paints a background band only when this differs from white.
        backgroundColor = 0xffffff;
        centered = false;
    }

    public final TextItem copy()
    {
        TextItem clone = new TextItem(text);
        clone.font = font;
        clone.color = color;
        clone.backgroundColor = backgroundColor;
        clone.centered = centered;
        return clone;
    }
}
