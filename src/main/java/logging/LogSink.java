package logging;

/**
 * Receives the payment SDK's formatted log lines once one is installed in app.util.Logger.
 */
public interface LogSink {
    void log(String line);
}
