/*
 * Holds a status code and a message; toString gives e.g. &code=200&msg=ok.
 */
package app.net.http;

public abstract class HttpResult {

    public int code;
    public String message;

    @Override
    public String toString() {
        return "&code=" + code + "&msg=" + message;
    }


}
