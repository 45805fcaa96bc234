/*
 * Declares an empty final class with no constants, fields or methods.
 */
package app.location;

public final class AppLocationConstants {
}
