/*
 * Draws a map-style callout for a sore point: a filled red triangle whose tip sits on the point,
 * with a rounded red box beneath it holding the point's title in white. init prepares the fill and
 * text paints once. setNewPoint supplies the title and tip position and schedules a redraw, and it
 * must run before the first onDraw.
 */
package ua.lansaro.selfdefense.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.view.View;

import ua.lansaro.selfdefense.R;
import ua.lansaro.selfdefense.model.SorePoint;

public class Bubble extends View {
    private String mTitle;
    private Point mCenter;

    private int mTextSize;
    private int mTextColor;
    private int mBgColor;

    private Paint mPaint;

    private TextPaint mTextPaint;

    private int paddingLeft = 16, paddingTop = 8, paddingRight = 16, paddingBottom = 8;
    /**
     * Used as both the triangle's height and its base width, so the base spans 20 pixels either
     * side of the tip.
     */
    private int pointerHW = 40;

    public Bubble(Context context) {
        super(context);
        init();
    }

    private void init() {
        mBgColor = getResources().getColor(R.color.app_red);
        mTextColor = getResources().getColor(android.R.color.white);
        mTextSize = (int) getResources().getDimension(R.dimen.normal_text);

        mPaint = new Paint();
        mPaint.setColor(mBgColor);
        mPaint.setStyle(Paint.Style.FILL);

        mTextPaint = new TextPaint();
        mTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // With centered alignment, the x passed to drawText is the text's midpoint, which onDraw
        // sets to the box's center.
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(mTextColor);
        mTextPaint.setTextSize(mTextSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Rect bounds = new Rect();
        // mTitle and mCenter stay null until setNewPoint runs, so drawing before that call fails
        // here.
        mTextPaint.getTextBounds(mTitle, 0, mTitle.length(), bounds);

        int textW = bounds.width();
        int textH = bounds.height();

        // Triangular pointer with its tip at the point, opening downwards
        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.moveTo(mCenter.x, mCenter.y);
        path.lineTo(mCenter.x, mCenter.y);
        path.lineTo(mCenter.x + pointerHW / 2, mCenter.y + pointerHW);
        path.lineTo(mCenter.x - pointerHW / 2, mCenter.y + pointerHW);
        path.close();
        canvas.drawPath(path, mPaint);

        // Rounded label box below the pointer, sized to the title
        float left = mCenter.x - textW / 2 - paddingLeft;
        float top = mCenter.y + pointerHW;
        float right = mCenter.x + textW / 2 + paddingRight;
        float bottom = top + textH + paddingTop * 2;
        RectF rectF = new RectF(left, top, right, bottom);
        canvas.drawRoundRect(rectF, 10, 10, mPaint);
        canvas.drawText(mTitle, left + paddingLeft + textW / 2, top + textH + paddingTop / 2, mTextPaint);
    }

    public void setNewPoint(SorePoint sorePoint) {
        mTitle = sorePoint.getTitle();
        mCenter = sorePoint.getCenter();
        // invalidate repaints with the new title, while requestLayout lets the view be measured
        // again.
        invalidate();
        requestLayout();
    }
}
