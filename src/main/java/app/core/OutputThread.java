/*
 * Thread that, when started, passes the builder's text to the owner's runVoltageScript.
 */
package app.core;

public class OutputThread extends Thread {

	public final CpuManager owner;
	public final StringBuilder builder;

	public OutputThread(CpuManager owner, StringBuilder builder) {
		super();
		this.owner = owner;
		this.builder = builder;
	}

	@Override
	public void run() {
		super.run();
		owner.runVoltageScript(builder.toString());
	}
}
