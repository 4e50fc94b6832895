/*
 * Draws a results picture centered on a white full-screen canvas and writes the units and two
 * fares at fixed offsets inside it. show makes this the current screen and stores the display and
 * the return screen. The fire key, or a tap on a set area, later uses these to go back, so show
 * must be called before any input arrives.
 */
package main;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ResultsScreen extends Canvas{

    public ResultsScreen(String units, String dayFare, String nightFare)
    {
        this.setFullScreenMode(true);
        this.units = units;
        this.dayFare = dayFare;
        this.nightFare = nightFare;
    }

    public final void show(Display myDisp, Displayable backPage)
    {
        myDisp.setCurrent(this);

        _myDisplay = myDisp;

        _backPage = backPage;

    }

    public final void paint(Graphics g)
    {
        g.setColor(0xffffff);
        g.fillRect(0,0,this.getWidth(),this.getHeight());

        Image resultsImg = null;

        try
        {
            // The image is loaded again on every repaint.
            resultsImg = Image.createImage("/images/results.png");
        }
        catch(java.io.IOException e){ }

        // The centering offsets are kept in fields because pointerReleased uses them to map a tap
        // into image coordinates. For example, a 240-pixel-wide screen and a 128-pixel-wide image
        // give imageX 56.
        imageX = (this.getWidth()-resultsImg.getWidth())/2;

        imageY = (this.getHeight()-resultsImg.getHeight())/2;

        g.drawImage(resultsImg,imageX,imageY,g.TOP | g.LEFT);   //Display results image

        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));

        g.setColor(0x000000);

        g.drawString(units,imageX+55, imageY+114, g.LEFT | g.BOTTOM);

        g.drawString(dayFare,imageX+55, imageY+156, g.LEFT | g.BOTTOM);

        g.drawString(nightFare,imageX+55, imageY+176, g.LEFT | g.BOTTOM);


    }

    public final void keyPressed(int keyCode)
    {
        int gameAction = this.getGameAction(keyCode);

        switch(gameAction)
        {
        case Canvas.FIRE:
            _myDisplay.setCurrent(_backPage);
            break;
        }
    }
    
    protected final void pointerReleased(int x, int y)
    {
        int pressX = x - imageX;

        int pressY = y - imageY;

        // The accepted area is 106 by 11 pixels, from 11 to 116 across and 181 to 191 down,
        // measured from the image's top-left corner.
        if(pressX >= 11 && pressX <= 116 && pressY >= 181 && pressY <= 191)
            keyPressed(getKeyCode(Canvas.FIRE));

    }

    private int imageX;
    private int imageY;
    private String units;
    private String dayFare;
    private String nightFare;
    private Display _myDisplay;
    private Displayable _backPage;

}
