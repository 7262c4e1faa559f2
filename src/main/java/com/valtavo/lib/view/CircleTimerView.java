/*
 * Draws a white arc with an 8-pixel stroke that starts at the top (-90 degrees) and sweeps the
 * given angle clockwise. setTime stores the new remaining time and angle, then redraws. When a
 * previous time above zero is raised, setTime first calls onePlusAnimator, if one is set.
 */
package com.valtavo.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The free-time dial: an arc for the current hour of the remaining time. When the time grows
 * (a "+time" reward), the animator pulses the hint.
 */
public class CircleTimerView extends View {

    public interface OnePlusAnimator {
        void animateOnePlus();
    }

    public OnePlusAnimator onePlusAnimator;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private long remainingTime;
    private int angle;

    public CircleTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8);
        paint.setColor(Color.WHITE);
    }

    public void setTime(long remainingTime, int angle) {
        // The first call, while remainingTime is still 0, never animates; after that, a change
        // from 300 to 600 animates and a change from 600 to 300 does not.
        if (this.remainingTime > 0 && remainingTime > this.remainingTime && onePlusAnimator != null) {
            onePlusAnimator.animateOnePlus();
        }
        this.remainingTime = remainingTime;
        this.angle = angle;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting the bounds by 8, the stroke width, keeps the whole stroke inside the view.
        bounds.set(8, 8, getWidth() - 8, getHeight() - 8);
        canvas.drawArc(bounds, -90, angle, false, paint);
    }
}
