package unnamed;

/**
 * The area a screen lays its components out in, and how: 0 along an ellipse path from the start
 * to the end angle, 1 free, 2 in rows, 3-5 one row at the top, centre or bottom, 6-8 one column
 * at the left, centre or right, 9 and 10 diagonals. By default the whole screen in rows.
 */
public final class LayoutArea {
    int type = 2;
    int x;
    int y;
    /**
     * The size is read from the screen when the area is created, so a later setCurrentSize does
     * not change it.
     */
    int width = DeviceInfo.getInstance().getWidth();
    int height = DeviceInfo.getInstance().getHeight();
    int start;
    int end;
    Ellipse path = new Ellipse();

    public void setType(int type) {
        this.type = type;
    }

    public void setBounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setEllipse(Ellipse ellipse) {
        path = ellipse;
    }

    /**
     * Positions on the ellipse path in degrees, which type 0 places its components between.
     */
    public void setAngles(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
