// Stand-in for afinal's AjaxCallBack (afinal is not served by Maven Central): the callbacks of
// FinalHttp.download, called on the main looper.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	private boolean progress = true;
	private int rate = 1000;

	/**
	 * @param progress
	 *            whether onLoading is called
	 * @param rate
	 *            the least time in ms between two onLoading calls
	 */
	public AjaxCallBack<T> progress(boolean progress, int rate) {
		this.progress = progress;
		this.rate = rate;
		return this;
	}

	public boolean isProgress() {
		return progress;
	}

	public int getRate() {
		return rate;
	}

	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
