/*
 * On each frame, draws rings for the whole scores in scale, then one filled shape through the data
 * points, then each title just outside the outer ring. Every shape is built in the one shared path
 * by polygon, so each must be drawn before the next is built. Axis i points at angle(i, n),
 * starting straight up and going clockwise.
 */
package cn.branonex.baojia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * The radar chart of a series' review scores: one axis a title (titles[i] scored data[i] of 5),
 * drawn over rings at each whole score; scale holds the whole scores whose rings are drawn.
 */
public class ScoreChartView extends View {

    /**
     * The top score, so a ring or value of 5 lies on the outer edge.
     */
    private static final float MAX_SCORE = 5f;

    private final String[] titles;
    private final int[] scale;
    private final float[] data;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint areaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public ScoreChartView(Context context, String[] titles, int[] scale, float[] data, int backgroundColor,
                          int width, int height) {
        super(context);
        this.titles = titles;
        this.scale = scale;
        this.data = data;
        setBackgroundColor(backgroundColor);
        setMinimumWidth(width);
        setMinimumHeight(height);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.parseColor("#dddddd"));
        areaPaint.setStyle(Paint.Style.FILL);
        areaPaint.setColor(Color.parseColor("#663f88f2"));
        textPaint.setColor(Color.parseColor("#666666"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The number of axes is taken from titles, so data needs at least as many entries.
        int n = titles.length;
        // With fewer than three axes no polygon can be formed, so nothing is drawn.
        if (n < 3) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // For example, a 400 by 300 view gives cx 200, cy 150 and radius 105, which leaves room
        // for the titles at 1.2 times that radius.
        float radius = Math.min(cx, cy) * 0.7f;
        for (int ring : scale) {
            if (ring <= 0) {
                continue;
            }
            // With radius 105, a ring at score 3 lies at 63. Zero and negative scale entries are
            // skipped.
            polygon(cx, cy, radius * ring / MAX_SCORE, null, n);
            canvas.drawPath(path, linePaint);
        }
        // Drawn after the rings so the filled shape lies over them.
        polygon(cx, cy, radius, data, n);
        canvas.drawPath(path, areaPaint);
        for (int i = 0; i < n; i++) {
            double angle = angle(i, n);
            float x = cx + (float) (Math.cos(angle) * radius * 1.2f);
            // Shifting the baseline down by a third of the text size makes the text sit roughly
            // centred on its point.
            float y = cy + (float) (Math.sin(angle) * radius * 1.2f) + textPaint.getTextSize() / 3;
            canvas.drawText(titles[i], x, y, textPaint);
        }
    }

    private void polygon(float cx, float cy, float radius, float[] values, int n) {
        path.reset();
        for (int i = 0; i < n; i++) {
            // Each value is clamped to 0..5 first. With radius 105, a value of 4.5 gives 94.5, 7
            // gives 105, and -1 gives 0.
            float r = values == null ? radius : radius * Math.max(0f, Math.min(values[i], MAX_SCORE)) / MAX_SCORE;
            double angle = angle(i, n);
            float x = cx + (float) (Math.cos(angle) * r);
            float y = cy + (float) (Math.sin(angle) * r);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
    }

    private static double angle(int i, int n) {
        // i = 0 gives -π/2, which is straight up because the y axis grows downward. With n = 5, i
        // = 1 lies 72 degrees further on, toward the upper right.
        return -Math.PI / 2 + 2 * Math.PI * i / n;
    }
}
