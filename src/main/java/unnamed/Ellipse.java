package unnamed;

/**
 * An ellipse path: half axes a and b, turned by an angle (degrees) about its centre. A position on
 * the path is an angle in degrees.
 */
public final class Ellipse {
    private int a;
    private int b;
    private double angle;
    private int centerX;
    private int centerY;

    public void setAxes(int a, int b) {
        this.a = a;
        this.b = b;
    }

    public void setAngle(int degrees) {
        angle = Math.toRadians(degrees);
    }

    public void setCenter(int x, int y) {
        centerX = x;
        centerY = y;
    }

    public int getX(int position) {
        double t = Math.toRadians(position);
        // The point (a cos t, b sin t) is turned by the angle and moved to the centre, and the
        // cast cuts toward zero. With a 10, b 5, angle 0 and position 90, the point is the centre
        // plus (0, 5).
        return centerX + (int) (a * Math.cos(t) * Math.cos(angle) - b * Math.sin(t) * Math.sin(angle));
    }

    public int getY(int position) {
        double t = Math.toRadians(position);
        return centerY + (int) (a * Math.cos(t) * Math.sin(angle) + b * Math.sin(t) * Math.cos(angle));
    }
}
