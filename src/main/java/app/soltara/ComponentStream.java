package app.soltara;

/**
 * A web-engine component handed out by a FileLoader; the loader's user releases it when done.
 */
public interface ComponentStream {

    void release();
}
