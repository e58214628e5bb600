/*
 * Single-method receiver to which Request's listener hands each HttpResult.
 */
package app.net.http;

public interface ResultCallback<T> {

    void handle(T t);

}
