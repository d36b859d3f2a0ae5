/*
 * Implements the thread uncaught-exception callback with an empty body that ignores the thread and
 * throwable.
 */
package kr.go.meltavo;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
    }
}
