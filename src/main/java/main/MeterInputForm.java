/*
 * Builds the numeric entry screen for one meter type: a centered four-digit TextField followed by
 * a small-font hint chosen by the type. MeterDown adds the Back and Get Fare commands, then reads
 * the typed text and the type back through the two getters.
 */
package main;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public final class MeterInputForm extends Form {
	
	private TextField meterField;
    private StringItem hintItem;
   
    /**
     * Indexed by meterType: entry 0 is the rickshaw hint and entry 1 the taxi hint.
     */
    private String[] hints = {
    		
    "NOTE : THIS IS TRIAL DEMO VERSION WORKING TILL " +
    "READING 1.5 ONLY (AUTO) " +
    "\nHelp:\n" +
    "- Enter the 3 digits on your Rick's Meter without any decimal places.\n" +
    "- For e.g: 170 (for 1.70)\n" +
    "- Minimum: 100 (for 1.00)\n" +
    "- Maximum: 1010 (or 10.10)",
    
    "NOTE : THIS IS TRIAL DEMO VERSION WORKING TILL " +
    "READING 2.0 ONLY (TAXI) " +
    "\nHelp:\n" +
    "- Enter the 4 digits on your Taxi's Meter without any decimal places.\n" +
    "- For e.g: 0150 (for 01.50)\n" +
    "- Minimum: 100 (for 1.00)\n" +
    "- Maximum: 2800 (or 28.00)"    
    };
    
    private int meterType;
	private int maxDigits;
    
    /**************************************************************************/
    //ctors
    public MeterInputForm(int mtrType) {
        super("");
        meterType = mtrType;
        String title = ((mtrType == 0) 
        		? "Rickshaw" : "Taxi") + " Meter";
        // Four digits for both types, so three-digit rickshaw readings fit and the bounds 1010 and
        // 2800 can be typed.
        maxDigits = 4;
		setTitle(title);

        // NUMERIC allows digits and a minus sign, which is why MeterDown checks for a lone "-" and
        // takes the absolute value.
        meterField = new TextField("", "", maxDigits, TextField.NUMERIC);
        hintItem = new StringItem("", hints[mtrType]);

        meterField.setLayout(Item.LAYOUT_CENTER);
        hintItem.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        hintItem.setLayout(Item.LAYOUT_RIGHT | Item.LAYOUT_NEWLINE_BEFORE);
       
        append(meterField);
        append(hintItem);
    }
    /**
     * @return The entered meter reading
     */
    public final String getMeterText() {
        return meterField.getString();
    }
    /**
     * @return The meter type (0 rickshaw, 1 taxi)
     */
    public final int getMeterType() {
        return meterType;
    }
    /************************************************************************/
}
