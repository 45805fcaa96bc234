/*
 * Implements LoggerFactory with a logger that discards everything. Each getLogger call returns a
 * new anonymous Logger2 whose every method has an empty body. No message is formatted, stored or
 * printed, and any Throwable passed in is dropped without being rethrown, so code written against
 * Logger2 can run with logging silenced.
 */
package app.log;

import log.Logger2;

public class NoopLoggerFactory implements LoggerFactory {

  @Override
  public Logger2 getLogger() {
    // A new instance is made on every call, and because it keeps no fields, any two instances
    // behave the same.
    return new Logger2() {
      @Override
      public void infoWithCause(String tag, String msg, Throwable e, String cause) {

      }

      @Override
      public void warnFormatted(String module, String format, String cause) {

      }

      @Override
      public void errorFormatted(String tag, String format, String cause) {

      }

      @Override
      public void d(String tag, String msg) {

      }

      @Override
      public void d(String tag, String msg, Object... args) {

      }

      // Java picks this fixed-arity overload over the varargs d(tag, msg, Object...) whenever the
      // third argument is a single String. Both overloads discard their input anyway, but the
      // choice matters for real Logger2 implementations.
      @Override
      public void d(String tag, String msg, String cause) {

      }

      @Override
      public void d(String tag, String msg, Throwable e) {

      }

      @Override
      public void d(String tag, Throwable e) {

      }

      @Override
      public void e(String tag, String msg) {

      }

      @Override
      public void e(String tag, String msg, String cause) {

      }

      @Override
      public void e(String tag, String msg, Throwable e) {

      }

      @Override
      public void e(String tag, String msg, Object... args) {

      }

      @Override
      public void e(String tag, Throwable e) {

      }

      // The varargs array is never read, so no formatting cost is paid beyond building the array
      // at the call site.
      @Override
      public void logDebugFormatted(String tag, String msg, String cause, Object... args) {

      }

      @Override
      public void infoFormatted(String tag, String msg, String cause) {

      }

      @Override
      public void logInfoFormatted(final String tag, final String msg, final String cause, final Object... thrown) {

      }

      @Override
      public void i(String tag, String msg) {

      }

      @Override
      public void i(String tag, String msg, Throwable e) {

      }

      @Override
      public void i(String tag, String msg, Object... args) {

      }

      @Override
      public void i(String tag, Throwable e) {

      }

      @Override
      public void i(String tag, Throwable e, String cause) {

      }

      @Override
      public void logVerboseArgs(final String tag, final String msg, final String cause, final Object... thrown) {

      }

      // Unlike most methods here, this takes the cause first and the tag last. That order only
      // matters to implementations that use the values, and this one ignores all of them.
      @Override
      public void logErrorCause(final String cause, final Throwable t, final String tag) {

      }

      @Override
      public void logWarnWithCause(final String cause, final Throwable t, final String thrown) {

      }

      @Override
      public void logDebugCause(final String cause, final Throwable t, final String thrown) {

      }

      @Override
      public void debugWithCauseData(final String tag, final String msg, Throwable e, final String cause) {

      }

      @Override
      public void logErrorArgs(final String tag, final String msg, final String cause, final Object... thrown) {

      }

      @Override
      public void logVerboseWithCause(String tag, final String msg, final Throwable e, final String cause) {

      }

      @Override
      public void logVerboseCause(final String cause, final Throwable t, final String thrown) {

      }

      @Override
      public void logWarnArgs(final String tag, final String msg, final String cause, final Object... thrown) {

      }

      @Override
      public void logWtfWithCause(final String tag, final String msg, final Throwable e, final String cause) {

      }

      @Override
      public void logTraceWithCause(final String tag, final String msg, final Throwable e, final String cause) {

      }

      // The verbose and warning overloads below mirror the debug and error ones. They are empty in
      // the same way and take their arguments in the same order.
      @Override
      public void v(String tag, String msg) {

      }

      @Override
      public void v(String tag, String msg, Throwable e) {

      }

      @Override
      public void v(String tag, String msg, Object... args) {

      }

      @Override
      public void v(String tag, Throwable e) {

      }

      @Override
      public void w(String tag, String msg) {

      }

      @Override
      public void w(String tag, String msg, Throwable e) {

      }

      @Override
      public void w(String tag, String msg, Object... args) {

      }

      @Override
      public void w(String tag, Throwable e) {

      }
    };
  }
}
