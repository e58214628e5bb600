/*
 * Runs on the RequestManager's looper thread and turns each what-0 message carrying a Request into
 * a RequestTask, submitted to a shared pool. The ExecutorHolder singleton and its executor are
 * created on first use; a message with any other what, a null obj or a non-Request obj is dropped.
 */
package app.net.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.Executors;

public class RequestHandler extends Handler {

    public final RequestManager manager;

    public RequestHandler(RequestManager manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }


    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                if (msg.obj == null) {
                    return;
                }
                if (msg.obj instanceof Request) {
                    Request request = (Request) msg.obj;
                    // Double-checked locking on the volatile instance, so only one holder is ever
                    // installed.
                    if (ExecutorHolder.instance == null) {
                        synchronized (ExecutorHolder.class) {
                            if (ExecutorHolder.instance == null) {
                                ExecutorHolder.instance = new ExecutorHolder();
                            }
                        }
                    }
                    ExecutorHolder holder = ExecutorHolder.instance;
                    RequestTask task = new RequestTask(manager, request);
                    // The executor is assigned only here, on this handler's single looper thread,
                    // so messages handled here cannot race to create it.
                    if (holder.executor == null) {
                        try {
                            // Three worker threads; if the fixed pool cannot be made, an unbounded
                            // cached pool is used instead.
                            holder.executor = Executors.newFixedThreadPool(3, holder.new NamedThreadFactory());
                        } catch (Throwable e) {
                            holder.executor = Executors.newCachedThreadPool(holder.new NamedThreadFactory());
                        }
                    }

                    try {
                        // A rejected submission is only printed, so that request gets no callback.
                        holder.executor.submit(task);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }


}
