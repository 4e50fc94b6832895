/*
 * Runs the fare MIDlet. The constructor seeds a settings store on first install, and startApp runs
 * a one-time check of a hashed trial counter and a stored license key, then exits, shows a
 * registration screen, or shows a notice canvas. commandAction validates a typed meter reading
 * against per-type bounds, looks up fares with MeterFileReader and shows them in a ResultsScreen;
 * the other commands return to the splash menu. Trial and license state lives in AppState's static
 * fields, which startApp sets and RegistrationForm and commandAction read later.
 */
package main;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import data.AppState;
import data.Settings;
import data.SettingsStore;
import security.LicenseKeyGenerator;
import security.Md5Digest;

/**
 * Mumbai Rickshaw Meter & Taxi Meter Fair Calculator
 */
public class MeterDown extends MIDlet implements CommandListener {
    
    private Display display;   
    private SplashCanvas splashCanvas;
    private SplashScreen noticeCanvas;    
    private HelpForm helpForm;
    
    private Command backCommand;
    private Command getFareCommand;
    private Command closeCommand;
    
    private int trialCount;
    /**
     * Bounds are in hundredths of a unit, so 100 means 1.00 and 2800 means 28.00, matching the
     * hints in MeterInputForm. Readings must also be multiples of 10.
     */
    private int minReading = 100;
    private int maxRickshawReading = 1010;
    private int maxTaxiReading = 2800;
         
    private boolean started = false;
    private Settings settings = new Settings();    
    
    public MeterDown() {  
    	
		// On first install the app store records TimeDiff 0 and the current time in milliseconds
		// under x_z. startApp later uses that timestamp string as the user store's name and as the
		// source of the key suffix.
		AppState.store = new SettingsStore("MeterDown");
        if (!AppState.store.exists()) {
            AppState.store.clear();
            AppState.store.put("TimeDiff", "0");
            String t = Long.toString(System.currentTimeMillis());
            AppState.store.put("x_z", t);
        }
        display = Display.getDisplay(this);
        splashCanvas = new SplashCanvas(this); 
        // Although its type is EXIT, commandAction treats it as a return to the splash canvas, not
        // as quitting.
        backCommand = new Command("Back", Command.EXIT, 2);
        getFareCommand = new Command("Get Fare", Command.OK, 1); 
    }
    
