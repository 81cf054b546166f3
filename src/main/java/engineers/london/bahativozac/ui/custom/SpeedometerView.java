/*
 * Draws a circular speed gauge as an arc whose length is progress divided by maxSpeed, on top of
 * whatever image the view holds. Callers set a speed with setProgress or animateProgress.
 * animateProgress picks the progress colour by comparing the target speed with
 * maxAllowedAverageSpeed, then lets ObjectAnimator drive setProgress through its property name.
 * onMeasure makes the view square, builds the paints and sweep gradient from the current colours
 * and progress, and sizes arcBounds, so onDraw depends on a prior measure pass. setSpeedUnit
 * switches maxSpeed between 220 and 110.
 */
package engineers.london.bahativozac.ui.custom;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;

import engineers.london.bahativozac.Attributes;
import engineers.london.bahativozac.R;
import engineers.london.bahativozac.notification.AppUtils;
import engineers.london.bahativozac.settings.SpeedUnit;

public class SpeedometerView extends AppCompatImageView {
    private Paint trackPaint;
    private Paint progressPaint;
    private Paint shadowPaint;
    private RectF arcBounds;
    private ObjectAnimator progressAnimator;
    private Context context;
    private int trackColor;
    private int progressColor;
    /**
     * Becomes a pixel value once read from attributes, since getDimension converts the declared
     * unit.
     */
    private float strokeWidth = 40; // default value
    /**
     * Speed in the same unit as maxSpeed; setProgress caps it at maxSpeed but sets no lower bound.
     */
    private float progress = 0.0f;
    private float lastProgress = 0.0f;
    private int styleMode = 0;
    private int maxSpeed = 220;  // 220 for km/h, 110 otherwise
    private int startAngle = 0; // angle which the arc will start to be drawn at
    private float sweepAngle = 263F; // the angle which the arc's total extent will be
    private int backgroundColor = Color.DKGRAY;
    private int maxAllowedAverageSpeed = 110;
    private SpeedUnit speedUnit = SpeedUnit.KMH;

    public SpeedometerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public SpeedometerView(Context context) {
        super(context);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        this.context = context;
        arcBounds = new RectF();
        // Attributes are read by index into the CircleProgressBar styleable, so the indexes below
        // must follow that array's order.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, Attributes.Styleable.CircleProgressBar, 0, 0);

        try {
            strokeWidth = typedArray.getDimension(4, strokeWidth);
            progress = typedArray.getFloat(2, progress);
            backgroundColor = typedArray.getInt(3, backgroundColor);
            styleMode = typedArray.getInt(0, styleMode);
            maxSpeed = typedArray.getInt(1, maxSpeed);
            // Colours are set from the initial progress here so onMeasure has them when it builds
            // the gradient.
            setColors(progress);
        } finally {
            // Recycling inside finally returns the TypedArray even when a read throws.
            typedArray.recycle();
        }
    }

    private void setColors(float speed) {
        trackColor = getContext().getResources().getColor(R.color.dark_blue_progress_bar);
        // The half is integer division: with the default 110 the limit is 55, so 54.9 is green, 55
        // to 109.9 blue, and 110 or more pink.
        if (speed < maxAllowedAverageSpeed / 2) {
            progressColor = getContext().getResources().getColor(R.color.green);
        } else if (speed < maxAllowedAverageSpeed) {
            progressColor = getContext().getResources().getColor(R.color.blue);
        } else {
            progressColor = getContext().getResources().getColor(R.color.pink);
        }
    }


    /**
     * Animate from the current progress to the passed progress over the specified time frame.
     *
     * @param progress - The progress to animate to.
     * @param duration - The time the animation should take to run.
     */
    public void animateProgress(float progress, int duration) {
        // The colours follow the target speed, not the animated value, and reach the paint only
        // when onMeasure next rebuilds the gradient.
        setColors(progress);
        // Starting from the current progress lets a new animation continue from wherever a
        // cancelled one stopped.
        lastProgress = this.progress;
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
        // The name "progress" makes ObjectAnimator call setProgress on each frame, which caps the
        // value and invalidates, so renaming that setter breaks the animation.
        progressAnimator = ObjectAnimator.ofFloat(this, "progress", lastProgress, progress);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.setDuration(duration);
        progressAnimator.start();
    }

