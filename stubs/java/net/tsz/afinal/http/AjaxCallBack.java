// Stands in for the afinal library's net.tsz.afinal.http.AjaxCallBack (no registry serves afinal).
package net.tsz.afinal.http;

/**
 * Callback of a request; every method does nothing unless overridden. Http calls them on the
 * main thread.
 */
public abstract class AjaxCallBack<T> {

    public void onStart() {
    }

    /** count: total bytes (-1 when unknown), current: bytes so far. */
    public void onLoading(long count, long current) {
    }

    public void onSuccess(T t) {
    }

    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
