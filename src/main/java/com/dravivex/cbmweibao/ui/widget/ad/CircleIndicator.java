/*
 * Draws a row of pointNum dots centred across the view. Each dot's diameter equals the measured
 * height, and the gap between dots is pointSpacing. All dots are painted in notSelectColor, and
 * then one dot in selectColor is painted over them at position selectNum. selectNum is a float, so
 * a fractional value places the highlight between two slots, which lets it follow a swipe.
 * Colours, count and spacing come from XML attributes or from the setters, and each setter calls
 * invalidate.
 */
package com.dravivex.cbmweibao.ui.widget.ad;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.dravivex.cbmweibao.R;

/**
 * Description: 轮播图指示器
 */

public class CircleIndicator extends View {

    private int selectColor = 0xffffffff;
    private int notSelectColor = 0xff888888;
    /**
     * Gap between dots in pixels. It stays 0 unless the pointSpacing attribute is present.
     */
    private int pointSpacing = 0;
    private Paint paint;
    private int width;
    private int height;
    private int pointNum = 0;
    /**
     * -1 means no dot is highlighted. setSelectNum clamps every later value.
     */
    private float selectNum = -1;

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleIndicator(Context context, AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The editor preview skips attribute reading and paint creation. With paint null, onDraw
        // draws nothing.
        if (isInEditMode()) return;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleIndicator, defStyleAttr, 0);
        int n = typedArray.getIndexCount();
        // The loop visits only attributes that are present, so fields without an attribute keep
        // their initial values.
        for (int i = 0; i < n; i++) {
            int attr = typedArray.getIndex(i);
            switch (attr) {
                case R.styleable.CircleIndicator_selectColor:
                    selectColor = typedArray.getColor(attr, 0xffffffff);
                    break;

                case R.styleable.CircleIndicator_notSelectColor:
                    notSelectColor = typedArray.getColor(attr, 0xff888888);
                    break;

                case R.styleable.CircleIndicator_pointNum:
                    pointNum = typedArray.getInt(attr, 0);
                    break;

                case R.styleable.CircleIndicator_pointSpacing:
                    pointSpacing = (int) typedArray.getDimension(attr, TypedValue
                            .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources()
                                    .getDisplayMetrics()));
                    break;

                default:
                    break;
            }
        }
        // Recycling returns the array to the pool, so it must come after the last read from it.
        typedArray.recycle();
        initPaint();
    }

    /**
     * 初始化画笔
     */
    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public int getPointNum() {
        return pointNum;
    }

    public float getSelectNum() {
        return selectNum;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // left is the centre x of the first dot. Example: width 100, height 10, spacing 5, 3 dots.
        // The row is 3*10+2*5 = 40 wide, (100-40)/2 = 30, plus 5 gives 35, so the centres are 35,
        // 50 and 65.
        int left = (width - pointSpacing * (pointNum - 1) - height * pointNum) / 2 +
                height / 2;
        if (paint != null) {
            paint.setColor(notSelectColor);
            for (int i = 0; i < pointNum; i++) {
                canvas.drawCircle(left + (height + pointSpacing) * i, height / 2, height / 2, paint);
            }

            paint.setColor(selectColor);
            // Draws the highlight only when selectNum lies within 0..pointNum-1, so nothing is
            // highlighted when there are no dots.
            if (pointNum > 0 && selectNum >= 0 && selectNum <= pointNum - 1) {
                int n = (int) selectNum;
                int x = left + (height + pointSpacing) * n;
                // The fractional part moves the dot toward the next slot. Example: selectNum 1.5
                // gives n = 1, x = 50 and an offset of 0.5*15 = 7.5, so the centre is at 57.5.
                canvas.drawCircle(x + (selectNum - n) * (height + pointSpacing), height / 2, height / 2, paint);
            }
        }
    }

    /**
     * Left empty because this View has no children to place.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
    }

    /**
     * Stores the measured size for onDraw, where the height sets each dot's diameter.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    /**
     * 设置没有选中的颜色
     */
    public void setNotSelectColor(int color) {
        this.notSelectColor = color;
        invalidate();
    }

    /**
     * 设置总点数
     */
    public void setPointNum(int num) {
        this.pointNum = num;
        invalidate();
    }

    /**
     * 设置选中时的颜色
     */
    public void setSelectColor(int color) {
        this.selectColor = color;
        invalidate();
    }

    /**
     * 第几个点被选中
     *
     * @param selectNum (0 - pointNum - 1)
     */
    public void setSelectNum(float selectNum) {
        // Clamps to 0..pointNum-1. With 3 dots, 5 becomes 2 and -1 becomes 0. With pointNum 0, any
        // value above -1 becomes -1, so no dot is highlighted.
        if (selectNum > pointNum - 1) {
            this.selectNum = (pointNum - 1);
        } else if (selectNum < 0) {
            this.selectNum = 0;
        } else {
            this.selectNum = selectNum;
        }
        invalidate();
    }
}
