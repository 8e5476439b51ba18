package com.tencent.wegame.gamelibrary.chart;

/**
 * One point of a HeatLineChartView: its label (xValue) and value (yValue), and where the chart
 * drew it (x, y).
 */
public class Point {
    private String xValue;
    private int yValue;
    private float x;
    private float y;

    public Point(String xValue, int yValue) {
        this.xValue = xValue;
        this.yValue = yValue;
    }

    public String getxValue() {
        return xValue;
    }

    public int getyValue() {
        return yValue;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }
}
