/*
 * Mutable holder of an enabled flag and a count, starting as false and zero.
 */
package model;

public class StatusInfo {
    public boolean enabled;
    public int count;
}
