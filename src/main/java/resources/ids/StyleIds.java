/*
 * Holds two style id values as compile-time int constants, which are inlined into the code that
 * uses them.
 */
package resources.ids;

public abstract class StyleIds {
    public static final int firstStyleId=2131886084;
    public static final int secondStyleId=2131886618;
}
