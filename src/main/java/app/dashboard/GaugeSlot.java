/*
 * Records where and how one dashboard gauge is drawn. index chooses the data entry (params below
 * 100, adjusts from 100, gpsParams from 200), type chooses the view class, x and y give the
 * top-left corner in pixels, and width and height give the size. initDashLayout fills slots from
 * preferences, and populateContainer reads them.
 */
package app.dashboard;

public class GaugeSlot {
    private int height, index, type, width;
    private float x, y;

    public GaugeSlot(int index, int type, float x, float y, int width, int height) {
        this.index = index;
        this.type = type;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        return this.height;
    }

    public int getIndex() {
        return this.index;
    }

    public int getType() {
        return this.type;
    }

    public int getWidth() {
        return this.width;
    }

    public float getX() {
        return this.x;
    }

    public float getY() {
        return this.y;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }
}
