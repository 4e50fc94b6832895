/*
 * Paints a full-screen, vertically scrolling list of TextItem lines under a one-line title bar,
 * with arrow images marking more content above or below. addItem splits text at newlines, wraps it
 * to the screen width and appends the lines to a Vector. topIndex is the first visible line, and
 * countVisibleLines decides how many fit. Keys and drags scroll the list, while LEFT, RIGHT, FIRE
 * and a leftward swipe go straight to the listener given to setCommandListener.
 */
package text;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
 * Pager class for vertical scrolling through text
 * addItem is used to add a TextItem to the TextPager.
 */
public class TextPager extends Canvas {
		/**
		 * Static commands let a listener tell the action apart by identity. Only selectCommand is
		 * public, so only it can be matched outside this class.
		 */
		private static Command okCommand = new Command("Ok", Command.OK, 1);
		public static Command selectCommand = new Command("", Command.ITEM, 1);
		private static Command fireCommand = new Command("", Command.ITEM, 1);
		private CommandListener commandListener;
		private static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		/**
		 * The title font's height sizes the title bar and is subtracted from the screen height to
		 * give the text area.
		 */
		private int lineHeight = font.getHeight();
		private String title;
		private Vector lines; // vector holding TextItems
		private int topIndex = 0; // the top visible line
		private static Image downArrow;
		private static Image upArrow;
		private int dragY; // cache position during drag
		private int pressX, pressY; // position where the pointer was pressed
		
		public TextPager(String title){
			this.title = title;
			setFullScreenMode(true);
			
			lines = new Vector();

            // The images load only while both are null, so later instances reuse them. On an
            // IOException they stay null.
            if(downArrow==null && upArrow==null){
            	try{
                	downArrow = Image.createImage("/down_arrow.PNG");
                	upArrow = Image.createImage("/up_arrow.PNG");
            	}catch(IOException e){System.err.println("Error in reading arrow img!");}
            }
		}
		protected void paint(Graphics g){
			int yOffset = lineHeight;
			
			// draw white background
			g.setColor(0xffffff);
			// setColor uses only the low 24 bits, so the title bar is painted 0xffffaa.
			g.fillRect(0, lineHeight, getWidth(), getTextAreaHeight());
			// draw the title bar
			g.setColor(0xffffffaa);
			g.fillRect(0, 0, getWidth(), lineHeight);
			g.setColor(0);
			g.setFont(font);
			g.drawString(title, getWidth()/2, 0, Graphics.TOP|Graphics.HCENTER);
			
			// draw the visible lines
			int end = topIndex+countVisibleLines(topIndex);
			// yOffset advances by each line's own font height, so mixed fonts stack without gaps.
			// After the loop, the down arrow shows while end is short of the last line and the up
			// arrow while topIndex is above 0.
			for(int i=topIndex; i<end; i++){
				TextItem line = (TextItem)lines.elementAt(i);
				// draw the background colour for the line
				if(line.backgroundColor!=0xffffff){
					g.setColor(line.backgroundColor);
					g.fillRect(0, yOffset, getWidth(), line.font.getHeight());
				}
				g.setColor(line.color);
				g.setFont(line.font);
				if(line.centered){
					g.drawString(line.text, getWidth()/2, yOffset, Graphics.TOP|Graphics.HCENTER);
				}else{
					g.drawString(line.text, 0, yOffset, Graphics.TOP|Graphics.LEFT);
                }
				yOffset += line.font.getHeight();
			}
			/*** draw the arrows **/
			if(topIndex==0 && end!=lines.size()){
        		// down_arrow should be drawn in the bottom-right corner
                g.drawImage(downArrow, getWidth(), getHeight(), Graphics.BOTTOM|Graphics.RIGHT);
			}
			else if(topIndex!=0 && end!=lines.size()){
        		// down_arrow should be drawn in the bottom-right corner
                g.drawImage(downArrow, getWidth(), getHeight(), Graphics.BOTTOM|Graphics.RIGHT);
        		// up_arrow should be drawn in the top-right corner
                g.drawImage(upArrow, getWidth(), lineHeight, Graphics.RIGHT|Graphics.TOP);
			}
			else if(topIndex!=0 && end==lines.size()){
        		// up_arrow should be drawn in the top-right corner
                g.drawImage(upArrow, getWidth(), lineHeight, Graphics.RIGHT|Graphics.TOP);
			}    
		}
		
        /**
         * UP and DOWN scroll one line. LEFT, RIGHT and FIRE each send their own command with this
         * pager as the source.
         */
        protected void keyReleased(int keyCode) {
			int gameAction = getGameAction(keyCode);
			switch(gameAction) {
				case UP:
					scrollUp();
					break;
				case LEFT:
					if (commandListener != null) {
						commandListener.commandAction(selectCommand, this);
					}
					break;
				case RIGHT:
					if (commandListener != null) {
						commandListener.commandAction(fireCommand, this);
					}
					break;
				case DOWN:
					scrollDown();
					break;
				case FIRE:
					if (commandListener != null) {
						commandListener.commandAction(okCommand, this);
					}
					break;
			}
        }
        
