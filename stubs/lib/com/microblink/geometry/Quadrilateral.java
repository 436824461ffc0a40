/*
 * Stand-in for Microblink BlinkID/BlinkInput (com.microblink, not served here): a four-cornered outline (e.g. a detected document) with its drawing
 * colour and whether it is the default outline rather than a detection. Its corners are the app's geometry2.Point2.
 */
package com.microblink.geometry;

import android.graphics.Color;

import geometry2.Point2;

public class Quadrilateral {

    private Point2 upperLeft = new Point2(), upperRight = new Point2(), lowerLeft = new Point2(), lowerRight = new Point2();
    private int color = Color.WHITE;
    private boolean defaultQuad;

    public Quadrilateral() {
    }

    /** points: x, y of the upper left, upper right, lower left and lower right corners. */
    public Quadrilateral(float[] points) {
        setPoints(new Point2(points[0], points[1]), new Point2(points[2], points[3]),
                new Point2(points[4], points[5]), new Point2(points[6], points[7]));
    }

    public void setPoints(Point2 upperLeft, Point2 upperRight, Point2 lowerLeft, Point2 lowerRight) {
        this.upperLeft = upperLeft;
        this.upperRight = upperRight;
        this.lowerLeft = lowerLeft;
        this.lowerRight = lowerRight;
    }

    public Point2 getUpperLeft() {
        return upperLeft;
    }

    public Point2 getUpperRight() {
        return upperRight;
    }

    public Point2 getLowerLeft() {
        return lowerLeft;
    }

    public Point2 getLowerRight() {
        return lowerRight;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public boolean isDefaultQuad() {
        return defaultQuad;
    }

    public void setIsDefaultQuad(boolean defaultQuad) {
        this.defaultQuad = defaultQuad;
    }
}
