/*
 * Shows a scrolling registration page in one of two modes, then checks a license key. Trial mode
 * shows 101 minus the run count as the trials remaining and offers Cont'd and Register. The other
 * mode shows the trial-exceeded or license text with Exit and Register. Register opens a
 * LicenseKeyForm built from AppState.keySuffix. A key equal to LicenseKeyGenerator's output for
 * that suffix is stored as LK and leads, through an alert, to the menu; any other key shows an
 * error alert. This object listens to its own commands, the key form and the success alert.
 */
package main;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;

import data.AppState;
import security.LicenseKeyGenerator;
import text.TextItem;
import text.TextPager;

public final class RegistrationForm extends TextPager implements CommandListener {
    
    private MeterDown midlet;
    
    private Command continueCommand;
    private Command registerCommand;
    private Command runCommand;
    
    private LicenseKeyForm licenseForm;
    private Alert successAlert;
    
    private boolean trialMode;
    
    private String message;
        
    // constructor
    public RegistrationForm(MeterDown midlet, boolean trialExceeded, boolean trMode, int trCount) {
        super("Product Registration");
        this.midlet = midlet;
        trialMode = trMode;
        // trialExceeded chooses between the long exceeded message and a short prompt.
        if (!trialMode) {
	        message = trialExceeded ? "You have exceeded the maximum number of trials " +
	        		"permitted. \n\n (Be our Business Franchisee & get KEY FREE, Details : " +
	        		"fareapp.example/franchisee/) " +
	        		"\n OR \n UPDATED FULL VERSION AVAILABLE online. Pay " +
	        		"'One Time Life Time' and get your unique 'LICENSE KEY' to continue\n" +
	        		"\n.":
	        		"Press OK to see your LICENSE ID now \n";
	        // TextPager.addItem splits each string at newlines and wraps it to the screen width,
	        // so these long strings become many lines.
	        TextItem messageItem = new TextItem(message);
	        TextItem buyItem = new TextItem("GET FULL VERSION TO " +
	            		"NEVER GET CHEATED BY AUTO/TAXI DRIVERS & LOOSE MONEY.\n");
	        buyItem.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_UNDERLINED, Font.SIZE_SMALL);
	        TextItem paymentsOption = 
	        		new TextItem("PAYMENT OPTIONS : " +
					"\n (1) Pay Online (Debit/Credit Visa Cards" +
					",Netbanking,ITZcash,Oxicash cards etc) " +
					"\n(2) Cheques/DD.\n\nPress OK to see your LICENSE ID now \n\n");        
	        
	        TextItem contactItem = new TextItem("Email: contact@fareapp.example\n" +
	        		"For Terms/Details/Offers Visit: www.fareapp.example/meterdown/\n");
	        contactItem.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
	        contactItem.centered = true;
	        
	
	        // Here Exit has BACK type and Register has OK type, the reverse of trial mode.
	        continueCommand = new Command("Exit", Command.BACK, 2);
	        registerCommand = new Command("Register", Command.OK, 1);
	        addItem(messageItem);
	        addItem(buyItem);
	        addItem(paymentsOption);
	        addItem(contactItem);
        }///////// end if(!trialMode) /////////
        else if(trialMode) {
        	setTitle("Trial Demo Version");
	        registerCommand = new Command("Register", Command.BACK, 2);
	        continueCommand = new Command("Cont'd", Command.OK, 1);
	        // With trCount 5 this reads "You have 96 trial(s) remaining". At count 101 it reads 0.
	        message = new StringBuffer().append( "You have " )
	                .append( 101 - trCount )
	                .append( " trial(s) remaining. \n\n" +
	                		" (Be Our Business Franchisee & Get License Key FREE, " +
	                		"Details : www.fareapp.example/franchisee/) " +
	                		"\n OR \n Pay one time and get License Key.\n\n" )
	                .append( "For Online Download,Updates, Payments & Details visit \n" )
	                .append( "www.fareapp.example/meterdown/" )
	                .toString();
        	TextItem messageItem = new TextItem(message);
        	
        	TextItem note = new TextItem("Payments One Time Only (UPDATES FREE, NO OTHER CHARGES)\n");
        	note.centered = true;
        	addItem(messageItem);
        	addItem(note);
        }
        // Both branches create both commands, so these calls always receive them.
        addCommand(registerCommand);
        addCommand(continueCommand);
        setCommandListener(this);
    }
    
    /**
     * Handles registration screen commands
     */
    public final void commandAction(Command command, Displayable displayable) {
        // handle register screen commands
        if (displayable == this) {
            if (command == registerCommand) {
            	// The key form is created on the first Register press and reused on later ones.
            	if (licenseForm == null) {
                    licenseForm = new LicenseKeyForm(AppState.keySuffix);
                    licenseForm.setCommandListener(this);
                }
                midlet.showScreen(licenseForm);
            } else if (command == continueCommand ||
                    command == TextPager.selectCommand) {
            	// TextPager sends selectCommand on the LEFT key or a leftward swipe, so those act
            	// like continue: exit when trials are exceeded, otherwise the menu.
            	if(AppState.trialExceeded)
            		midlet.exitApp();
            	else
            		midlet.showSplash();
            }
        // handle license key entry form commands
        } else if (displayable == licenseForm) {
            // The entered key must equal the generated key exactly, case included.
            if (command == licenseForm.okCommand) {
                // check if license key is correct
                
                String keysuffix = AppState.keySuffix;
                String okKey = LicenseKeyGenerator.generate(keysuffix);
                String entKey = licenseForm.licenseKeyField.getString();
                
                // Saving LK does not change AppState.licensed now. startApp compares the saved key
                // on the next launch.
                if(entKey.equals(okKey)) {
                // Correct License Key detected
                	AppState.userStore.put("LK", 
							licenseForm.licenseKeyField.getString());
					successAlert = new Alert("","Registration Successful!! \n\n" +
							" PLEASE DOWNLOAD THE UPDATED VERSION from \n\n" +
							" www.fareapp.example/meterdown/ " +
							"\n\n (BE OUR BUSINESS FRANCHISEE, Details : " +
							"www.fareapp.example/franchisee/).",null, AlertType.INFO);
					// The alert stays until Run is pressed. Registering this listener lets
					// runCommand reach this method and open the menu.
					successAlert.setTimeout(Alert.FOREVER);
					runCommand = new Command("Run", Command.OK, 1);				
					successAlert.addCommand(runCommand);
					successAlert.setCommandListener(this);
					midlet.showScreen(successAlert);
				} else { // Invalid License Key
					Alert alert = new Alert("","Invalid Details Provided", null, 
							AlertType.ERROR);
					// No listener is set, so dismissing this alert returns to the screen that was
					// current before, the key form.
					alert.setTimeout(Alert.FOREVER);
					midlet.showScreen(alert);
				}

            } else if (command == licenseForm.backCommand) {
                midlet.showScreen(this);
            }
        } else if (displayable == successAlert) {
        	if (command == runCommand) {
				midlet.showSplash();
        	}
        }
    }
}
