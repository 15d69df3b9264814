package com.aldatix.pocketalk.android.camera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.aldatix.pocketalk.android.R;

/**
 * This View generates a grid in-camera view of the camera
 */
public class GridLineView extends View {

    /**
     * Paint for the grid lines
     */
    private final Paint linePaint = new Paint();
    /**
     * The number of rows to be drawn along the view
     */
    private int rowCount = 4;
    /**
     * The number of columns to be drawn along the view
     */
    private int columnCount = 4;

    public GridLineView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initPaint();
    }

    /**
     * init the paint
     */
    private void initPaint() {
        linePaint.setColor(ContextCompat.getColor(getContext(), R.color.grid_line));
        linePaint.setAntiAlias(true);
        // Default 1 px lines, set after the color so that callers can override either.
        setStrokeWidth(1f);
    }

    /**
     * Get the number of columns used in drawing
     *
     * @return - int num cols
     */
    public int getNumberOfColumns() {
        return columnCount;
    }

    /**
     * Get the number of rows used in drawing
     *
     * @return - int number rows
     */
    public int getNumberOfRows() {
        return rowCount;
    }

    /**
     * Draw the grid lines
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // Only interior lines are drawn, so n columns give n - 1 lines. For example, width 1000
        // with 4 columns gives x = 250, 500 and 750. width * i is an int product divided
        // afterwards, so every line lands on a whole pixel.
        for (int i = 1; i < columnCount; i++) {
            canvas.drawLine(width * i / columnCount, 0, width * i / columnCount, height, linePaint);
        }

        // Same rule for rows, using the measured height.
        for (int i = 1; i < rowCount; i++) {
            canvas.drawLine(0, height * i / rowCount, width, height * i / rowCount, linePaint);
        }
    }

    /**
     * Set the color of the line for the grid
     *
     * @param color - int color for line color
     */
    public void setLineColor(int color) {
        linePaint.setColor(color);
    }

    /**
     * Set the number of columns for the grid
     *
     * @param colCount - number of columns
     */
    public void setNumberOfColumns(int colCount) {
        // Zero is rejected too. A count of 1 draws no lines.
        if (colCount <= 0) {
            throw new RuntimeException("Cannot have a negative number of columns");
        }
        // No invalidate here, so the new count shows on the next redraw.
        columnCount = colCount;
    }

    /**
     * Set the number of rows for the grid
     *
     * @param rowCount - number of rows for the grid
     */
    public void setNumberOfRows(int rowCount) {
        // Zero is rejected as for columns. A count of 1 draws no horizontal lines.
        if (rowCount <= 0) {
            throw new RuntimeException("Cannot have a negative number of rows");
        }
        this.rowCount = rowCount;
    }

    /**
     * Set the stroke width for the lines of the grid
     *
     * @param width - float width
     */
    public void setStrokeWidth(float width) {
        linePaint.setStrokeWidth(width);
    }
}
