/*
 * Checks the logging facade in two ways: once through the static Logger.error call, observed in
 * the Android log that Robolectric captures, and once through hand-built LogTree subclasses whose
 * log override records what reaches it. Together the tests require that empty or null messages are
 * dropped, that format arguments are applied only when some are given, and that a throwable's
 * stack trace is either appended to the message or used in place of an empty one.
 */
package app.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {
    @Test
    public void aCallAfterAppStartReachesAndroidsLog() {
        // Nothing in this test plants a tree, so the call can only reach android.util.Log if the
        // application's start-up under Robolectric has already set one up.
        Logger.error("trip %d lost", 7);
        boolean found = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Every captured entry is scanned because other code may log during start-up, and the
            // |= keeps a match once one has been seen.
            found |= item.type == Log.ERROR && item.msg.equals("trip 7 lost");
        }
        assertTrue(found);
    }

    @Test
    public void treesDropEmptyLinesFormatOnlyWithArgumentsAndAppendStackTraces() {
        final List<String> lines = new ArrayList<>();
        Logger.LogTree tree = new Logger.LogTree() {
            @Override protected void log(int priority, String tag, String message, Throwable t) {
                lines.add(priority + " " + message);
            }
        };
        // An empty string and a null message must both be dropped before log is reached.
        tree.debug("");
        tree.verbose(null);
        assertTrue(lines.isEmpty());

        // "100% done" comes with no arguments, so it must pass through unformatted; String.format
        // would read "% d" as a conversion with no argument to fill it. "%d%%" with 50 is
        // formatted to "50%".
        tree.debug("100% done");
        tree.verbose("%d%%", 50);
        assertEquals(List.of(Log.DEBUG + " 100% done", Log.VERBOSE + " 50%"), lines);
    }

    /** No public call passes a throwable yet; the rule is reached through the tree's own method. */
    @Test
    public void aThrowableIsAppendedOrStandsInForAnEmptyMessage() throws Exception {
        final List<String> lines = new ArrayList<>();
        Logger.LogTree tree = new Logger.LogTree() {
            @Override protected void log(int priority, String tag, String message, Throwable t) {
                lines.add(message);
            }
        };
        // logWithLevel is private, so it is reached by reflection, and the parameter types must
        // match exactly or getDeclaredMethod throws NoSuchMethodException.
        Method logWithLevel = Logger.LogTree.class.getDeclaredMethod(
                "logWithLevel", int.class, Throwable.class, String.class, Object[].class);
        logWithLevel.setAccessible(true);
        IllegalStateException error = new IllegalStateException("no fix");
        logWithLevel.invoke(tree, Log.ERROR, error, "lost %s", new Object[]{"gps"});
        logWithLevel.invoke(tree, Log.ERROR, error, "", new Object[0]);

        // startsWith is used because only the start of the text is predictable: the message, a
        // newline, then the trace, whose first line is the exception's toString.
        assertTrue(lines.get(0).startsWith("lost gps\njava.lang.IllegalStateException: no fix\n"));
        assertTrue(lines.get(1).startsWith("java.lang.IllegalStateException: no fix\n"));
    }
}
