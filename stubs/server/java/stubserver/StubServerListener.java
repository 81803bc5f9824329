package stubserver;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

/**
 * Starts the stand-in of the app's server once per test run, outside Robolectric's sandbox (surefire
 * names this class as its JUnit listener). main() starts it alone, for manual runs.
 */
public class StubServerListener extends RunListener {

	@Override
	public void testRunStarted(Description description) throws Exception {
		StubServer.start();
	}

	@Override
	public void testRunFinished(Result result) {
		StubServer.stop();
	}

	public static void main(String[] args) throws Exception {
		StubServer.start();
		System.out.println("stub server on " + StubServer.bindAddress().getHostAddress() + ":" + StubServer.PORT);
	}
}
