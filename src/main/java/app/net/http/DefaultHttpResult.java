/*
 * Concrete HttpResult with no added fields; Request's default listener creates one for each
 * outcome.
 */
package app.net.http;

public class DefaultHttpResult extends HttpResult {
}