    /**
     * Handles the commands of the app's screens
     */
    public void commandAction(Command command, Displayable displayable) 
    {
    	// During a trial the notice leads to the trial RegistrationForm with the current count. A
    	// licensed user goes straight to the splash menu.
    	if (displayable == noticeCanvas) 
    	{
    		// trial version still running: show the trial notice
    		if (AppState.trialRunning)
    			display.setCurrent(new RegistrationForm(this, AppState.trialExceeded, true, trialCount));
    		else if (AppState.licensed)
    			showScreen(splashCanvas);
    	}
    	else if(displayable == null)
    	{  				 
    		display.setCurrent(splashCanvas);
    	}
    	else if(command == backCommand) 
    	{ // go back from Input Form screen
    		display.setCurrent(splashCanvas);
    	}
    	else if (command == getFareCommand) 
    	{ // Get Fare has been clicked.
    		// get the input readings
            MeterInputForm inputForm = (MeterInputForm) displayable;
            // An empty field or a lone minus sign cannot be parsed, so the form stays up with no
            // message.
            String strReading = inputForm.getMeterText();
            if(strReading.length()==0 || strReading.equals("-")) 
            { // if input box empty or only a minus sign stay on input screen
            	return;
            }
    		// A negative entry is folded to its magnitude, so -170 is checked as 170.
    		int meterReading = Math.abs(Integer.parseInt(strReading));
    		
    		// String containing error-msg, if any
    		String errorMsg = "";
    		Alert errorAlert = new Alert("Invalid input", "", null, AlertType.ERROR);
    		
    		// Both meter types share one path, and the type only picks the upper bound: 1010 for
    		// rickshaw (0) and 2800 for taxi (1).
    		switch(inputForm.getMeterType()){
    		
    			// Rickshaw is 3 digit number
    			// Taxi is 4 digit number
				case 0 :
				case 1 :
							 
					int maxReading = -1; // max possible meter reading for a meter-type
						
					if(inputForm.getMeterType()==0)
						maxReading = maxRickshawReading;
				    else if(inputForm.getMeterType()==1)
						maxReading = maxTaxiReading;
				    	
				    /* Error checking */
				    if( meterReading<minReading || meterReading>maxReading 
				    	|| meterReading%10!=0 ){
				    	// For example, a taxi reading of 2810 is above 2800, and 175 fails the
				    	// multiple-of-10 test. Either sets the message.
				    	errorMsg = "\n\n Invalid Meter Reading, Meter should be \n" +
						" - greater than " + minReading + ",\n" +
						" - less than "+ maxReading + " and \n" +
						" - be a multiple of 10. \n"+
						" Please read the Help for more info." ;
				    }
						
				    // The alert waits for the user (FOREVER), and break skips the fare lookup.
				    if(errorMsg!="")
				    { // show the error
				    	errorAlert.setString(errorMsg);
				    	errorAlert.addCommand(new Command("Ok", Command.OK, 1));
				    	errorAlert.setTimeout(Alert.FOREVER);
				    	showScreen(errorAlert);
				    
				    	break;
				    }

					/* Let's calculate the Fare! */				    
				    String[] fares = MeterFileReader.readMeterRecord(meterReading, this, inputForm.getMeterType());
				    
				    // Dividing by 100d shows 170 as "1.7 units". fares[0] and fares[1] become the
				    // two rupee lines.
				    final ResultsScreen results = new ResultsScreen(meterReading/100d+" units", 
				    		"Rs. "+fares[0], "Rs. "+fares[1]);
					results.show(display, splashCanvas);
					
					break;
				} 
				//switch
    	
    	} // end of else if(command== getFareCommand)
    	else if(command == closeCommand) 
    	{ // Help Form Close button has been clicked.
    		display.setCurrent(splashCanvas);
    	}
    	
    }//commandAction    
       
    /**
     * A fresh form is built on each call, so earlier entries are not kept. This MIDlet receives
     * its Back and Get Fare commands.
     */
    public final void showInputForm(int meterType) {
        MeterInputForm inputForm = null;
        if(meterType==0) inputForm = new MeterInputForm(0);
        else if(meterType==1) inputForm = new MeterInputForm(1);
        
        inputForm.addCommand(backCommand);
        inputForm.addCommand(getFareCommand);
        inputForm.setCommandListener(this);
        display.setCurrent(inputForm);
    }
	
	public final void exitApp(){
       		
        if (helpForm != null)
            helpForm = null;
        if ( noticeCanvas != null)
            noticeCanvas = null;
        if (splashCanvas != null)
            splashCanvas = null;
        settings = null;
        backCommand = null;
        closeCommand = null;
        getFareCommand = null;
        destroyApp(false);
        notifyDestroyed();        
    }
    /**
     * The form and closeCommand are created on first use and then reused. closeCommand stays null
     * until help has been opened once.
     */
    public final void showHelp() {
        if (helpForm == null) {
            helpForm = new HelpForm("Help");
            closeCommand = new Command("Close", Command.EXIT, 1);
            helpForm.addCommand(closeCommand);
            helpForm.setCommandListener(this);
        }
        display.setCurrent(helpForm);
    }
    
