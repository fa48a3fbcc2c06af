// Stand-in for ffmpeg-kit (com.arthenica:ffmpeg-kit, not served): what every session records.
package com.arthenica.ffmpegkit;

import java.util.concurrent.atomic.AtomicLong;

public abstract class AbstractSession {
    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    protected final long sessionId = NEXT_ID.getAndIncrement();
    protected final String[] arguments;
    protected volatile SessionState state = SessionState.CREATED;
    protected volatile ReturnCode returnCode;
    protected volatile String failStackTrace;
    protected volatile long startTime;
    protected volatile long endTime;
    protected final StringBuilder output = new StringBuilder();

    protected AbstractSession(String[] arguments) {
        this.arguments = arguments;
    }

    public long getSessionId() {
        return sessionId;
    }

    public String[] getArguments() {
        return arguments;
    }

    public SessionState getState() {
        return state;
    }

    public ReturnCode getReturnCode() {
        return returnCode;
    }

    public String getFailStackTrace() {
        return failStackTrace;
    }

    /** Time the session ran, in ms; 0 until it has ended. */
    public long getDuration() {
        return endTime > 0 ? endTime - startTime : 0;
    }

    public String getOutput() {
        synchronized (output) {
            return output.toString();
        }
    }

    void appendOutput(String line) {
        synchronized (output) {
            output.append(line).append('\n');
        }
    }

    void start() {
        startTime = System.currentTimeMillis();
        state = SessionState.RUNNING;
    }

    void complete(int code) {
        returnCode = new ReturnCode(code);
        endTime = System.currentTimeMillis();
        state = SessionState.COMPLETED;
    }

    void fail(String reason) {
        failStackTrace = reason;
        returnCode = new ReturnCode(1);
        endTime = System.currentTimeMillis();
        state = SessionState.FAILED;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{sessionId=" + sessionId + ", state=" + state
                + ", returnCode=" + returnCode + ", arguments=" + String.join(" ", arguments) + "}";
    }
}
