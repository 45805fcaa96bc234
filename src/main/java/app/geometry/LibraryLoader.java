/*
 * Single hook that loads a native library by name, possibly throwing.
 */
package app.geometry;

public
interface LibraryLoader {

    void loadLibrary(String name) throws UnsatisfiedLinkError, SecurityException;
}
