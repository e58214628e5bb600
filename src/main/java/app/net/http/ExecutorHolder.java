/*
 * Holds the shared executor that RequestHandler creates and fills on first use, plus a thread
 * factory whose threads are non-daemon and run at minimum priority.
 */
package app.net.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ExecutorHolder {

    /**
     * Volatile, so RequestHandler's double-checked creation hands other threads a fully built
     * holder.
     */
    public static volatile ExecutorHolder instance;
    public ExecutorService executor;

    public class NamedThreadFactory implements ThreadFactory {
        /**
         * Each factory gets its own counter starting at 1, so every factory's prefix ends in
         * pool-1.
         */
        public final AtomicInteger poolNumber = new AtomicInteger(1);
        public final AtomicInteger threadNumber = new AtomicInteger(1);
        public final String namePrefix;
        public final ThreadGroup group;

        public NamedThreadFactory() {
            SecurityManager s = System.getSecurityManager();
            group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
            namePrefix = "TEMP_THREADS- pool-" + poolNumber.getAndIncrement();
        }

        @Override
        public Thread newThread(Runnable r) {
            // Stack size 0 means the platform default; the count is appended with no separator, so
            // a factory's first thread name ends in pool-11.
            Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);

            if (t.isDaemon()) {
                t.setDaemon(false);
            }

            if (t.getPriority() != Thread.MIN_PRIORITY) {
                t.setPriority(Thread.MIN_PRIORITY);
            }

            return t;
        }
    }
}
