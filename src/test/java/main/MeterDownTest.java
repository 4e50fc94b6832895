/*
 * Runs the MeterDown MIDlet on a fresh headless emulator before each test, then checks what it
 * shows. Each test presses game keys, sends pointer taps or fires soft-key commands through the
 * host's display. After each input, settle waits until the host's event thread has caught up, so
 * every assertion sees the screen that input led to. The trial count, License ID and licence key
 * live in SettingsStore record stores. Tests read them through AppState.store, whose "x_z" value
 * names the second store, and reset AppState's trial and licence flags before each launch.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.CommonInterface;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

import data.AppState;
import data.SettingsStore;

/**
 * Starts main.MeterDown in MicroEmulator's headless launcher and drives it through the host.
 */
public class MeterDownTest {

    @Before
    public void startFresh() throws Exception {
        // a fresh install: new memory record stores, and the statics of a new VM
        AppState.trialRunning = false;
        AppState.trialExceeded = false;
        AppState.licensed = false;
        // Loading the MIDlet through the system class loader lets this test's casts to MeterDown
        // and its reads of AppState see the same classes the running MIDlet uses.
        Headless.main(new String[] {"--appclassloader", "system", "main.MeterDown"});
        settle();
    }

    // the user starts the app again in the same emulator, as its launcher does
    private static void restart() throws Exception {
        ((CommonInterface) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        settle();
    }

    private static DisplayAccess host() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    // waits until the host has handled every event queued so far, or the MIDlet has ended
    private static void settle() throws Exception {
        // Two rounds are needed: handling the first batch of events can queue more, such as a
        // screen change, and the second callSerially runs only after those.
        for (int i = 0; i < 2; i++) {
            MIDletAccess access = MIDletBridge.getMIDletAccess();
            // A MIDlet that has ended, or a host with no display yet, has no queue to wait on, so
            // settling counts as done.
            if (access == null || !(access.midlet instanceof MeterDown) || access.getDisplayAccess() == null)
                return;
            final CountDownLatch done = new CountDownLatch(1);
            access.getDisplayAccess().getDisplay().callSerially(new Runnable() {
                public void run() {
                    done.countDown();
                }
            });
            // Polls in 50 ms steps and fails after 100 of them, about five seconds. It stops early
            // if the MIDlet ends meanwhile, so an exit does not hang the test.
            for (int wait = 0; !done.await(50, TimeUnit.MILLISECONDS) && !midletEnded(); wait++)
                assertTrue(wait < 100);
        }
    }

    private static Displayable current() {
        return host().getCurrent();
    }

    private static void press(int gameAction) throws Exception {
        DisplayAccess host = host();
        // Key codes differ by device, so the game action is mapped through the current screen. The
        // current screen must be a Canvas or the cast fails.
        int keyCode = ((Canvas) host.getCurrent()).getKeyCode(gameAction);
        host.keyPressed(keyCode);
        host.keyReleased(keyCode);
        settle();
    }

    // fires a command of the current screen by its label, as a soft key does
    private static void command(String label) throws Exception {
        // Matches on the label only, so the first command with that label is the one fired.
        Vector commands = host().getCurrentUI().getCommandsUI();
        for (int i = 0; i < commands.size(); i++) {
            Command command = ((CommandUI) commands.elementAt(i)).getCommand();
            if (command.getLabel().equals(label)) {
                host().commandAction(command, current());
                settle();
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + current());
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, so a field inherited from a
        // superclass is not found here.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static boolean midletEnded() {
        // Once the MIDlet is destroyed, the bridge holds no access or one for another MIDlet, such
        // as the launcher.
        return MIDletBridge.getMIDletAccess() == null
                || !(MIDletBridge.getMIDletAccess().midlet instanceof MeterDown);
    }

    private static String pagerText() throws Exception {
        assertTrue(current() instanceof RegistrationForm);
        return (String) field(current(), "message");
    }

    @Test
    public void firstStartShowsNoticeThenTrialPagerThenMenu() throws Exception {
        assertTrue(current() instanceof SplashScreen);
        press(Canvas.FIRE);
        // The first start already counts as one trial, which is why it shows 100 rather than 101
        // remaining.
        assertTrue(pagerText().startsWith("You have 100 trial(s) remaining"));
        press(Canvas.LEFT);
        assertTrue(current() instanceof SplashCanvas);
    }

    @Test
    public void eachStartCountsDownUntilTrialsAreExceeded() throws Exception {
        // Start n shows 101 minus n remaining: startFresh was start 1, so this restart is start 2
        // and shows 99.
        restart();
        press(Canvas.FIRE);
        assertTrue(pagerText().startsWith("You have 99 trial(s) remaining"));
        // Starts 3 to 101, ninety-nine restarts, bring the count to 0 at start 101.
        for (int start = 3; start <= 101; start++)
            restart();
        press(Canvas.FIRE);
        assertTrue(pagerText().startsWith("You have 0 trial(s) remaining"));
        restart();
        // Past the last trial the pager comes up straight away, with no splash screen to press
        // through, and leaving it ends the MIDlet.
        assertTrue(pagerText().startsWith("You have exceeded the maximum number of trials"));
        press(Canvas.LEFT);
        assertTrue(midletEnded());
    }

    @Test
    public void tamperedCountEndsTheMidlet() throws Exception {
        // Writes "0" under N in the store whose name the app keeps under "x_z", behind the app's
        // back, before the next start reads it.
        new SettingsStore(AppState.store.get("x_z")).put("N", "0");
        restart();
        assertTrue(midletEnded());
    }

    @Test
    public void registerShowsLicenseIdAndRefusesWrongKey() throws Exception {
        press(Canvas.FIRE);
        Displayable pager = current();
        command("Register");
        assertTrue(current() instanceof LicenseKeyForm);
        Form form = (Form) current();
        String firstStart = AppState.store.get("x_z");
        // The License ID shown is the last six characters of the "x_z" value.
        assertEquals(firstStart.substring(firstStart.length() - 6), ((StringItem) form.get(0)).getText());

        ((TextField) form.get(1)).setString("zzzzz");
        command("Ok");
        assertTrue(current() instanceof Alert);
        assertEquals("Invalid Details Provided", ((Alert) current()).getString());
        // get returns "" for a key the store lacks, so this proves the refused key was not saved
        // under LK.
        assertEquals("", new SettingsStore(firstStart).get("LK"));

        // The alert must be dismissed through the host before the form beneath it takes commands
        // again.
        host().commandAction(Alert.DISMISS_COMMAND, current());
        settle();
        command("Back");
        assertTrue(current() == pager);
    }

    // repaints the current screen on the host's event thread, and returns what the host reports as failed
    private static String paintErrors() throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream errors = new ByteArrayOutputStream();
        // Failures thrown on the host's event thread are printed to System.err, so capturing it
        // during one repaint shows whether painting failed.
        System.setErr(new PrintStream(errors));
        try {
            host().repaint();
            settle();
        } finally {
            // Restored even when settle fails, so later tests still print errors to the console.
            System.setErr(err);
        }
        return errors.toString();
    }

    private static void toMenu() throws Exception {
        press(Canvas.FIRE);
        press(Canvas.LEFT);
        assertTrue(current() instanceof SplashCanvas);
    }

    // a tap at x, y from the corner of the menu's option image
    private static void tapOption(int x, int y) throws Exception {
        Canvas menu = (Canvas) current();
        // The menu is drawn as a 128 by 196 image centred on the canvas, with the option image 117
        // pixels below its top. On a 240 by 320 canvas, tapOption(20, 20) taps (76, 199).
        host().pointerReleased((menu.getWidth() - 128) / 2 + x, (menu.getHeight() - 196) / 2 + 5 + 112 + y);
        settle();
    }

    private static void getFare(String reading) throws Exception {
        ((TextField) ((Form) current()).get(0)).setString(reading);
        command("Get Fare");
    }

    private static void assertResults(String units, String day, String night) throws Exception {
        assertTrue(current() instanceof ResultsScreen);
        assertEquals(units, field(current(), "units"));
        assertEquals(day, field(current(), "dayFare"));
        assertEquals(night, field(current(), "nightFare"));
    }

    @Test
    public void menuDrawsAndKeysWrapAndFireOrTapOpensTheOption() throws Exception {
        toMenu();
        assertEquals(0, paintErrors().length());
        // From the first option, LEFT, DOWN and RIGHT land on the taxi option. Moving off an edge
        // wraps instead of stopping.
        press(Canvas.LEFT);
        press(Canvas.DOWN);
        press(Canvas.RIGHT);
        press(Canvas.FIRE);
        assertEquals("Taxi Meter", current().getTitle());
        command("Back");

        // Across the option image, the test expects the left part to be the rickshaw meter, the
        // middle the taxi meter, and the right help above exit.
        tapOption(20, 20);
        assertEquals("Rickshaw Meter", current().getTitle());
        command("Back");
        tapOption(60, 20);
        assertEquals("Taxi Meter", current().getTitle());
        command("Back");
        tapOption(100, 10);
        assertTrue(current() instanceof HelpForm);
        command("Close");
        tapOption(100, 30);
        assertTrue(midletEnded());
    }

    @Test
    public void rickshawFare() throws Exception {
        toMenu();
        press(Canvas.FIRE);
        getFare("170");
        // A reading of 170 shows as 1.7 units: the reading is divided by 100.
        assertResults("1.7 units", "Rs. 19.00", "Rs. 24.00");
    }

    @Test
    public void taxiFare() throws Exception {
        toMenu();
        press(Canvas.RIGHT);
        press(Canvas.FIRE);
        // A leading zero is accepted: "0240" reads as 240, that is 2.4 units.
        getFare("0240");
        assertResults("2.4 units", "Rs. 38.00", "Rs. 48.00");
    }

    @Test
    public void fareTablesHoldTheirFirstAndLastReadings() {
        MeterDown midlet = (MeterDown) MIDletBridge.getMIDletAccess().midlet;
        // Table 0, the rickshaw meter, spans readings 100 to 1010; table 1, the taxi meter, spans
        // 100 to 2800. Index 0 of each row is the day fare and index 1 the night fare.
        assertEquals("11.00", MeterFileReader.readMeterRecord(100, midlet, 0)[0]);
        assertEquals("139.00", MeterFileReader.readMeterRecord(1010, midlet, 0)[1]);
        assertEquals("16.00", MeterFileReader.readMeterRecord(100, midlet, 1)[0]);
        assertEquals("560.00", MeterFileReader.readMeterRecord(2800, midlet, 1)[1]);
    }

    @Test
    public void badOrEmptyReadingStaysOnTheForm() throws Exception {
        toMenu();
        press(Canvas.FIRE);
        Displayable form = current();
        // 90 and 1020 lie outside the rickshaw table's 100 to 1010 span, and 175 is refused too.
        // Each brings an "Invalid input" alert whose Ok returns to the same form.
        String[] bad = {"90", "1020", "175"};
        for (int i = 0; i < bad.length; i++) {
            getFare(bad[i]);
            assertEquals("Invalid input", current().getTitle());
            command("Ok");
            assertTrue(current() == form);
        }
        // An empty reading raises no alert and leaves the form in place.
        getFare("");
        assertTrue(current() == form);
    }

    @Test
    public void resultsFireOrTapReturnsToMenu() throws Exception {
        toMenu();
        press(Canvas.FIRE);
        getFare("170");
        press(Canvas.FIRE);
        assertTrue(current() instanceof SplashCanvas);

        press(Canvas.FIRE);
        getFare("170");
        Canvas results = (Canvas) current();
        // Taps 60 pixels across and 185 down in the centred 128 by 196 area, where the results
        // screen takes a tap as a return to the menu.
        host().pointerReleased((results.getWidth() - 128) / 2 + 60, (results.getHeight() - 196) / 2 + 185);
        settle();
        assertTrue(current() instanceof SplashCanvas);
    }

    @Test
    public void helpOpensAndClosesToMenu() throws Exception {
        toMenu();
        // UP from the first option wraps to exit, so two UPs reach help.
        press(Canvas.UP);
        press(Canvas.UP);
        press(Canvas.FIRE);
        assertTrue(current() instanceof HelpForm);
        command("Close");
        assertTrue(current() instanceof SplashCanvas);
    }

    @Test
    public void exitEndsTheMidlet() throws Exception {
        toMenu();
        press(Canvas.UP);
        press(Canvas.FIRE);
        assertTrue(midletEnded());
    }
}
