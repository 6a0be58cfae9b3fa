/*
 * Holds a shared one-element int array of a resource attribute id.
 */
package app.styleables.single;

public abstract class SingleAttrHolder {
    public static final int[] attrId = {2130904090};
}
