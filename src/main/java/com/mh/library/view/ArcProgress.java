/*
 * Draws a circular progress gauge: a background arc of a set angle, a finished arc whose sweep is
 * progress divided by max times that angle, an optional centred whole-number progress value with
 * texts above and below it, and an optional caption near the foot of the arc. Styled XML
 * attributes are read once in the constructor. After that, setters store a value and call
 * invalidate, which this class overrides to rebuild its paints before asking for a redraw.
 * onMeasure must run before onDraw, because it sets the arc bounds and the caption offset that
 * drawing reads.
 */
package com.mh.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.mh.library.R;
import com.mh.library.util.DensityUtils;

public class ArcProgress extends View {

    private Context context;

    private final int defaultFinishedColor = Color.WHITE;
    private final int defaultUnfinishedColor = Color.rgb(51, 51, 51);
    private final int defaultTextColor = Color.rgb(66, 145, 241);
    //底部圆弧的角度
    private final float defaultArcAngle = 360 - 72;

    private final int defaultMax = 100;

    /**
     * The current progress amount.
     */
    private double progress;
    /**
     * When false, onDraw draws no progress number, and the top and bottom texts, which sit inside
     * the same branch, are hidden as well.
     */
    private boolean canProgress;
    /**
     * The color of the text.
     */
    private int progressTextColor, progressTextTopColor, progressTextBottomColor;
    private float progressTextSize;
    private String progressTextTop;
    private String progressTextBottom;
    private float progressTextTopSize;
    private float progressTextBottomSize;

    /**
     * The width of the finished arc.
     */
    private float strokeWidth;

    /**
     * The width of the unfinished arc.
     */
    private float unfinishedStrokeWidth;

    private String bottomText;
    /**
     * The size of the bottom text in pixels.
     */
    private float bottomTextSize;

    /**
     * The text that will be printed as suffix.
     */
    private String suffixText = "%";

    /**
     * The maximum progress amount of the progress.
     * progress最大的值
     */
    private double max;

    /**
     * The color of the finished arc.
     */
    private int finishedStrokeColor;
    /**
     * The color of the unfinished arc.
     */
    private int unfinishedStrokeColor;

    /**
     * The size of the suffix text in pixels.
     */
    private float suffixTextSize;

    private int suffixTextColor;

    private float defaultTextSize;

    private float suffixTextPadding;
    /**
     * 是否设置decimalDigits
     */
    private int decimalDigits;
    /**
     * 100dp in pixels, reported as both the suggested minimum width and height.
     */
    private final int suggestedMinSize;

    private final float defaultSuffixTextSize;
    private final float defaultStrokeWidth;
    private final String defaultSuffixText = "%";
    private final float defaultBottomTextSize;

    private final float defaultUnfinishedStrokeWidth;
    private final int maxSize = 500;

    /**
     * the default size of this view!
     */
    private final int defaultSize = (int) DensityUtils.dpToPixels(getResources(), 200);

    protected Paint textPaint;
    private Paint arcPaint;
    /**
     * Single rectangle shared by both arcs and reset on each measure, so onDraw allocates no
     * bounds.
     */
    private RectF arcBounds = new RectF();

    /**
     * Degrees covered by the background arc; the default of 288 leaves a 72-degree gap.
     */
    private float arcAngle;//包涵的角度
    /**
     * Set in onMeasure from the gap angle and the width; onDraw centres the bottom caption on the
     * line this far above the bottom edge.
     */
    private float arcBottomHeight;//圆弧底部高度


    public ArcProgress(Context context) {
        this(context, null);
    }

    public ArcProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        // Defaults are converted to pixels first because initAttributes falls back to them when an
        // attribute is absent.
        defaultTextSize = DensityUtils.spToPixels(getResources(), 18);
        suggestedMinSize = (int) DensityUtils.dpToPixels(getResources(), 100);
        defaultSuffixTextSize = DensityUtils.spToPixels(getResources(), 15);
        defaultStrokeWidth = DensityUtils.dpToPixels(getResources(), 4);
        defaultBottomTextSize = DensityUtils.spToPixels(getResources(), 10);
        defaultUnfinishedStrokeWidth = DensityUtils.dpToPixels(getResources(), 4);