        protected void keyRepeated(int keyCode) {
			// Holding a key repeats the same handling, so holding DOWN keeps scrolling.
			keyReleased(keyCode);
			super.keyRepeated(keyCode);
        }
        protected void pointerPressed(int x, int y) {
        	dragY = y;
        	pressX = x;
        	pressY = y;
        	super.pointerPressed(x, y);
        }
        protected void pointerDragged(int x, int y) {
        	// Each 10 pixels of vertical drag scrolls one line so the content follows the finger.
        	// dragY resets to the current y after each step.
        	if(y<=dragY-10) {
        	// drag up
        		scrollDown();
        		dragY = y;
        	}else if(y>=dragY+10) {
        	// drag down
        		scrollUp();
        		dragY = y;
        	}
			super.pointerDragged(x, y);
        }
        protected void pointerReleased(int x, int y) {
        	// A release at least 85 pixels left of the press point, with at most 25 pixels of
        	// vertical travel, counts as a swipe. For example, a press at x=200 released at x=100
        	// gives dx 100 and sends selectCommand.
        	int dx = pressX - x;
        	int dy = Math.abs(pressY - y);
        	if(dx>=85 && dy<=25 && commandListener!=null) {
        		commandListener.commandAction(selectCommand, this);
        	}
			super.pointerReleased(x, y);
        }
        private void scrollDown(){
        	// Stops once the last line is visible, so the list never scrolls past its end.
        	if(topIndex+countVisibleLines(topIndex)<lines.size())
        		topIndex++;
        	repaint();
        }
        private void scrollUp(){
        	if(topIndex!=0)
        		topIndex--;
        	repaint();
        }
        /**
         * Line heights are summed until they exceed the text area, and the overflowing line is not
         * counted. For example, with a 200-pixel area and 16-pixel lines, 12 lines total 192, the
         * 13th reaches 208, and the result is 12.
         */
        private int countVisibleLines(int start){
        	int totalHeight = 0;
        	int i=start;
        	for(i=start; i<lines.size(); i++){
				totalHeight += ((TextItem)lines.elementAt(i)).font.getHeight();
				if(totalHeight>getTextAreaHeight())
					break; // no more lines will fit
        	}
			return i-start;
        }
        /** 
         * Adds a line to the page, splitting it at line breaks and
         * wrapping it to the screen width.
         */
        public final void addItem(TextItem line){
            int posLineBreak;
            String text = line.text;
            // Splits at the first newline and recurses on both halves, so a trailing newline adds
            // an empty line.
            if ((posLineBreak = text.indexOf('\n')) > -1) 
            {
                TextItem[] parts = new TextItem[2];
                parts[0] = line.copy();
                parts[0].text = text.substring(0, posLineBreak);
                parts[1] = line.copy();
                parts[1].text = text.substring(posLineBreak + 1, text.length());
                addItem(parts[0]);
                addItem(parts[1]);
                
            } else 
            {              
		        // simply add the line if it fits width
		        int margin = 2 * line.font.charWidth('-');
		        int availableWidth = getWidth() - margin;
		        
		        if (line.font.stringWidth(text) < availableWidth) 
		        {        	
		        	lines.addElement(line);
		        }else{
		        	// Characters are added one at a time. Once the buffer is too wide, the text
		        	// before its last space becomes a line and the rest carries over. With no
		        	// space, the whole buffer, including the overflowing character, becomes the
		        	// line.
		        	StringBuffer output = new StringBuffer();
		            int pos = 0;
		            int strLen = text.length();
		            boolean blnMoreData = true;
		            while (blnMoreData) 
		            {  // loop thru
		                output.append(text.substring(pos, pos + 1));
		                pos++;
		                // check width of line
		                if (line.font.stringWidth(output.toString())  > availableWidth) 
		                { // too long!                  
		                    String strOutput = output.toString();
		                    int lastSpace = strOutput.lastIndexOf(' ');
		                    String overflow = "";
		                    if (lastSpace > -1) 
		                    { // move last word to next line
		                        strOutput = strOutput.substring(0, lastSpace);
		                        overflow = output.toString().substring(lastSpace + 1, output.toString().length());
		                    }
		                    // create new line
		                    TextItem newLine = line.copy();
		                    newLine.text = strOutput;
		                    lines.addElement(newLine);
		                    
		                    output = new StringBuffer();
		                    output.append(overflow);
		                }
		                
		                // check for end of chars
		                if (pos == strLen) {
		                    TextItem newLine = line.copy();
		                    newLine.text = output.toString();
		                    lines.addElement(newLine);
		                    blnMoreData = false;
		                }
		            }//wend
		        }
        	}
            repaint();
        }
        private int getTextAreaHeight() {
        	return super.getHeight()-lineHeight;
        }
        /**
         * A copy is kept because keyReleased and pointerReleased call the listener directly. super
         * still receives it so commands added with addCommand reach it.
         */
        public void setCommandListener(CommandListener l) {
			commandListener = l;
			super.setCommandListener(l);
        }
		public void setTitle(String title) {
			this.title = title;
			repaint();
		}
}
