/*
 * Holds a piece of text together with an index and a count.
 */
package app.dashboard;

public class LabelInfo {
    private CharSequence text;
    private int index, count;

    /**
     * Fields start at defaults and the setters then store the arguments; this form leaves count at
     * 0.
     */
    public LabelInfo(CharSequence text, int index) {
        this.text = "";
        this.index = 0;
        this.count = 0;
        setText(text);
        setIndex(index);
    }

    /**
     * Works like the two-argument constructor and also stores count.
     */
    public LabelInfo(CharSequence text, int index, int count) {
        this.text = "";
        this.index = 0;
        this.count = 0;
        setText(text);
        setIndex(index);
        setCount(count);
    }

    public CharSequence getText() {
        return this.text;
    }

    public int getCount() {
        return this.count;
    }

    public int getIndex() {
        return this.index;
    }

    public void setText(CharSequence text) {
        this.text = text;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
