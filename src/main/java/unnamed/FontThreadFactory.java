/*
 * Thread factory that gives every created thread the same fixed name.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;

public final class FontThreadFactory implements ThreadFactory {

    @Override public Thread newThread(Runnable r) {
        Thread t = new NamedThread(r, "fonts-androidx");
        return t;
    }

}
