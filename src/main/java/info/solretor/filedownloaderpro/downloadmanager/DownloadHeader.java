/*
 * Draws a self-animating circular status panel for one download, the entry at dIndex in
 * appData.dItems. It shows a progress arc with a moving arrow head, a two-digit percentage, a
 * rolling 25-bar graph of recent speed in Kbps, the average speed, and the total and downloaded
 * sizes. onDraw reads the item on every frame, takes a speed sample every refreshRate ms, and ends
 * by calling invalidate, so it redraws continuously. Once the item reports completion, a timed
 * sequence of seven overlapping stages turns the arrow into a two-stroke tick. All state lives in
 * fields and only onDraw advances it. appData and dIndex must be assigned before the first draw.
 */
package info.solretor.filedownloaderpro.downloadmanager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import info.solretor.filedownloaderpro.R;
import info.solretor.filedownloaderpro.main.structs.AD;

/**
 * Does no measuring of its own. Every coordinate is a multiple of radiusRound, taken from the
 * view's shorter side, around the centre (w2, h2).
 */
public class DownloadHeader extends View {

/**
 * Read on every frame while unfinished, and on each frame for the size text until the finish
 * sequence begins; it must hold an item at dIndex by then.
 */
public AD appData;
public int dIndex;
/**
 * Scales the whole drawing: radiusRound = min(width, height) * areaPercent, so a 500x300 view
 * gives 300 * 0.8 = 240.
 */
public float areaPercent = 0.8f;

private long refreshRate = 150; // how much must pass to refresh a new line of the graph curve with a new value - in millisec.
/**
 * Zero means not yet started; the first onDraw sets it to the current time.
 */
private long refreshTime = 0;

private long animationStart = 0;
private long movingLightDuration = 1000;
/**
 * Fraction 0..1 of the current rotation of the light spot around the base circle. It restarts
 * every movingLightDuration ms.
 */
private float movingLightTimer = 1000;

/**
 * Treated as a 0..1 fraction: it is multiplied by 100 for the text and by 270 degrees for the arc.
 * It is overwritten every frame until finished, then frozen.
 */
public float progress = 0;

/**
 * Sliding window of the last 25 speed samples in Kbps, with the oldest at index 0 and the newest
 * at 24.
 */
public float[] speedNumbers = {0,0,0,0,0, 0,0,0,0,0, 0,0,0,0,0, 0,0,0,0,0, 0,0,0,0,0};
/**
 * Eased bar heights, each 0..1, that move a little toward the normalized speeds on every frame.
 * These are what get drawn.
 */
public float[] currentSpeedRanges = new float[25];

private long lastSize = 0; // downloaded size of the previous check
/**
 * Graph scale bounds. Each jumps at once to a new extreme of the window, then relaxes 2% per frame
 * back toward the window's own max or min.
 */
private float maxSpeed = 0;
private float minSpeed = 0;
private float averageSpeed = 0;

private float notRefreshedStatus = 0; // from 0 to 1, meaning the refreshRate portion of time passed since the last value refreshing

private boolean started = false; // started measuring the download speed
/**
 * Once set it is never cleared. Reading the item and sampling speed then stop, and the finish
 * timeline runs.
 */
private boolean finished = false;

private long finishedTime = 0; // time of finish (100%)
/**
 * Stage windows below are fractions of this span; the last stage ends at 0.545, about 1635 ms
 * after completion.
 */
private long finishedAnimDuration = 3000;
/**
 * Elapsed fraction of finishedAnimDuration since completion. It is not clamped and keeps growing
 * past 1.
 */
private float finishedAnimTimer = 0;
/**
 * Eased 0..1 progress of each finish stage. Anticipate and Overshoot interpolators can leave that
 * range during their own stage.
 */
private float finishedAnimTimer1 = 0;
private float finishedAnimTimer2 = 0;
private float finishedAnimTimer3 = 0;
private float finishedAnimTimer4 = 0;
private float finishedAnimTimer5 = 0;
private float finishedAnimTimer6 = 0;
private float finishedAnimTimer7 = 0;

/**
 * The drawing code uses these states to pick one arrow or tick phase at a time.
 */
private int finisAnimSection1 = -1;
private int finisAnimSection2 = -1;
private int finisAnimSection3 = -1;
private int finisAnimSection4 = -1;
private int finisAnimSection5 = -1;
private int finisAnimSection6 = -1;
private int finisAnimSection7 = -1; // -1: still not started, 0: on-going, 1: finished


/**
 * Each frame runs the timing updates, the optional speed sample, the scale and easing maths, and
 * then paints back to front: speed graph, texts, rings, arcs, arrow or tick, the bottom pill and
 * the sizes.
 */
protected void onDraw( Canvas canvas) {
    float w = getMeasuredWidth();
    float h = getMeasuredHeight();
    float w2 = w * 0.5f;
    float h2 = h * 0.5f;

    // The shorter side keeps the circular layout inside the view.
    float size = (w > h ? h : w);

    if( refreshTime == 0 ) refreshTime = System.currentTimeMillis();
    boolean changeValue = false;
    // Sample tick. With frames at 0, 60 and 160 ms, the 60 ms frame gets notRefreshedStatus 0.4
    // and the 160 ms frame passes 0 + 150, so it samples and resets the phase to 0.
    if( refreshTime + refreshRate < System.currentTimeMillis() ) {
        refreshTime = System.currentTimeMillis();
        changeValue = true;
        notRefreshedStatus = 0;
    } else notRefreshedStatus = (float) (System.currentTimeMillis() - refreshTime) / (float) refreshRate;

    if( animationStart == 0 ) animationStart = System.currentTimeMillis();
    if( ! finished ) {
        // Keeps movingLightTimer cycling from 0 toward 1, restarting the cycle once
        // movingLightDuration has passed.
        if( animationStart + movingLightDuration > System.currentTimeMillis() )
            movingLightTimer = (float) ((System.currentTimeMillis() - animationStart)) / (float)movingLightDuration;
        else animationStart = System.currentTimeMillis();

        progress = appData.dItems.get(dIndex).getProgressPercentageFloat();
        // Completion is seen here, so the finish block below starts in this same frame.
        if( appData.dItems.get(dIndex).isCompleted()) finished = true;
    }

    if( finished ) {
        if( finishedTime == 0 ) finishedTime = System.currentTimeMillis();
        // Forcing the phase to zero stops the bars sliding and makes the easing factor at the
        // height update zero, so the graph freezes.
        notRefreshedStatus = 0;

        // For example, 240 ms after completion this is 240/3000 = 0.08, which is exactly where
        // stage 1 ends.
        finishedAnimTimer = ((float)(System.currentTimeMillis() - finishedTime) / (float) finishedAnimDuration);
        // Each stage maps its own window onto 0..1 before easing. For stage 2 at timer 0.0775,
        // (0.0775 - 0.015) / 0.125 = 0.5.
        if( finishedAnimTimer <= 0 ) { finishedAnimTimer1 = 0; finisAnimSection1 = -1; }
        else if( finishedAnimTimer >= 0.08f ) { finishedAnimTimer1 = 1; finisAnimSection1 = 1; }
        else { finishedAnimTimer1 = (new AccelerateInterpolator()).getInterpolation(finishedAnimTimer * (1f/0.08f)); finisAnimSection1 = 0; }

        if( finishedAnimTimer <= 0.015f ) { finishedAnimTimer2 = 0; finisAnimSection2 = -1; }
        else if( finishedAnimTimer >= 0.14f ) { finishedAnimTimer2 = 1; finisAnimSection2 = 1; }
        else { finishedAnimTimer2 = (new AccelerateDecelerateInterpolator()).getInterpolation((finishedAnimTimer - 0.015f) * (1f/0.125f)); finisAnimSection2 = 0; }

        // Anticipate first dips below 0, so the circles tied to stage 3 briefly grow before
        // shrinking.
        if( finishedAnimTimer <= 0.14f ) { finishedAnimTimer3 = 0; finisAnimSection3 = -1; }
        else if( finishedAnimTimer >= 0.30f ) { finishedAnimTimer3 = 1; finisAnimSection3 = 1; }
        else { finishedAnimTimer3 = (new AnticipateInterpolator()).getInterpolation((finishedAnimTimer - 0.14f) * (1f/0.16f)); finisAnimSection3 = 0; }

        // Stage 4 overlaps the end of stage 3 and is linear over 75 ms.
        if( finishedAnimTimer <= 0.27f ) { finishedAnimTimer4 = 0; finisAnimSection4 = -1; }
        else if( finishedAnimTimer >= 0.295f ) { finishedAnimTimer4 = 1; finisAnimSection4 = 1; }
        else { finishedAnimTimer4 = (new LinearInterpolator()).getInterpolation((finishedAnimTimer - 0.27f) * (1f/0.025f)); finisAnimSection4 = 0; }

        if( finishedAnimTimer <= 0.30f ) { finishedAnimTimer5 = 0; finisAnimSection5 = -1; }
        else if( finishedAnimTimer >= 0.34f ) { finishedAnimTimer5 = 1; finisAnimSection5 = 1; }
        else { finishedAnimTimer5 = (new DecelerateInterpolator()).getInterpolation((finishedAnimTimer - 0.30f) * (1f/0.04f)); finisAnimSection5 = 0; }

        // Overshoot passes 1 before settling, so the tick strokes stretch slightly past their
        // final length. Stage 7 starts exactly where stage 6 ends.
        if( finishedAnimTimer <= 0.34f ) { finishedAnimTimer6 = 0; finisAnimSection6 = -1; }
        else if( finishedAnimTimer >= 0.42f ) { finishedAnimTimer6 = 1; finisAnimSection6 = 1; }
        else { finishedAnimTimer6 = (new OvershootInterpolator()).getInterpolation((finishedAnimTimer - 0.34f) * (1f/0.08f)); finisAnimSection6 = 0; }

        if( finishedAnimTimer <= 0.42f ) { finishedAnimTimer7 = 0; finisAnimSection7 = -1; }
        else if( finishedAnimTimer >= 0.545f ) { finishedAnimTimer7 = 1; finisAnimSection7 = 1; }
        else { finishedAnimTimer7 = (new OvershootInterpolator()).getInterpolation((finishedAnimTimer - 0.42f) * (1f/0.125f)); finisAnimSection7 = 0; }
    }

    float radiusRound = size * areaPercent;


    // A single paint is reused for every element, and each element resets the shader, width and
    // style it needs. Settings left by an earlier element still apply to later ones unless
    // changed.
    Paint p = new Paint();
    p.setStrokeJoin( Paint.Join.ROUND );
    p.setStrokeCap( Paint.Cap.ROUND );
    p.setFlags( Paint.ANTI_ALIAS_FLAG );
    p.setStrokeWidth( (int)( 0.03f * radiusRound ) );
    p.setStrokeCap(Paint.Cap.ROUND);

    // Fills the whole canvas, so nothing from the previous frame remains.
    canvas.drawColor( appData.appRes.getColor(R.color.color_7f0d0091) );

    //--- download speed
    p.setStrokeWidth( (int)( 0.018f * radiusRound  ) );
    p.setShader( new LinearGradient (0f, h2 + radiusRound * 0.35f, 0f, h2 + radiusRound * 0.10f, appData.appRes.getColor(R.color.color_7f0d0092), appData.appRes.getColor(R.color.color_7f0d0075), Shader.TileMode.MIRROR) );
    p.setStrokeCap(Paint.Cap.ROUND);
    // Samples only on a tick and before completion. Every entry moves one slot toward the start,
    // which drops the oldest.
    if( changeValue & ( ! finished ) ) {
        float firstSpeed = speedNumbers[0];
        for( int i = 0; i < 25; i++ ) {
            if (i < 24) {
                speedNumbers[i] = speedNumbers[i + 1];
                currentSpeedRanges[i] = currentSpeedRanges[i + 1];
            }
        }
        // The new bar starts at height 0 and eases up toward its value.
        currentSpeedRanges[24] = 0;
        // The first sample only records a baseline, so the first speed is a delta rather than the
        // whole size so far.
        if( ! started ) {
            lastSize = appData.dItems.get(dIndex).getTotalDownloadSize();
            started = true;
        }
        // Converts bytes per interval to Kbps. 30720 bytes in 150 ms gives 30720 / 0.15 = 204800
        // B/s, / 1024 = 200, * 8 = 1600.
        speedNumbers[24] = (float)(appData.dItems.get(dIndex).getTotalDownloadSize() - lastSize) / (refreshRate/1000f) / 1024f * 8f;
        lastSize = appData.dItems.get(dIndex).getTotalDownloadSize();
    }
    float[] downloadSpeedRanges = new float[25];
    float localMax = speedNumbers[0];
    float localMin = speedNumbers[0];
    averageSpeed = 0;
    for( int i = 0; i < 25; i++ ) {
        if( speedNumbers[i] < localMin ) localMin = speedNumbers[i];
        if( speedNumbers[i] > localMax ) localMax = speedNumbers[i];
        averageSpeed += speedNumbers[i];
    }
    // Mean over all 25 slots, including the zeros left from before the download started.
    averageSpeed = averageSpeed / 25f;
    // For example, with maxSpeed 1000 and window max 500, the next frame gives 990 and the scale
    // slowly tightens.
    if( maxSpeed < localMax ) maxSpeed = localMax;
    else maxSpeed = maxSpeed * (1f-0.02f) + localMax * 0.02f;
    if( minSpeed > localMin ) minSpeed = localMin;
    else minSpeed = minSpeed * (1f-0.02f) + localMin * 0.02f;
    float speedDelta = maxSpeed - minSpeed;

    for( int i = 0; i < 25; i++ ) {
        // A spread of 1 Kbps or less flattens every bar to 0 and avoids dividing by a tiny range.
        if (speedDelta > 1) downloadSpeedRanges[i] = (speedNumbers[i] - minSpeed) / speedDelta;
        else downloadSpeedRanges[i] = 0;

        // Each frame closes notRefreshedStatus * 10% of the gap. Right after a tick that is 0, and
        // near the next tick it is up to 10%.
        currentSpeedRanges[i] = currentSpeedRanges[i] + (downloadSpeedRanges[i] - currentSpeedRanges[i]) * (notRefreshedStatus * 0.1f);
    }

    //--- paint download speeds
    p.setShader( new LinearGradient (w2 - radiusRound * 0.275f, h2 + radiusRound * 0.35f, w2 + radiusRound * 0.275f, h2, appData.appRes.getColor(R.color.color_7f0d0091), appData.appRes.getColor(R.color.color_7f0d0075), Shader.TileMode.MIRROR) );
    for( int i = 0; i < 25; i++ ) {
        // Bar i sits at x = w2 - r(0.275 - 0.025i + 0.025 * phase), from -0.275r for i = 0 to
        // +0.325r for i = 24. A full phase shifts each bar one slot left, matching the shift at
        // the next tick. Heights map 0..1 onto a top from 0.23r to 0.11r below the centre, over a
        // baseline at 0.35r.
        canvas.drawLine( w2 - radiusRound * (0.275f - i * 0.025f +(notRefreshedStatus * 0.025f)), h2 + radiusRound * 0.35f, w2 - radiusRound * (0.275f - i * 0.025f + (notRefreshedStatus * 0.025f)), h2 + radiusRound * (0.23f - currentSpeedRanges[i] * 0.12f), p);
        canvas.drawCircle(w2 - radiusRound * (0.275f - i * 0.025f + (notRefreshedStatus * 0.025f)), h2 + radiusRound * (0.23f - currentSpeedRanges[i] * 0.12f), (int)( 0.009f * radiusRound  ), p);
    }

    //--- download speed area
    int[] colorsLine = {
            appData.appRes.getColor(R.color.color_7f0d0089),
            appData.appRes.getColor(R.color.color_7f0d0086),
            appData.appRes.getColor(R.color.color_7f0d0075),
            appData.appRes.getColor(R.color.color_7f0d0075)
    };
    float[] positionsLine = { 0f, 0.4f, 0.8f, 1f };
    // The horizontal gradient fades the curve across the graph's width.
    p.setShader( new LinearGradient (w2 - radiusRound * 0.275f, 0, w2 + radiusRound * 0.275f, 0, colorsLine, positionsLine, Shader.TileMode.MIRROR) );
    for( int i = 0; i < 24; i++ ) {
        // The width grows with i, from 0 up to 0.0115r at i = 23, so newer segments are thicker.
        // The int cast gives 0, an Android hairline, at small radii.
        p.setStrokeWidth((int) (0.0005f * i * radiusRound));
        // Joins the tops of neighbouring bars using the same x and y formulas as the bars.
        canvas.drawLine(w2 - radiusRound * (0.275f - i * 0.025f + (notRefreshedStatus * 0.025f)), h2 + radiusRound * (0.23f - currentSpeedRanges[i] * 0.12f), w2 - radiusRound * (0.275f - (i + 1) * 0.025f + (notRefreshedStatus * 0.025f)), h2 + radiusRound * (0.23f - currentSpeedRanges[i + 1] * 0.12f), p);
    }
    //--- finish download speed



    //------------------- progress text
    p.setStyle(Paint.Style.FILL);
    p.setStrokeWidth( (int)(0.006f * radiusRound) );
    p.setShader( new LinearGradient (0f, 0f, 0f, 0 + radiusRound, appData.appRes.getColor(R.color.color_7f0d0081), appData.appRes.getColor(R.color.color_7f0d0081), Shader.TileMode.MIRROR) );
    p.setTextSize( radiusRound * 0.24f );
    // Clamped to 0..99 and zero-padded, so it always shows two digits: 0.05 shows "05" and
    // completion shows "99".
    int int_progress = (int) (progress * 100f);
    if( int_progress < 0 ) int_progress = 0;
    else if( int_progress > 99 ) int_progress = 99;
    if( int_progress < 10 ) canvas.drawText( "0" + int_progress, w2 - radiusRound * 0.145f, h2 + radiusRound * 0.06f , p);
    else canvas.drawText( "" + int_progress, w2 - radiusRound * 0.145f, h2 + radiusRound * 0.06f , p);
    p.setTextSize( radiusRound * 0.08f );
    canvas.drawText( "%", w2 + radiusRound * 0.12f, h2 + radiusRound * 0.06f, p );
    //-------------------

    //--- average speed
    p.setStrokeWidth( (int)(0.004f * radiusRound) );
    p.setShader( new LinearGradient (0f, 0f, 0f, 0 + radiusRound, appData.appRes.getColor(R.color.color_7f0d0075), appData.appRes.getColor(R.color.color_7f0d0075), Shader.TileMode.MIRROR) );
    p.setTextSize( radiusRound * 0.05f );
    Rect rect = new Rect();
    // The measured width right-aligns the number on the centre line, and " Kbps" starts at w2. The
    // half height centres both on the row.
    p.getTextBounds( "" + (int)averageSpeed, 0, ("" + (int)averageSpeed).length(), rect);
    canvas.drawText( "" + (int)averageSpeed, w2 - rect.width(), h2 - radiusRound * 0.23f + rect.height() * 0.5f, p );
    p.setTextSize( radiusRound * 0.04f );
    canvas.drawText( " Kbps", w2, h2 - radiusRound * 0.23f + rect.height() * 0.5f, p );
    //--- finish average speed


    p.setStyle(Paint.Style.FILL);

    //--- progress background ring
    float progressBackSize = 0.395f * radiusRound;
    p.setShader( new LinearGradient (0f, 0f, w2, h2, appData.appRes.getColor(R.color.color_7f0d0091), appData.appRes.getColor(R.color.color_7f0d0091), Shader.TileMode.MIRROR) );
    p.setStrokeWidth( (int)( 0.21f * radiusRound ) );
    p.setStyle( Paint.Style.STROKE );
    canvas.drawCircle( w2, h2, progressBackSize, p );

    // Stage 4 shrinks this radius from 0.395r to 0.175r while the stroke grows from 0.21r to
    // 0.35r. The inner edge goes from 0.29r to 0 and the outer edge from 0.5r to 0.35r, so the
    // ring becomes a solid disc.
    float progressLineSize = (0.395f * radiusRound - finishedAnimTimer4 * 0.22f * radiusRound);

    float inProgressSize = 0.5f*radiusRound;
    // RadialGradient rejects a non-positive radius, which a zero-size view would otherwise
    // produce.
    if( inProgressSize <= 0f ) inProgressSize = 1f;
    int[] colors12grad = {
            appData.appRes.getColor(R.color.color_7f0d0091),
            appData.appRes.getColor(R.color.color_7f0d0091),
            appData.appRes.getColor(R.color.color_7f0d007a)
    };
    float[] positions12grad =  { 0f, 0.9f, 1f };
    p.setShader( new RadialGradient (w2, h2 + radiusRound * 0.05f, inProgressSize * 1.05f, colors12grad, positions12grad, Shader.TileMode.MIRROR) );

    p.setStrokeWidth( (int)(( 0.21f  * radiusRound + finishedAnimTimer4 * 0.14f * radiusRound) )  );
    p.setStyle( Paint.Style.STROKE );
    canvas.drawCircle( w2, h2, progressLineSize, p );



    //--- background circle (base)
    float baseCircleSize = (0.5f - finishedAnimTimer3*0.15f)*radiusRound;
    p.setShader( new LinearGradient (w2, h2 - baseCircleSize, w2, h2 + baseCircleSize, appData.appRes.getColor(R.color.color_7f0d008d), appData.appRes.getColor(R.color.color_7f0d008d), Shader.TileMode.MIRROR) );

    p.setStrokeWidth( (int)( 0.012f * radiusRound ) );
    p.setStyle( Paint.Style.STROKE );
    canvas.drawCircle( w2, h2, baseCircleSize, p );



    // The rotating highlight runs only while downloading. The sweep stops 0.45 to 0.55 put a
    // bright band on the circle, turned by movingLightTimer * 360 degrees.
    if( ! finished ) {
        float lightCircleSize = (0.5f - finishedAnimTimer3 * 0.15f) * radiusRound;
        Shader sweep = ( new SweepGradient(w2, h2 , new int[]{ appData.appRes.getColor(R.color.color_7f0d0089), appData.appRes.getColor(R.color.color_7f0d0089), appData.appRes.getColor(R.color.color_7f0d0075), appData.appRes.getColor(R.color.color_7f0d0089), appData.appRes.getColor(R.color.color_7f0d0089) } , new float[]{ 0f, 0.45f, 0.5f, 0.55f, 1f }) );
        Matrix matrix = new Matrix();
        matrix.preRotate( (movingLightTimer*360)%360, w2, h2 );
        sweep.setLocalMatrix(matrix);
        p.setShader( sweep );
        p.setStrokeWidth((int) (0.01f * radiusRound));
        p.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(w2, h2, lightCircleSize , p);
    }




    float circleSize = ( 0.5f - finishedAnimTimer3*0.15f ) * radiusRound;

    int[] colors7styleNb = { appData.appRes.getColor(R.color.color_7f0d008b), appData.appRes.getColor(R.color.color_7f0d0095), appData.appRes.getColor(R.color.color_7f0d0091) };
    float[] positionsStyleNb = { 0, 0.5f, 1 };
    p.setShader( new LinearGradient (w2, h2 - circleSize, w2, h2 + circleSize, appData.appRes.getColor(R.color.color_7f0d008b), appData.appRes.getColor(R.color.color_7f0d0091), Shader.TileMode.MIRROR) );
    p.setStrokeWidth((int) (0.014f * radiusRound));
    p.setStyle(Paint.Style.STROKE);
    canvas.drawCircle(w2, h2, circleSize, p);



    // A square of side 0.7r centred on the view gives an arc of radius 0.35r.
    float downloadStatusSize = 0.7f * radiusRound;
    p.setStrokeWidth((int) (0.1f * radiusRound));
    p.setShader( new LinearGradient (0f, 0f, 0f, 0 + radiusRound, appData.appRes.getColor(R.color.color_7f0d0085), appData.appRes.getColor(R.color.color_7f0d0085), Shader.TileMode.MIRROR) );
    p.setStrokeCap( Paint.Cap.ROUND );
    RectF rectaa = new RectF( w2 - 0.5f * downloadStatusSize, h2 - 0.5f * downloadStatusSize, w2 + downloadStatusSize - 0.5f * downloadStatusSize, h2 - 0.5f * downloadStatusSize + downloadStatusSize );
    // Canvas angles run clockwise from 3 o'clock, so 135 to 405 leaves a 90 degree gap at the
    // bottom. Stage 3 moves the start to 90 and the sweep to 360, closing the circle.
    canvas.drawArc(rectaa, 135 - 45 * finishedAnimTimer3, 270 + 90 * finishedAnimTimer3, false, p);
    //------------ end download progress status line


    if( progress > 0f ) {
        float downloadStatusSizeTwo = 0.7f * radiusRound;
        p.setStrokeWidth((int) (0.1f * radiusRound));
        p.setShader( new LinearGradient (0f, 0f, 0f, 0 + radiusRound, appData.appRes.getColor(R.color.color_7f0d0075), appData.appRes.getColor(R.color.color_7f0d0075), Shader.TileMode.MIRROR) );
        RectF rectaaTwo = new RectF( w2 - 0.5f * downloadStatusSizeTwo, h2 - 0.5f * downloadStatusSizeTwo, w2 + downloadStatusSizeTwo - 0.5f * downloadStatusSizeTwo, h2 - 0.5f * downloadStatusSizeTwo + downloadStatusSizeTwo );
        // The filled part is 270 * progress, and stage 3 adds up to 90. With progress 1 and stage
        // 3 done, the sweep is 360.
        canvas.drawArc(rectaaTwo, 135 - 45 * finishedAnimTimer3, 90 * finishedAnimTimer3 + 270 * progress, false, p);
    }

    float arrowsSize  = 0.895f;
    p.setStrokeCap( Paint.Cap.ROUND );
    p.setStrokeWidth( (int)( 0.04f * radiusRound ) );
    // The arrow and tick phases are chained: each else branch is reached only after the stage
    // before it has ended.
    if( finisAnimSection2 < 1 ) {
        int[] colorsArrows = {
                appData.appRes.getColor(R.color.color_7f0d0097),
                appData.appRes.getColor(R.color.color_7f0d0097),
                appData.appRes.getColor(R.color.color_7f0d0086),
        };
        // The middle stop sets where the fading tail meets the bright head. It lengthens with
        // progress and is pulled back during stage 2.
        float[] positionsArrows = {0f, 1f - progress * 0.2f + finishedAnimTimer2 * 0.2f, 1f};
        float arrowProgressAngle = 270f * progress;
        SweepGradient sweepGr = (new SweepGradient(w2, h2, colorsArrows, positionsArrows));
        Matrix matrixArrows = new Matrix();
        // Places the gradient's head just ahead of the arc's end. When stage 2 ends with progress
        // 1, 135 + 270 + 4.35 + 40.65 = 450, which is 90 degrees, straight down.
        matrixArrows.preRotate(arrowProgressAngle + 135f + 4.35f + finishedAnimTimer2 * 40.65f, w2, h2);
        sweepGr.setLocalMatrix(matrixArrows);
        p.setShader(sweepGr);
        rectaa = new RectF(w2 - arrowsSize * 0.5f * radiusRound, h2 - arrowsSize * 0.5f * radiusRound,
                w2 - arrowsSize * 0.5f * radiusRound + arrowsSize * radiusRound, h2 - arrowsSize * 0.5f * radiusRound + arrowsSize * radiusRound);
        // A full circle of radius 0.4475r, 0.895r / 2, so the gradient alone makes the visible
        // tail.
        canvas.drawArc(rectaa, 260, 360, false, p);

        p.setShader(new LinearGradient(0f, 0f, 0f, 0 + radiusRound, appData.appRes.getColor(R.color.color_7f0d0075), appData.appRes.getColor(R.color.color_7f0d0075), Shader.TileMode.MIRROR));
        rectaa = new RectF(w2 - arrowsSize * 0.5f * radiusRound, h2 - arrowsSize * 0.5f * radiusRound,
                w2 - arrowsSize * 0.5f * radiusRound + arrowsSize * radiusRound, h2 - arrowsSize * 0.5f * radiusRound + arrowsSize * radiusRound);
        // A 0.05 degree arc with a round cap draws the arrow head as a dot.
        canvas.drawArc(rectaa, arrowProgressAngle + 135f + 4.35f + finishedAnimTimer2 * 40.65f, 0.05f, false, p);
    } else {

        if( finisAnimSection3 < 1 ) {
            p.setStyle( Paint.Style.FILL );
            p.setShader( new LinearGradient (0f, 0f, 0f, 0 + radiusRound, appData.appRes.getColor(R.color.color_7f0d0075), appData.appRes.getColor(R.color.color_7f0d0075), Shader.TileMode.MIRROR) );
            // Stage 3 moves the dot from the bottom of that circle, 0.4475r below centre, up to
            // the centre.
            canvas.drawCircle( w2, h2 + 0.4475f * radiusRound - 0.4475f * radiusRound*finishedAnimTimer3, (int) (0.02f * radiusRound), p );
        } else {
            if (finisAnimSection5 < 1) {
                p.setStyle(Paint.Style.FILL);
                p.setShader(new LinearGradient(0f, 0f, 0f, 0 + radiusRound, appData.appRes.getColor(R.color.color_7f0d0075), appData.appRes.getColor(R.color.color_7f0d0075), Shader.TileMode.MIRROR));
                // Stage 5 slides the dot 0.2r left of the centre.
                canvas.drawCircle(w2 - 0.2f * radiusRound * finishedAnimTimer5, h2, (int) (0.02f * radiusRound), p);
            } else {
                if (finisAnimSection6 < 1) {
                    p.setStyle(Paint.Style.FILL);
                    p.setShader(new LinearGradient(0f, 0f, 0f, 0 + radiusRound, appData.appRes.getColor(R.color.color_7f0d0075), appData.appRes.getColor(R.color.color_7f0d0075), Shader.TileMode.MIRROR));
                    // Stage 6 draws the first stroke from (w2 - 0.21r, h2) down and right by up to
                    // 0.14r.
                    canvas.drawLine(w2 - 0.21f * radiusRound, h2, w2 - 0.21f * radiusRound + 0.14f * radiusRound * finishedAnimTimer6, h2 + 0.14f * radiusRound * finishedAnimTimer6, p);
                } else {
                    if (finisAnimSection7 <= 1) {
                        p.setStyle(Paint.Style.FILL);
                        p.setShader(new LinearGradient(0f, 0f, 0f, 0 + radiusRound, appData.appRes.getColor(R.color.color_7f0d0075), appData.appRes.getColor(R.color.color_7f0d0075), Shader.TileMode.MIRROR));
                        // Redraws the first stroke in full, since stage 6 has ended, then grows
                        // the second stroke from the first's end up and right by up to 0.26r.
                        canvas.drawLine(w2 - 0.21f * radiusRound, h2, w2 - 0.21f * radiusRound + 0.14f * radiusRound * finishedAnimTimer6, h2 + 0.14f * radiusRound * finishedAnimTimer6, p);
                        canvas.drawLine(w2 - 0.07f * radiusRound, h2 + 0.14f * radiusRound, w2 - 0.07f * radiusRound + 0.26f * radiusRound * finishedAnimTimer7, h2 + 0.14f * radiusRound - 0.26f * radiusRound * finishedAnimTimer7, p);
                    }
                }
            }
        }
    }


    // During stage 1 the bottom pill shrinks from 0.8r to 0 in width and from 0.12r to 0.04r in
    // height, then it is no longer drawn.
    if( finisAnimSection1 < 1 ) {
        p.setStyle( Paint.Style.FILL );
        int[] greenColors = {
                appData.appRes.getColor(R.color.color_7f0d008d),
                appData.appRes.getColor(R.color.color_7f0d008d),
                appData.appRes.getColor(R.color.color_7f0d008d),
                appData.appRes.getColor(R.color.color_7f0d0075),
                appData.appRes.getColor(R.color.color_7f0d0075),
                appData.appRes.getColor(R.color.color_7f0d0075)
        };
        float[] gradPoints =  new float[]{ 0f, 0.49f, 0.495f, 0.505f, 0.51f, 1f };
        // The gradient runs from -w to w2 and repeats, so across the view one colour fills left of
        // w2 and the other right of it, with a hard edge at the centre.
        p.setShader(new LinearGradient(-w, 0, w2, 0,  greenColors, gradPoints, Shader.TileMode.REPEAT));
        rectaa = new RectF(w2-0.4f*radiusRound + finishedAnimTimer1 *0.4f*radiusRound, h2 + 0.38f * radiusRound + finishedAnimTimer1 *0.04f*radiusRound,
                w2+0.4f*radiusRound - finishedAnimTimer1 *0.4f*radiusRound, h2+0.5f*radiusRound - finishedAnimTimer1 *0.04f*radiusRound);
        canvas.drawRoundRect( rectaa, 0.05f*radiusRound, 0.05f*radiusRound, p );
    }

    // The sizes show only until the finish sequence begins.
    if( finisAnimSection1 < 0 ) {
        float fileSize = 0;
        float fileSizeDownloaded = appData.dItems.get(dIndex).getTotalDownloadSize();
        String sizeShort = "B";
        // an unknown (negative) file size falls back to the downloaded size
        if( appData.dItems.get(this.dIndex).fileSize >= 0 || fileSizeDownloaded <= 0 ) fileSize = appData.dItems.get(this.dIndex).fileSize ;
        else fileSize = fileSizeDownloaded;

        // The unit is chosen from the total size with 800-unit thresholds. 921600 bytes exceeds
        // 819200 and shows as 0.879 MB. The downloaded size is divided the same way, so both use
        // one unit.
        if (fileSize > 800f * 1024f * 1024f) {
            fileSize = fileSize / (1024f*1024f*1024f);
            fileSizeDownloaded = fileSizeDownloaded / (1024f*1024f*1024f);
            sizeShort = "GB";
        }
        else {
            if (fileSize > 800f * 1024f) {
                fileSize = fileSize / (1024f * 1024f);
                fileSizeDownloaded = fileSizeDownloaded / (1024f * 1024f);
                sizeShort = "MB";
            } else {
                if (fileSize > 800) {
                    fileSize = fileSize / 1024f;
                    fileSizeDownloaded = fileSizeDownloaded / 1024f;
                    sizeShort = "KB";
                }
            }
        }

        p.setTypeface(Typeface.DEFAULT);
        p.setStyle(Paint.Style.FILL);
        p.setShader(new LinearGradient(0f, 0f, 0f, 0 + radiusRound, appData.appRes.getColor(R.color.color_7f0d0091), appData.appRes.getColor(R.color.color_7f0d0091), Shader.TileMode.MIRROR));
        p.setTextSize(0.07f * radiusRound);
        String fileSizeDownloadedString = "";
        // Fewer decimals for larger values keep the width similar: 0.879 shows "0.879", 12.5 shows
        // "12.50" and 250 shows "250.0".
        if (fileSize < 10) fileSizeDownloadedString += String.format("%.3f", Float.valueOf(fileSize));
        else if (fileSize < 100) fileSizeDownloadedString += String.format("%.2f", Float.valueOf(fileSize));
        else fileSizeDownloadedString += String.format("%.1f", Float.valueOf(fileSize));
        // The total goes right of centre with its unit after it.
        canvas.drawText(fileSizeDownloadedString, w2 + 0.064f * radiusRound, h2 + 0.465f * radiusRound, p);

        p.setTypeface(Typeface.DEFAULT);
        p.setTextSize(0.055f * radiusRound);
        canvas.drawText(sizeShort, w2 + 0.25f * radiusRound, h2 + 0.465f * radiusRound, p);


        p.setShader(new LinearGradient(0f, 0f, 0f, 0 + radiusRound, appData.appRes.getColor(R.color.color_7f0d0091), appData.appRes.getColor(R.color.color_7f0d0091), Shader.TileMode.MIRROR));
        p.setTextSize(0.07f * radiusRound);

        fileSizeDownloadedString = "";
        float fileSizeDown = fileSizeDownloaded;
        if (fileSizeDown < 10) fileSizeDownloadedString += String.format("%.3f", Float.valueOf(fileSizeDown));
        else if (fileSizeDown < 100) fileSizeDownloadedString += String.format("%.2f", Float.valueOf(fileSizeDown));
        else fileSizeDownloadedString += String.format("%.1f", Float.valueOf(fileSizeDown));
        p.setTypeface(Typeface.DEFAULT_BOLD);
        // The downloaded amount goes in bold left of centre, followed by the same unit.
        canvas.drawText(fileSizeDownloadedString, w2 - 0.33f * radiusRound, h2 + 0.465f * radiusRound, p);
        p.setTypeface(Typeface.DEFAULT);
        p.setTextSize(0.055f * radiusRound);
        canvas.drawText(sizeShort, w2 - 0.14f * radiusRound, h2 + 0.465f * radiusRound, p);
    }


    super.onDraw(canvas);
    // Schedules the next frame, so the view keeps redrawing every frame, even after the finish
    // sequence ends.
    invalidate();
}


/**
 * The constructors only forward to View; appData and dIndex must be set afterwards.
 */
public DownloadHeader(Context context) { super(context); }
public DownloadHeader(Context context, AttributeSet attrs) { super(context, attrs); }
public DownloadHeader(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }


public DownloadHeader(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) { super(context, attrs, defStyleAttr, defStyleRes); }

}
