package app.net.http;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

public class RequestManager {


    public static volatile RequestManager instance;

    public Handler handler;

    public HandlerThread thread = null;


    /**
     * Lazy singleton. The HandlerThread must be started before getLooper(), which waits until the
     * looper exists. instance is set last, so no caller gets it before its handler is set.
     */
    public static RequestManager getInstance() {
        if (instance == null) {
            synchronized (RequestManager.class) {
                if (instance == null) {
                    RequestManager manager = new RequestManager();
                    manager.thread = new HandlerThread("a.a.a.a.p.h");
                    manager.thread.start();
                    manager.handler = new RequestHandler(manager, manager.thread.getLooper());
                    instance = manager;
                }
            }
        }
        return instance;
    }


    /**
     * what = 0 is the only message kind RequestHandler acts on.
     */
    public void enqueue(Request request) {
        Message msg = handler.obtainMessage();
        msg.what = 0;
        msg.obj = request;
        handler.sendMessage(msg);
    }


}
