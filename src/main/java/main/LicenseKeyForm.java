/*
 * Builds a form that shows the license ID in bold, an empty text field for the key and a note on
 * how to obtain one, with Ok and Back commands attached. The key field and both commands are
 * public fields, so code outside the form can reach them.
 */
package main;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public final class LicenseKeyForm extends Form{

    public LicenseKeyForm(String midletID) {
        super("Enter License Key");

        StringItem midletIDStringItem = new StringItem("License ID: ", midletID);

        midletIDStringItem.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_MEDIUM));

        // The field starts empty and accepts at most five characters of any kind.
        licenseKeyField = new TextField("License Key: ", "", 5, TextField.ANY);

        this.append(midletIDStringItem);

        this.append(licenseKeyField);

        this.append("FREE LICENSE KEY IF YOU BECOME OUR BUSINESS FRANCHISEE, Details www.fare-vendor.example/franchisee/, OR \n We will give you License Key after making payments.Incase of any problems, feel free to contact us or visit www.fare-vendor.example/meterdown.");

        // Field initializers run before this constructor body, so both command fields are already
        // set when they are added here.
        addCommand(okCommand);

        addCommand(backCommand);

    }

    public TextField licenseKeyField;

    public javax.microedition.lcdui.Command okCommand = new javax.microedition.lcdui.Command("Ok", Command.OK, 1);

    public Command backCommand = new Command("Back", Command.BACK, 2);
}
