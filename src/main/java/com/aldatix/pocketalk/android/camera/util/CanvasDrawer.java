/*
 * Defines a drawing strategy: createPaints builds a paint array that callers keep and pass back to
 * draw for each point. The default draws a white, anti-aliased, 2-pixel outline circle of radius
 * 45 centered on the point, using only the first paint.
 */
package com.aldatix.pocketalk.android.camera.util;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

public interface CanvasDrawer {

    void draw(Canvas canvas, Point point, Paint[] paints);

    Paint[] createPaints();

    class DefaultCanvasDrawer implements CanvasDrawer {

        @Override
        public void draw(Canvas canvas, Point point, Paint[] paints) {
            // A null or empty paint array draws nothing instead of failing.
            if (paints == null || paints.length == 0) {
                return;
            }
            canvas.drawCircle(point.x, point.y, 45f, paints[0]);
        }

        @Override
        public Paint[] createPaints() {
            Paint[] paints = new Paint[1];
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paints[0] = paint;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2.0f);
            paint.setColor(Color.WHITE);
            return paints;
        }
    }
}
