package app.core;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * A started process with its three streams, as RootShell uses it.
 */
public class ProcessWrapper {
    public final Process process;
    public final OutputStream stdin;
    public final InputStream stdout;
    public final InputStream stderr;

    public ProcessWrapper(Process process) {
        this.process = process;
        stdin = process.getOutputStream();
        stdout = process.getInputStream();
        stderr = process.getErrorStream();
    }

    /**
     * The exit status, or -1 when the wait is interrupted.
     */
    public int waitFor() {
        try {
            return process.waitFor();
        } catch (InterruptedException e) {
            return -1;
        }
    }

    /**
     * Ends the process, which also closes its streams.
     */
    public void close() {
        process.destroy();
    }
}
