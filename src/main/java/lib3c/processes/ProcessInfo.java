package lib3c.processes;

/**
 * A running process, as handed to a profile's delayed network action.
 */
public class ProcessInfo {
}
