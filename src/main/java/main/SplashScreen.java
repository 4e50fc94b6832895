/*
 * Shows a centered splash image and a prompt on a full-screen canvas. Any key release or screen
 * tap is turned into the Ok command and sent to the registered listener.
 */
package main;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends Canvas {

    public SplashScreen(){
        super();
        this.setFullScreenMode(true);

        try{
            splashImage = Image.createImage("/images/mumbailocal.png");

        }
        catch(java.io.IOException e)
        {
            System.err.println("Error in reading splash img!");
        }

        // The key and pointer handlers pass this same Command object, so the listener gets one
        // command whichever way the user dismisses the screen.
        okCommand = new Command("Ok",Command.OK,1);

        addCommand(okCommand);


    }

    protected final void paint(Graphics g)
    {
        g.setColor(0xffffff);

        g.fillRect(0,0,this.getWidth(),this.getHeight());

        g.drawImage(splashImage,this.getWidth()/2, this.getHeight()/2, g.HCENTER | g.VCENTER);

        g.setColor(0x000000);

        g.drawString("Press Any Key",this.getWidth()/2, this.getHeight(), g.HCENTER | g.BOTTOM);
    }

    /**
     * The listener is also kept here because the key and pointer handlers call it directly, and
     * they rely on this method having been called first.
     */
    public final void setCommandListener(CommandListener myListener)
    {
        listener = myListener;
        super.setCommandListener(listener);
    }

    public final void keyReleased(int keyCode)
    {
        listener.commandAction(okCommand,this);
    }

    protected final void pointerReleased(int x, int y)
    {
        listener.commandAction(okCommand,this);
    }

    private CommandListener listener;
    
    private Command okCommand;
    private Image splashImage;
}