	/**
	 * The check runs only on the first start, since startApp can be called again after pauseApp.
	 * prgState ends as -1 (hash mismatch or negative count), 2 (unlicensed with trials used up),
	 * or 100 plus the count (show the notice).
	 */
	public void startApp() {
    	if (!started) {

            /****** check trial use count & license key validity ********/
    		
    		String storeName = AppState.store.get("x_z");
	  		AppState.userStore = new SettingsStore(storeName);	
			// The last six characters of the stored timestamp feed LicenseKeyGenerator, so the
			// expected key depends on the time of first install.
			AppState.keySuffix = storeName.substring(storeName.length()-6,
					storeName.length());
			
			int count = 0;
    		int prgState = 0;
    		
			// A new user store starts the count at 0 with its matching hash. Later starts compare
			// the Md5Digest hash of N with NH, and a mismatch makes the app exit.
			if(!AppState.userStore.exists()){
				AppState.userStore.clear();
				AppState.userStore.put("N","0");
				// hash of the initial count "0"
				AppState.userStore.put("NH", "cfcd208495d565ef66e7dff9f98764da");
			} else{
// storage already exists, check count check hash 
				String countStr = AppState.userStore.get("N");
				count = Integer.parseInt(countStr);
				if(!Md5Digest.hash(countStr)
				.equals(AppState.userStore.get("NH")))
					prgState = -1; // Hash Mismatch
			} 
			
			if(prgState!=-1){
				// Hash matched
				String lickey = AppState.userStore.get("LK");
		  		// RegistrationForm stores LK once a correct key is entered, so the next start
		  		// finds a match and sets licensed.
		  		if(lickey.equals(LicenseKeyGenerator.generate(AppState.keySuffix))) {	  		
		  			AppState.licensed = true;
	  			} else {
		  			AppState.licensed = false;
	  			}

		  		if(!AppState.licensed) {
		  			// Stored counts 0 to 100 each allow a run. For example, 100 is raised to 101
		  			// and the app runs; the next start reads 101 and shows the registration form
		  			// instead.
		  			if(count>=101) {
		  				AppState.trialExceeded = true;
		  				prgState = 2;
		  			} else if(count<0) {
		  				prgState = -1;
		  			} else {
		  				count++;
		  				AppState.trialRunning = true;
		  				
		  				String cntStr = Integer.toString(count);
		  				// The count and its hash are written together so the next start's
		  				// comparison still matches.
		  				AppState.userStore.put("N", 
								cntStr, false);
		  				AppState.userStore.put("NH", 
								Md5Digest.hash(cntStr), false);
		  				
						if(AppState.trialExceeded && !AppState.licensed)
					  		prgState = 0; // not valid license & no trials left
					  	else {
							// For example, prgState 105 after the fifth run becomes trialCount 5
							// below.
							prgState=count+100;
					  	}//else
		  			}//else
		  		} else {
					// A licensed user's count is left unchanged, and the notice then leads
					// straight to the menu.
					if(AppState.trialExceeded && !AppState.licensed)
				  		prgState = 0; // not valid license & no trials left
				  	else prgState=count+100;
		  		}
			}//if prgState!=-1
			
	  		// Check success or failure
	  		if(prgState==-1){ // some Error exit!
		  		exitApp();
	  		}
	  		else if(prgState==2){ // trial exceeded
	  			display.setCurrent(new RegistrationForm(this, AppState.trialExceeded, 
	  					false, -1));
	  		}
	  		else if(prgState>=100){
	  			// prgState is == 100+trialCount
	  			trialCount = prgState-100;
	  			noticeCanvas = new SplashScreen();  
	  			noticeCanvas.setCommandListener(this);
	  			showScreen(noticeCanvas);
	  		}
	  		// Set even after exitApp, so a later startApp neither repeats the check nor counts
	  		// another run.
	  		started = true;
    	}
    }
    public void pauseApp() {
    	// Nothing
    }
    
    public void destroyApp(boolean unconditional) {
    	// Nothing
    }

	public final void showSplash() {
    	display.setCurrent(splashCanvas);
	}
	public final void showScreen(Displayable s) {
		display.setCurrent(s);
	}
}
