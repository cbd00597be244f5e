// Stand-in for afinal's HttpHandler (afinal is not served by Maven Central): a running download
// that stop() ends.
package net.tsz.afinal.http;

public class HttpHandler {

	private volatile boolean stopped;

	public void stop() {
		stopped = true;
	}

	public boolean isStopped() {
		return stopped;
	}
}
