/*
 * Paints the highlight shapes for the current Guidable's pointers onto the canvas. Ovals and
 * rectangles fill a pointer's bounds; any other shape is drawn as a circle around the bounds'
 * centre. GuideView hands this view the Guidable, and nothing is drawn until a non-null one is
 * set.
 */
package com.aldatix.pocketalk.android.tutorial;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.aldatix.pocketalk.android.util.PTLog;

public class GuideFocusPaintView extends View {

    private Guidable guidable;

    public GuideFocusPaintView(Context cx) {
        super(cx);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        try {
            if (guidable != null) {
                // Re-reads the list on every pass, so pointers added or cleared between frames
                // take effect at once, and a cleared list draws nothing.
                for (int i = 0; i < guidable.getPointers().size(); i++) {
                    PointerView pointerView = (PointerView) guidable.getPointers().get(i);
                    PointerView.FocusShape shapeType = pointerView.getShape();

                    RectF bounds = pointerView.getBounds();

                    // Only the circle uses this centre with the circle offsets. Oval and rect draw
                    // the bounds unchanged.
                    float cpx = bounds.centerX() + pointerView.getCircleOffsetX();
                    float cpy = bounds.centerY() + pointerView.getCircleOffsetY();
                    Paint paint = pointerView.getPaint();

                    // Bounds are read before this check, so a pointer whose bounds were never
                    // updated throws even when hidden, and the catch below ends the frame.
                    if (pointerView.isShown()) {
                        if (shapeType == PointerView.FocusShape.OVAL) {
                            canvas.drawOval(bounds, paint);
                        } else if (shapeType == PointerView.FocusShape.RECT) {
                            canvas.drawRect(bounds, paint);
                        } else {
                            // CIRCLE and any other shape end up here. The radius is multiplied by
                            // getCircleScale.
                            canvas.drawCircle(cpx, cpy, pointerView.getRadius() * pointerView
                                    .getCircleScale(), paint);
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Any exception stops drawing for this frame and is only logged, so one failing
            // pointer hides every later one until the next draw.
            PTLog.logErrorTagged("GuideFocusPaintView", e.getMessage());
        }
    }

    public void setGuidable(Guidable guidable) {
        this.guidable = guidable;
    }
}
