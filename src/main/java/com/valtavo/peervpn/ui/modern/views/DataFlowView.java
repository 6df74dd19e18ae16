package com.valtavo.peervpn.ui.modern.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.valtavo.peervpn.ui.modern.animations.DataFlowAnimator;

/**
 * The surface the upload and download particles run on: while a DataFlowAnimator is attached (it
 * attaches itself when its flow starts and detaches when it stops), each frame is drawn by it.
 */
public class DataFlowView extends View {
    private DataFlowAnimator animator;

    public DataFlowView(Context context) {
        this(context, null);
    }

    public DataFlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimator(DataFlowAnimator animator) {
        this.animator = animator;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animator != null) {
            animator.draw(canvas, getWidth(), getHeight());
        }
    }
}
