package main;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ResultsScreen extends Canvas{

    /**
     * The three strings are drawn as given, so none may be null when paint runs.
     */
    public ResultsScreen(String meterCode, String meterNumber, String licenseNumber)
    {
        this.setFullScreenMode(true);
        meter1 = meterCode;
        meter2 = meterNumber;
        meter3 = licenseNumber;
    }

    /**
     * Must be called before any key or pointer input, since keyPressed uses the stored display and
     * back page.
     */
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
            // Reloaded on every repaint.
            resultsImg = Image.createImage("/images/results.png");
        }
        catch(java.io.IOException e){ }

        // The image is centred, and the text positions and touch area are offsets from its
        // top-left corner.
        cnvsX = (this.getWidth()-resultsImg.getWidth())/2;

        cnvsY = (this.getHeight()-resultsImg.getHeight())/2;

        g.drawImage(resultsImg,cnvsX,cnvsY,g.TOP | g.LEFT);   //Display results image

        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));

        g.setColor(0x000000);

        g.drawString(meter1,cnvsX+55, cnvsY+114, g.LEFT | g.BOTTOM);

        g.drawString(meter2,cnvsX+55, cnvsY+156, g.LEFT | g.BOTTOM);

        g.drawString(meter3,cnvsX+55, cnvsY+176, g.LEFT | g.BOTTOM);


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
        int pressX = x - cnvsX;

        int pressY = y - cnvsY;

        // A tap inside this 106 by 11 pixel band of the image acts like FIRE.
        if(pressX >= 11 && pressX <= 116 && pressY >= 181 && pressY <= 191)
            keyPressed(getKeyCode(Canvas.FIRE));

    }

    private int cnvsX;
    private int cnvsY;
    private String meter1;
    private String meter2;
    private String meter3;
    private Display _myDisplay;
    private Displayable _backPage;

}
