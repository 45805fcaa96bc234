/*
 * Concrete, empty subclass of BaseAdapter2 that adds no behavior.
 */
package app.services;

public class DefaultAdapter extends BaseAdapter2 {
}