    public int getMaxAllowedAverageSpeed() {
        return maxAllowedAverageSpeed;
    }

    public int getMaxSpeed() {
        return maxSpeed;
    }

    public float getProgress() {
        return progress;
    }

    public SpeedUnit getSpeedUnit() {
        return speedUnit;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: progress 110 with maxSpeed 220 gives 263 * 110 / 220 = 131.5 degrees, and any
        // sweep over 3 loses 3, leaving 128.5.
        float sweep = sweepAngle * progress / maxSpeed;
        if (sweep > 3)
            sweep -= 3;
        // Both arcs use the same sweep, so the progress arc paints directly over the white track.
        canvas.drawArc(arcBounds, startAngle, sweep, false, trackPaint);
        canvas.drawArc(arcBounds, startAngle, sweep, false, progressPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);

        // Take the min of our two dimensions so we remain circular
        int min = Math.min(width, height);

        // Set ourselves to this min value
        setMeasuredDimension(min, min);

        // Init paints here, once the size is known
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setColor(getContext().getResources().getColor(R.color.white));
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);


        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        // Set up the gradient that indicates our progress
        final int[] PROGRESS_COLORS = {trackColor, progressColor};
        // The 360 factors cancel, leaving progress / maxSpeed as the point where the gradient
        // reaches progressColor; for example 110 / 220 puts it halfway round.
        float progressAngleRatio = (progress * 360f / maxSpeed) / 360f;
        float positions[] = {0f, progressAngleRatio};
        // The centre uses integer division of min, so an odd size loses half a pixel.
        SweepGradient progressGradient = new SweepGradient(min / 2, min / 2, PROGRESS_COLORS, positions);
        Matrix gradientMatrix = new Matrix();
        // Turning the gradient back 10 degrees about the centre moves where the colour ramp begins
        // relative to the arc.
        gradientMatrix.postRotate(-10F, min / 2, min / 2);
        progressGradient.setLocalMatrix(gradientMatrix);
        progressPaint.setShader(progressGradient);

        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);

        float shadowOffsetDp = 6;
        // The inset is the stroke width plus 6dp, and each edge moves in by half of it so the
        // stroke stays inside the square; with a 40px stroke and 6dp equal to 12px, each edge
        // moves in 26px.
        float shadowOffset = AppUtils.dpToPx(getContext(), shadowOffsetDp) + strokeWidth;
        setMeasuredDimension(min, min);
        arcBounds.set(0F + shadowOffset / 2F, 0F + shadowOffset / 2F, min - shadowOffset / 2F, min - shadowOffset / 2F);
    }


    public void setMaxAllowedAverageSpeed(int maxAllowedAverageSpeed) {
        this.maxAllowedAverageSpeed = maxAllowedAverageSpeed;
    }

    /**
     * Set the progress to a specific value, capped at maxSpeed so the arc never passes its extent
     */
    public void setProgress(float progress) {
        // Values above maxSpeed are clamped so the sweep never exceeds sweepAngle; invalidate then
        // redraws with the existing paints.
        this.progress = progress > maxSpeed ? maxSpeed : progress;
        invalidate();
    }

    /**
     * Only maxSpeed changes here: it overrides any value read from attributes, and progress keeps
     * its value, so the same speed fills twice as much arc under 110 as under 220.
     */
    public void setSpeedUnit(SpeedUnit speedUnit) {
        this.speedUnit = speedUnit;
        if (speedUnit == SpeedUnit.KMH) {
            maxSpeed = 220;
        } else {
            maxSpeed = 110;
        }
    }
}
