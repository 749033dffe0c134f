package start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the plug-in as Unity does, under Robolectric, and reads commands from standard input or
 * from the file named as the first argument (see README, "Start the plug-in").
 */
public class Start {
	public static void main(String[] args) {
		if (args.length > 0) {
			System.setProperty("start.script", args[0]);
		}
		Result result = new JUnitCore().run(Session.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
