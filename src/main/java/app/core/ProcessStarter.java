/*
 * Runs a command string through Runtime.exec and wraps the started Process in a ProcessWrapper.
 */
package app.core;

import java.io.IOException;

public class ProcessStarter {
    public static ProcessWrapper start(String cmd) throws IOException {
        return new ProcessWrapper(Runtime.getRuntime().exec(cmd));
    }
}
