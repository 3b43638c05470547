package com.seldavio.statusvideomagic.ly.customview;

/**
 * A point or a direction on the screen, in pixels.
 */
public class Vector2D {
    private float x;
    private float y;

    public Vector2D() {
    }

    public Vector2D(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Vector2D add(Vector2D other) {
        // Changes this vector and returns it, rather than making a new one.
        x += other.getX();
        y += other.getY();
        return this;
    }

    public float getLength() {
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * The angle in radians that turns a into b, between -PI and PI; positive is clockwise on the
     * screen, where y points down.
     */
    public static float getSignedAngleBetween(Vector2D a, Vector2D b) {
        double angle = Math.atan2(b.getY(), b.getX()) - Math.atan2(a.getY(), a.getX());
        // The raw difference lies between -2PI and 2PI, so one wrap is enough: 170° to -170° gives
        // -340°, wrapped to 20°.
        if (angle > Math.PI) {
            angle -= 2 * Math.PI;
        } else if (angle < -Math.PI) {
            angle += 2 * Math.PI;
        }
        return (float) angle;
    }
}
