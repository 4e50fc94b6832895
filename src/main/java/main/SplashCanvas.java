/*
 * Draws the full-screen start menu as three stacked images: the logo, one of four option images
 * for the current selection, and a credits strip, all placed within a 128 by 196 area centered on
 * the screen. Arrow keys cycle the selection with wraparound and FIRE acts on it. A pointer
 * release is tested against fixed rectangles inside the option image. The choice is passed to
 * MeterDown to open an input form or the help form, or to exit.
 */
package main;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Class which displays the splash screen
 */

public final class SplashCanvas extends Canvas 
{
    // graphics resources
    private Image logoImage;  
    private Image[] optionImages; 
    private Image creditsImage; 
    private int menuWidth = 128;
    private int menuHeight = 196;
    /**
     * On a 240 by 320 screen, originX is (240-128)/2 = 56 and originY is (320-196)/2+5 = 67, so
     * the area sits 5 pixels below center.
     */
    private int originX, originY;      
    private int selectedOption;
    
    private MeterDown midlet;
    // constructor
    public SplashCanvas(MeterDown midlet)
    {
        setFullScreenMode(true);
        this.midlet = midlet;
        originY = (getHeight() - menuHeight) / 2 + 5;
        originX = (getWidth() - menuWidth) / 2;        
        selectedOption = 0;
        // The index matches selectedOption: 0 rickshaw, 1 taxi, 2 help, 3 exit.
        optionImages = new Image[4];
        try 
        {
            logoImage = Image.createImage("/images/meterdown.png");
            optionImages[0] = Image.createImage("/images/option_rick.png");
            optionImages[1] = Image.createImage("/images/option_taxi.png");
            optionImages[2] = Image.createImage("/images/option_help.png");
            optionImages[3] = Image.createImage("/images/option_exit.png");
            creditsImage = Image.createImage("/images/bottom_credits.png");
        } catch (IOException e) 
        {
            System.err.println("Could not SPLASH");
        }
    }
    
    // paint method
    public final void paint(Graphics g) 
    {
        // drawing code
        // clear background
        g.setColor(0xffffff);
        g.fillRect(0, 0, getWidth(), getHeight());
        // draw logo image
        g.drawImage(logoImage, originX, originY, (Graphics.TOP | Graphics.LEFT));   
        // The option image sits right below the logo and the credits right below it, so image
        // heights decide the layout.
        g.drawImage(optionImages[selectedOption], originX, originY+logoImage.getHeight(), 
        		(Graphics.TOP | Graphics.LEFT));
        g.drawImage(creditsImage, originX, originY+logoImage.getHeight()+
        		optionImages[selectedOption].getHeight(), (Graphics.TOP | Graphics.LEFT));
    }    
    
    public final void keyPressed(int keyCode)
    {
        int gameAction = getGameAction(keyCode);
        switch (gameAction)
        {
            case Canvas.UP:
            case Canvas.LEFT:
            {
            	// UP on rickshaw wraps to exit.
            	selectedOption = (selectedOption==0)?3:selectedOption-1;
                repaint();
            }
            break;
            
            case Canvas.DOWN:
            case Canvas.RIGHT:
            {
            	// DOWN on exit wraps back to rickshaw.
            	selectedOption = (selectedOption==3)?0:selectedOption+1;
            	repaint();
            }
            break;
            
            case Canvas.FIRE:
            {
            	if(selectedOption==0) 
            		midlet.showInputForm(0);
            	else if(selectedOption==1) 
            		midlet.showInputForm(1);
            	else if(selectedOption==2) 
            		midlet.showHelp();
            	else if(selectedOption==3) 
            		midlet.exitApp();
            }
            break;
        } 
    }

    protected final void pointerReleased(int x, int y) 
    {
    	// Offsets are measured from the option image's top-left, where paint draws it. Each
    	// rectangle below is a fixed pixel region of that image.
    	int ox= x-originX;
    	int oy= y-originY-logoImage.getHeight();

    	if(ox>=7 && ox<=39 && oy>=2 && oy<=40) { // rick
    		midlet.showInputForm(0);
    		selectedOption = 0;
    		repaint();
    	}
    	else if(ox>=46 && ox<=80 && oy>=2 && oy<=39) { // taxi
    		midlet.showInputForm(1);
    		selectedOption = 1;
    		repaint();
    	}
    	else if(ox>=86 && ox<=112 && oy>=6 && oy<=18) { // help
    		midlet.showHelp();
    		selectedOption = 2;
    		repaint();
    	} else if(ox>=90 && ox<=109 && oy>=20 && oy<=38) { // exit
    		midlet.exitApp();
    	}
    }    
}
