package cn.calsaza.hncourierlibrary.nativeui.server.body;

/**
 * Download progress, reported on the thread that reads the response body.
 */
public interface OnProgressListener {

    /**
     * contentLength is -1 when the server did not send it; done is true once the body is read to
     * its end.
     */
    void onProgress(long bytesRead, long contentLength, boolean done);
}
