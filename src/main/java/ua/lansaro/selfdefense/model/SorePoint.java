/*
 * A titled rectangle used for hit testing, with a center point that stays null until setCenter is
 * called.
 */
package ua.lansaro.selfdefense.model;

import android.graphics.Point;
import android.graphics.Rect;

public class SorePoint {

    private Rect rect;
    private String title;
    private Point center;

    public SorePoint(int left, int top, int right, int bottom, String title) {
        rect = new Rect(left, top, right, bottom);

        this.title = title;
    }

    public boolean contains(int x, int y) {
        // Rect.contains counts the left and top edges as inside but not the right and bottom
        // edges.
        return rect.contains(x, y);
    }

    public Rect getRect() {
        return rect;
    }

    public String getTitle() {
        return title;
    }

    public void setCenter(Point point) {
        center = point;
    }

    public Point getCenter() {
        return center;
    }
}
