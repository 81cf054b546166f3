package app.logging;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NonNls;

/**
 * Static facade that fans each call out to every LogTree held in forest.
 */
public final class Logger {
   private static final LogTree[] EMPTY_TREES = new LogTree[0];

   private static final List<LogTree> trees = new ArrayList<>();
   /**
    * Replaced as a whole array rather than changed in place, so the broadcaster can loop over it
    * without locking; volatile makes a new array visible to other threads.
    */
   volatile static LogTree[] forest = EMPTY_TREES;

   /**
    * Only forwards calls to the trees, so reaching its own log method means an override is
    * missing.
    */
   private static final LogTree broadcaster = new LogTree() {
      @Override protected void log(int priority, String tag, String message, Throwable t) {
         // Broadcaster should not call this method ever.
         throw new AssertionError("Missing override for log method.");
      }

      @Override public void verbose(String message, Object... args) {
         for (LogTree tree : forest) {
            tree.verbose(message, args);
         }
      }

      @Override public void debug(String message, Object... args) {
         for (LogTree tree : forest) {
            tree.debug(message, args);
         }
      }

      @Override public void error(String message, Object... args) {
         for (LogTree tree : forest) {
            tree.error(message, args);
         }
      }
   };

   /**
    * Adds a tree to trees and publishes the new forest array that the broadcaster loops over.
    */
   public static void plant(LogTree tree) {
      synchronized (trees) {
         trees.add(tree);
         forest = trees.toArray(new LogTree[trees.size()]);
      }
   }

   public static void verbose(@NonNls String message, Object... args) {
      broadcaster.verbose(message, args);
   }

   public static void debug(@NonNls String message, Object... args) {
      broadcaster.debug(message, args);
   }

   public static void error(@NonNls String message, Object... args) {
      broadcaster.error(message, args);
   }

   /**
    * Base for one log sink; subclasses supply log and may narrow isLoggable.
    */
   public static abstract class LogTree {
      /**
       * Per-thread one-shot tag, cleared by getTag after a single read.
       */
      final ThreadLocal<String> tag = new ThreadLocal<>();

      /**
       * Writes a single, already formatted log line.
       */
      protected abstract void log(int priority, String tag, String message, Throwable t);

      private String stackTraceToString(Throwable t) {
         StringWriter sw = new StringWriter(256);
         PrintWriter pw = new PrintWriter(sw, false);
         t.printStackTrace(pw);
         pw.flush();
         return sw.toString();
      }

      /**
       * The tag is read first so it is used up even when the priority is filtered out.
       */
      private void logWithLevel(int priority, Throwable t, String message, Object... args) {
         String tag = getTag();

         if (!isLoggable(tag, priority)) {
            return;
         }

         // An empty message is treated like null, so it is replaced by the stack trace or dropped.
         if (message != null && message.length() == 0) {
            message = null;
         }
         if (message == null) {
            if (t == null) {
               return; // Swallow message if it's null and there's no throwable.
            }
            message = stackTraceToString(t);
         } else {
            // Formatting is skipped without arguments, so a literal percent sign in a bare message
            // does not throw.
            if (args.length > 0) {
               message = formatMessage(message, args);
            }
            if (t != null) {
               message += "\n" + stackTraceToString(t);
            }
         }

         log(priority, tag, message, t);
      }

      /**
       * Returns null when no tag is set for this thread.
       */
      String getTag() {
         String tag = this.tag.get();
         if (tag != null) {
            this.tag.remove();
         }
         return tag;
      }

      public void verbose(String message, Object... args) {
         logWithLevel(Log.VERBOSE, null, message, args);
      }

      /**
       * Default implementation allows every priority.
       */
      @Deprecated
      protected boolean isLoggable(int priority) {
         return true;
      }

      /**
       * Checks if logging is allowed for a specific tag and log level.
       * Default implementation delegates to {@link #isLoggable(int)}.
       *
       * @param tag      tag for which the logging would be performed.
       * @param priority Log priority to compare against for the given {@code tag}.
       * @return True if the logging is allowed, false otherwise.
       */
      protected boolean isLoggable(String tag, int priority) {
         return isLoggable(priority);
      }

      public void debug(String message, Object... args) {
         logWithLevel(Log.DEBUG, null, message, args);
      }

      public void error(String message, Object... args) {
         logWithLevel(Log.ERROR, null, message, args);
      }

      /**
       * Formats a log message with optional arguments.
       */
      protected String formatMessage(String message, Object[] args) {
         // Throws if the pattern and the arguments do not match.
         return String.format(message, args);
      }
   }

   /**
    * Writes each line to Android's log at its priority.
    */
   public static class AndroidLogTree extends LogTree {
      @Override protected void log(int priority, String tag, String message, Throwable t) {
         Log.println(priority, tag != null ? tag : "Logger", message);
      }
   }
}
