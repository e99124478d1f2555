package com.braranor.fastercharging;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round gauge: an arc from the top whose sweep is value/total of the full circle, over a faint full
 * circle in the same colour. With the inner circle on, a plain disc covers the middle so that the
 * ring is valueWidthPercent percent of the radius wide; with the text on, the value is written in
 * the middle with formatDigits decimals and the unit.
 */
public class CircleDisplay extends View {
    private int animDuration = 1000;
    private float valueWidthPercent = 50f;
    private boolean drawText = true;
    private boolean drawInnerCircle = true;
    private int formatDigits = 0;
    private String unit = "";
    private float stepSize = 1f;
    private float shownValue = 0f;
    private float total = 100f;
    private ValueAnimator animator;
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CircleDisplay(Context context, AttributeSet attrs) {
        super(context, attrs);
        innerPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        setTextSize(24f);
    }

    public void setAnimDuration(int ms) {
        animDuration = ms;
    }

    public void setValueWidthPercent(float percent) {
        valueWidthPercent = percent;
        invalidate();
    }

    /** Size in dp. */
    public void setTextSize(float size) {
        textPaint.setTextSize(size * getResources().getDisplayMetrics().density);
        invalidate();
    }

    public void setColor(int color) {
        arcPaint.setColor(color);
        invalidate();
    }

    public void setDrawText(boolean drawText) {
        this.drawText = drawText;
        invalidate();
    }

    public void setDrawInnerCircle(boolean drawInnerCircle) {
        this.drawInnerCircle = drawInnerCircle;
        invalidate();
    }

    public void setFormatDigits(int digits) {
        formatDigits = digits;
        invalidate();
    }

    public void setUnit(String unit) {
        this.unit = unit;
        invalidate();
    }

    public void setStepSize(float stepSize) {
        this.stepSize = stepSize;
    }

    /**
     * Shows toShow out of total. Animated, it moves from the value shown now over the animation
     * duration; otherwise it shows the new value at once.
     */
    public void showValue(float toShow, float total, boolean animated) {
        this.total = total;
        if (animator != null)
            animator.cancel();
        if (!animated) {
            setShownValue(toShow);
            return;
        }
        animator = ValueAnimator.ofFloat(shownValue, toShow);
        animator.setDuration(animDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setShownValue((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void setShownValue(float value) {
        shownValue = stepSize > 0 ? Math.round(value / stepSize) * stepSize : value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        int alpha = arcPaint.getAlpha();
        arcPaint.setAlpha(alpha / 5);
        canvas.drawCircle(cx, cy, radius, arcPaint);
        arcPaint.setAlpha(alpha);
        canvas.drawArc(oval, 270f, 360f * shownValue / total, true, arcPaint);
        if (drawInnerCircle)
            canvas.drawCircle(cx, cy, radius * (1f - valueWidthPercent / 100f), innerPaint);
        if (drawText)
            canvas.drawText(String.format("%." + formatDigits + "f", shownValue) + unit,
                    cx, cy - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
    }
}
