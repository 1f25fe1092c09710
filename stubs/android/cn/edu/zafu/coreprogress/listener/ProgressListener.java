/*
 * Stand-in for the coreprogress library (cn.edu.zafu.coreprogress), which no registry serves:
 * a small working replacement, written from its callers in this app.
 */
package cn.edu.zafu.coreprogress.listener;

/**
 * Told of the bytes moved so far; called on the thread that moves them.
 */
public interface ProgressListener {

    /**
     * @param bytes         bytes read or written so far
     * @param contentLength the body's length, -1 when unknown
     * @param done          true once the body is all moved
     */
    void onProgress(long bytes, long contentLength, boolean done);
}
