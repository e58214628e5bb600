/*
 * Two outcomes from RequestTask: onValidResult for a usable body, onResult for errors.
 */
package app.net.http;

public abstract class ResultListener {
    public abstract void onValidResult(int code, String resultCache);

    public abstract void onResult(int code, String errorMessage);
}
