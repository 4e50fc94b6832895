package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
        for (int i = 0; i < 2 && !midletEnded(); i++) {
            final CountDownLatch done = new CountDownLatch(1);
            host().getDisplay().callSerially(new Runnable() {
                public void run() {
                    done.countDown();
                }
            });
            for (int wait = 0; !done.await(50, TimeUnit.MILLISECONDS) && !midletEnded(); wait++)
                assertTrue(wait < 100);
        }
    }

    private static Displayable current() {
        return host().getCurrent();
    }

    private static void press(int gameAction) throws Exception {
        int keyCode = ((Canvas) current()).getKeyCode(gameAction);
        host().keyPressed(keyCode);
        host().keyReleased(keyCode);
        settle();
    }

    // fires a command of the current screen by its label, as a soft key does
    private static void command(String label) throws Exception {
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
        Class type = owner.getClass();
        while (true) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                type = type.getSuperclass();
            }
        }
    }

    private static boolean midletEnded() {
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
        assertTrue(pagerText().startsWith("You have 100 trial(s) remaining"));
        press(Canvas.LEFT);
        assertTrue(current() instanceof SplashCanvas);
    }

    @Test
    public void eachStartCountsDownUntilTrialsAreExceeded() throws Exception {
        restart();
        press(Canvas.FIRE);
        assertTrue(pagerText().startsWith("You have 99 trial(s) remaining"));
        for (int start = 3; start <= 101; start++)
            restart();
        press(Canvas.FIRE);
        assertTrue(pagerText().startsWith("You have 0 trial(s) remaining"));
        restart();
        assertTrue(pagerText().startsWith("You have exceeded the maximum number of trials"));
        press(Canvas.LEFT);
        assertTrue(midletEnded());
    }

    @Test
    public void tamperedCountEndsTheMidlet() throws Exception {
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
        assertEquals(firstStart.substring(firstStart.length() - 6), ((StringItem) form.get(0)).getText());

        ((TextField) form.get(1)).setString("zzzzz");
        command("Ok");
        assertTrue(current() instanceof Alert);
        assertEquals("Invalid Details Provided", ((Alert) current()).getString());
        assertEquals("", new SettingsStore(firstStart).get("LK"));

        host().commandAction(Alert.DISMISS_COMMAND, current());
        settle();
        command("Back");
        assertTrue(current() == pager);
    }
}
