/*
 * Holds the settings for copying one named asset into a target file: an executor, a callback, a
 * header byte array chosen by platform version, and later a buffer and entry table.
 * openInputStream opens an asset through its file descriptor and returns null when that fails,
 * calling the callback's onFinished first if the failure message mentions compression. postEvent
 * wraps an event code and payload in an EventTask and hands it to the executor, so the event runs
 * on whatever thread that executor uses.
 */
package unnamed;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.Executor;

public final class AssetFileLoader {
    public final Executor executor;
    public final Callback4 callback;
    public final String name;
    public final File file;
    public byte[] buffer;
    public final byte[] header;
    public AssetEntry[] entries;
    public boolean ready = false;

    /**
     * Stores the references and picks header by SDK level: levels 28 to 30 share one array, 24 and
     * 25 share another, and every level from 24 up matches some arm, so header is null only below
     * 24; the assets argument is not kept.
     */
    public AssetFileLoader(AssetManager assets, Executor executor, Callback4 callback, String name, File target) {
        this.executor = executor;
        this.callback = callback;
        this.name = name;
        this.file = target;
        // Header bytes depend on the platform version; below API 24 there is none.
        this.header = (Build.VERSION.SDK_INT < 24) ? null
                : (Build.VERSION.SDK_INT >= 31) ? RenderObject.r
                : (Build.VERSION.SDK_INT == 30 || Build.VERSION.SDK_INT == 29 || Build.VERSION.SDK_INT == 28) ? RenderObject.s
                : (Build.VERSION.SDK_INT == 27) ? RenderObject.t
                : (Build.VERSION.SDK_INT == 26) ? RenderObject.u
                : (Build.VERSION.SDK_INT == 24 || Build.VERSION.SDK_INT == 25) ? RenderObject.v
                : null;
    }

    /**
     * Returns a stream over the asset through openFd; callers must handle a null result, which
     * means the descriptor could not be opened.
     */
    public final FileInputStream openInputStream(AssetManager assetManager, String filename) throws IOException {
        try {
            AssetFileDescriptor fileDescriptor = assetManager.openFd(filename);
            return fileDescriptor.createInputStream();
        } catch (FileNotFoundException ex) {
            // A compressed asset cannot be opened as a file descriptor.
            String message = ex.getMessage();
            // Only a not-found error whose message mentions compression triggers onFinished; other
            // missing assets just yield null, and the null check keeps contains from failing on a
            // message-less exception.
            if (message != null && message.contains("compressed")) {
                callback.onFinished();
            }
            return null;
        }
    }

    /**
     * The task keeps this loader, the event code and the payload.
     */
    public final void postEvent(int event, Serializable payload) {
        EventTask eventTask = new EventTask(this, event, payload);
        executor.execute(eventTask);
    }

}
