package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.log.Logger;
import org.microemu.log.LoggerAppender;
import org.microemu.log.LoggingEvent;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

/**
 * The MIDlet as a user has it: started in MicroEmulator's Headless runner in this JVM, with the ad
 * server stand-in (stubs/adserver) as a process of its own, reached through the proxy setting.
 */
final class Phone
{
    static final BlockingQueue<String> serverLines = new LinkedBlockingQueue<String>();
    static final BlockingQueue<String> emulatorLog = new LinkedBlockingQueue<String>();
    private static File ads;
    private static boolean started;

    /** Starts the stand-in serving the ads of this data file, or points the proxy where none listens. */
    static void serve(String adsFile) throws Exception
    {
        if (adsFile == null)
        {
            ServerSocket closed = new ServerSocket(0);
            closed.close();
            proxyTo(closed.getLocalPort());
            return;
        }
        ads = File.createTempFile("ads", ".xml");
        ads.deleteOnExit();
        ads(adsFile);
        String java = System.getProperty("java.home") + "/bin/java";
        final Process server = new ProcessBuilder(java, "stubs/adserver/AdServer.java", "0", ads.getPath())
            .redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        new Thread(() ->
        {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(server.getInputStream())))
            {
                for (String line; (line = in.readLine()) != null;)
                    serverLines.add(line);
            }
            catch (Exception e)
            {
            }
        }).start();
        String first = serverLine("ad server stand-in on 127.0.0.1:");
        proxyTo(Integer.parseInt(first.replaceAll(".*127\\.0\\.0\\.1:(\\d+).*", "$1")));
    }

    /** The stand-in serves these ads from its next request on. */
    static void ads(String adsFile) throws Exception
    {
        Files.copy(Paths.get(adsFile), ads.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }

    private static void proxyTo(int port)
    {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(port));
    }

    /** Starts the MIDlet; a later call closes it and starts it again in the same emulator. */
    static MobileSoccer start() throws Exception
    {
        if (!started)
        {
            started = true;
            Logger.addAppender(new LoggerAppender()
            {
                public void append(LoggingEvent event)
                {
                    emulatorLog.add(String.valueOf(event.getMessage()));
                }
            });
            Headless.main(new String[] {"--appclassloader", "system", "unnamed.MobileSoccer"});
        }
        else
            ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        return (MobileSoccer) MIDletBridge.getCurrentMIDlet();
    }

    /** Starts the MIDlet and waits until its full-screen ad shows and offers Continue. */
    static AdForm adWithContinue(String adsFile) throws Exception
    {
        ads(adsFile);
        start();
        final AdForm form = waitForScreen(AdForm.class);
        waitFor("Continue", () -> offersContinue(form));
        serverLines.clear();
        return form;
    }

    /** Continue is on the form and the thread that added it has shown the form again. */
    static boolean offersContinue(AdForm form) throws Exception
    {
        return command(form, "Continue") != null
            && Thread.getAllStackTraces().keySet().stream().noneMatch(thread -> thread instanceof CommandAdder);
    }

    static Displayable current()
    {
        return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
    }

    /** Polls until the condition gives a value other than null or false. */
    static <T> T waitFor(String what, Callable<T> condition) throws Exception
    {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end)
        {
            T value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value))
                return value;
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
        return null;
    }

    static <T extends Displayable> T waitForScreen(final Class<T> type) throws Exception
    {
        return waitFor(type.getSimpleName(), () -> type.isInstance(current()) ? type.cast(current()) : null);
    }

    /** Takes the first line of the stand-in that starts with prefix, waiting for it; other lines stay. */
    static String serverLine(final String prefix) throws Exception
    {
        return waitFor("the stand-in's line " + prefix, () ->
        {
            for (String line : serverLines)
                if (line.startsWith(prefix) && serverLines.remove(line))
                    return line;
            return null;
        });
    }

    static Command command(Displayable displayable, String label) throws Exception
    {
        Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
        getCommands.setAccessible(true);
        for (Object command : (Vector<?>) getCommands.invoke(displayable))
            if (((Command) command).getLabel().equals(label))
                return (Command) command;
        return null;
    }

    /** Runs the command's listener as the display does when the command's key is pressed. */
    static void press(Displayable displayable, String label) throws Exception
    {
        Command command = command(displayable, label);
        assertNotNull(label + " on " + displayable.getTitle(), command);
        display().commandAction(command, displayable);
    }

    /** Selects a row of an implicit list, as Enter on that row does. */
    static void select(List list, int index)
    {
        list.setSelectedIndex(index, true);
        display().commandAction(List.SELECT_COMMAND, list);
    }

    static DisplayAccess display()
    {
        return MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).getDisplayAccess();
    }
}
