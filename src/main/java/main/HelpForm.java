/*
 * Shows a fixed, multi-paragraph usage text as one small-font StringItem on a Form whose title the
 * caller supplies. MeterDown builds it on first use and attaches a Close command.
 */
package main;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

/**
 * Help Form
 */
public final class HelpForm extends Form {
	
    /**
     * The input examples here match the bounds MeterDown enforces: 3 or 4 digits, a multiple of
     * 10, between its minimum and maximum readings.
     */
    private String helpText =
    		
    "Meter Down"+ " lets you quickly convert Rickshaw & Taxi meter readings " +
    "to its Rupee value for day & night. " +
    "It does the same job that the driver would normally do after " +
    "taking out the fare card and matching values.\n" +
    "\nUsage:\n" +
    "On the main screen, select either Rickshaw or Taxi by using your " +
    "Arrow and Ok keys.\n" +
    "When prompted, enter the meter value as displayed on the vehicle's " +
    "meter without any decimal points.\n"+
    "\ne.g.\nRickshaw = 170 (3 digit & multiple of 10)\n"+
    "Taxi = 0240 (4 digit & multiple of 10)\n" +
    "Press the Get Fare soft key to display results.\n"+
    "\nAbout:\n"+
    "For future updates" +
    " goto www.fareapp.example/meterdown\n" +
    "Also see Mobile Local Train Timetable at " +
    "www.fareapp.example/localtrain/\n\n(BE OUR BUSINESS FRANCHISEE & GET BOTH LICENSE KEY FREE," +
    " Details : www.fareapp.example/franchisee/ \n\nHave a Safe Journey!";
    
    // helpItem
    private StringItem helpItem;
 	// constructor
    public HelpForm(String title) {
        super(title);
        helpItem = new StringItem("", helpText);
        // Uses the same small plain system font as the hint text on MeterInputForm.
        helpItem.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        append(helpItem);
    }

}