        final TypedArray attributes = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.ArcProgress, defStyle, 0);

        initAttributes(attributes);
        attributes.recycle();

        // setMax and setProgress inside initAttributes already call invalidate, which builds
        // paints from the fields read so far; this call rebuilds them once every attribute is
        // known.
        initPaints();
    }

    /**
     * Reads each styled attribute or its default. setMax runs before setProgress, so progress is
     * compared against the configured max rather than zero.
     */
    protected void initAttributes(final TypedArray attributes) {
        finishedStrokeColor = attributes.getColor(R.styleable.ArcProgress_arc_finished_color, defaultFinishedColor);
        unfinishedStrokeColor = attributes.getColor(R.styleable.ArcProgress_arc_unfinished_color, defaultUnfinishedColor);

        progressTextColor = attributes.getColor(R.styleable.ArcProgress_arc_progress_text_color, defaultTextColor);
        progressTextSize = attributes.getDimension(R.styleable.ArcProgress_arc_progress_text_size, defaultTextSize);

        progressTextTopColor = attributes.getColor(R.styleable.ArcProgress_arc_progress_text_top_color, defaultTextColor);
        progressTextTopSize = attributes.getDimension(R.styleable.ArcProgress_arc_progress_text_top_size, defaultTextSize);
        progressTextTop = attributes.getString(R.styleable.ArcProgress_arc_progress_text_top_text);

        progressTextBottom = attributes.getString(R.styleable.ArcProgress_arc_progress_text_bottom_text);
        progressTextBottomColor = attributes.getColor(R.styleable.ArcProgress_arc_progress_text_bottom_color, defaultTextColor);
        progressTextBottomSize = attributes.getDimension(R.styleable.ArcProgress_arc_progress_text_bottom_size, defaultTextSize);

        progressTextColor = attributes.getColor(R.styleable.ArcProgress_arc_progress_text_color, defaultTextColor);
        progressTextSize = attributes.getDimension(R.styleable.ArcProgress_arc_progress_text_size, defaultTextSize);

        // A missing suffix attribute leaves an empty string, replacing the field's initial "%".
        suffixText = attributes.getString(R.styleable.ArcProgress_arc_progress_suffix_text);
        if (suffixText==null){
            suffixText="";
        }
        suffixTextColor = attributes.getColor(R.styleable.ArcProgress_arc_progress_suffix_text_color, defaultTextColor);
        suffixTextSize = attributes.getDimension(R.styleable.ArcProgress_arc_progress_suffix_text_size, defaultTextSize);

        decimalDigits = attributes.getInt(R.styleable.ArcProgress_decimal_digits, 0);
        arcAngle = attributes.getFloat(R.styleable.ArcProgress_arc_angle, defaultArcAngle);
        setMax(attributes.getInt(R.styleable.ArcProgress_arc_max, defaultMax));
        setProgress(attributes.getInt(R.styleable.ArcProgress_arc_progress, 0));
        strokeWidth = attributes.getDimension(R.styleable.ArcProgress_arc_stroke_width, defaultUnfinishedStrokeWidth);
        unfinishedStrokeWidth = attributes.getDimension(R.styleable.ArcProgress_arc_unfinished_stroke_width, defaultUnfinishedStrokeWidth);

        bottomTextSize = attributes.getDimension(R.styleable.ArcProgress_arc_bottom_text_size, defaultBottomTextSize);
        bottomText = attributes.getString(R.styleable.ArcProgress_arc_bottom_text);
    }

    /**
     * Creates new paints on every call; textPaint takes the current progress text colour and size,
     * which is how those setters take effect through invalidate.
     */
    protected void initPaints() {
        textPaint = new TextPaint();
        textPaint.setColor(progressTextColor);
        textPaint.setTextSize(progressTextSize);
        textPaint.setAntiAlias(true);

        arcPaint = new Paint();
        arcPaint.setColor(defaultUnfinishedColor);
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);//是否带尖
    }

    /**
     * Every setter passes through here, so paints are rebuilt before each requested redraw.
     */
    @Override
    public void invalidate() {
        initPaints();
        super.invalidate();
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        this.invalidate();
    }

    public String getBottomText() {
        return bottomText;
    }

    public void setBottomText(String bottomText) {
        this.bottomText = bottomText;
        this.invalidate();
    }

    @SuppressWarnings("unused")
    public double getProgress() {
        return progress;
    }

    /**
     * Values above max wrap by remainder: with max 100, 250 becomes 50 and 200 becomes 0, while
     * exactly 100 is kept and draws a full arc. Values at or below max, negatives included, are
     * stored as given.
     */
    public void setProgress(double progress) {
        if (progress > this.getMax()) {
            this.progress = progress % this.getMax();
        } else {
            this.progress = progress;
        }
        this.invalidate();
    }

    @SuppressWarnings("unused")
    public double getMax() {
        return max;
    }

    /**
     * Non-positive values are ignored and the previous max stays, with no redraw; stored progress
     * is not wrapped again against a new max.
     */
    public void setMax(double max) {
        if (max > 0) {
            this.max = max;
            this.invalidate();
        }
    }

    public String getProgressTextTop() {
        return this.progressTextTop;
    }

    public void setProgressTextTop(String progressTextTop) {
        this.progressTextTop = progressTextTop;
        this.invalidate();
    }

    public String getProgressTextBottom() {
        return this.progressTextBottom;
    }

    public void setProgressTextBottom(String progressTextBottom) {
        this.progressTextBottom = progressTextBottom;
        this.invalidate();
    }

    public float getBottomTextSize() {
        return bottomTextSize;
    }

    public void setBottomTextSize(float bottomTextSize) {
        this.bottomTextSize = bottomTextSize;
        this.invalidate();
    }

    @SuppressWarnings("unused")
    public float getProgressTextSize() {
        return progressTextSize;
    }

    public void setProgressTextSize(float textSize) {
        this.progressTextSize = textSize;
        this.invalidate();
    }

    public int getProgressTextColor() {
        return progressTextColor;
    }

    public void setProgressTextColor(int textColor) {
        this.progressTextColor = textColor;
        this.invalidate();
    }

    public int getFinishedStrokeColor() {
        return finishedStrokeColor;
    }

    public void setFinishedStrokeColor(int finishedStrokeColor) {
        this.finishedStrokeColor = finishedStrokeColor;
        this.invalidate();
    }

    public int getUnfinishedStrokeColor() {
        return unfinishedStrokeColor;
    }

    public void setUnfinishedStrokeColor(int unfinishedStrokeColor) {
        this.unfinishedStrokeColor = unfinishedStrokeColor;
        this.invalidate();
    }

    public float getArcAngle() {
        return arcAngle;
    }

    public void setArcAngle(float arcAngle) {
        this.arcAngle = arcAngle;
        this.invalidate();
    }

    public float getSuffixTextPadding() {
        return suffixTextPadding;
    }

    public void setSuffixTextPadding(float suffixTextPadding) {
        this.suffixTextPadding = suffixTextPadding;
        this.invalidate();
    }

    /**
     * Both suggested minimums report the 100dp size, which the base measurement in onMeasure's
     * last branch can use.
     */
    @Override
    protected int getSuggestedMinimumHeight() {
        return this.suggestedMinSize;
    }

    @Override
    protected int getSuggestedMinimumWidth() {
        return this.suggestedMinSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // A WRAP_CONTENT side is replaced by the 200dp default, and the local width and height are
        // updated too because the arc bounds below use them. Layout params must already be set,
        // since they are read without a null check.
        if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT && getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(defaultSize, defaultSize);
            width = defaultSize;
            height = defaultSize;
        } else if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(defaultSize, height);
            width = defaultSize;
        } else if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(width, defaultSize);
            height = defaultSize;
        } else {
            // With no WRAP_CONTENT side, base measurement decides the size, but width and height
            // keep the raw spec sizes for the bounds below.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        // stroke will be drawn on the inside, so we need to offset it
        arcBounds.set(unfinishedStrokeWidth / 2f, unfinishedStrokeWidth / 2f, width - unfinishedStrokeWidth / 2f, height - unfinishedStrokeWidth / 2f);
        // Half the gap as a fraction of 180 degrees, so multiplying by PI gives radians. With 288
        // degrees: gap 72, half 36, fraction 0.2, cos(0.2 PI) about 0.809, so a 400 px width gives
        // arcBottomHeight of about 400 * 0.191 = 76 px.
        double halfGapAngle = (360 - arcAngle) / 2 / 180;
        arcBottomHeight = width * (float) (1 - Math.cos(halfGapAngle * Math.PI));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The arc runs from 180 - arcAngle/2 to 180 + arcAngle/2 in Canvas degrees, clockwise from
        // the positive x axis; with 288 it spans 36 to 324, so the gap is centred on the 0-degree
        // direction.
        float startAngle = 180 - arcAngle / 2;
        // Progress 50 of max 100 on a 288-degree arc sweeps 144 degrees.
        double sweepAngle = progress / ((float) getMax()) * arcAngle;

        float finishedSweepAngle = (float) sweepAngle;
        float finishedStartAngle = startAngle;

        // The background arc is drawn over the full angle first so the finished arc is painted on
        // top of it.
        arcPaint.setColor(unfinishedStrokeColor);
        arcPaint.setStrokeWidth(unfinishedStrokeWidth);
        canvas.drawArc(arcBounds, startAngle, arcAngle, false, arcPaint);

        arcPaint.setColor(finishedStrokeColor);
        arcPaint.setStrokeWidth(strokeWidth);

        // Skipped at zero progress, leaving only the background arc.
        if (getMax() != 0 && sweepAngle != 0) {
            canvas.drawArc(arcBounds, finishedStartAngle, finishedSweepAngle, false, arcPaint);
        }

        String text = "";
        if (canProgress) {
            // Truncated toward zero, so 49.9 shows as 49.
            text = (int) getProgress() + "";
        }

        if (!TextUtils.isEmpty(text)) {
            textPaint.setTextSize(progressTextSize);
            // measured with the progress text size; also used to place the top and bottom texts
            float textHeight = textPaint.descent() + textPaint.ascent();
            // ascent is negative, so textHeight is minus the glyph height: ascent -40 and descent
            // 10 give -30, and on a 400 px tall view the baseline is 215, centring the number.
            float baseline = (getHeight() - textHeight) / 2;
            canvas.drawText(text, (getWidth() - textPaint.measureText(text)) / 2, baseline, textPaint);

            if (!TextUtils.isEmpty(getProgressTextTop())) {
                textPaint.setTextSize(progressTextTopSize);
                textPaint.setColor(progressTextTopColor);
                // Placed above the number: adding the negative textHeight moves the baseline up by
                // the number's height, then a further 20dp.
                canvas.drawText(getProgressTextTop(), (getWidth() - textPaint.measureText(getProgressTextTop())) / 2, baseline + textHeight - DensityUtils.dpToPixels(getResources(), 20), textPaint);
            }
            if (!TextUtils.isEmpty(getProgressTextBottom())) {
                textPaint.setTextSize(progressTextBottomSize);
                textPaint.setColor(progressTextBottomColor);
                // Placed below the number: subtracting half the negative textHeight moves the
                // baseline down by half the number's height, plus 5dp.
                canvas.drawText(getProgressTextBottom(), (getWidth() - textPaint.measureText(getProgressTextBottom())) / 2, baseline - textHeight / 2 + DensityUtils.dpToPixels(getResources(), 5), textPaint);
            }
        }

        if (!TextUtils.isEmpty(getBottomText())) {
            textPaint.setTextSize(bottomTextSize);
            // Centres the caption vertically on the line arcBottomHeight above the bottom edge;
            // subtracting half of the negative ascent-plus-descent moves the baseline down by half
            // the text height.
            float bottomTextBaseline = getHeight() - arcBottomHeight - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(getBottomText(), (getWidth() - textPaint.measureText(getBottomText())) / 2, bottomTextBaseline, textPaint);
        }
    }

    public void setCanProgress(boolean canProgress) {
        this.canProgress = canProgress;
        this.invalidate();
    }

}
