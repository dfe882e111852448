/*
 * Draws a round music player header and turns touches on it into seeks. onDraw ends by
 * invalidating itself, so it runs every frame. On each frame it advances wall-clock timers and
 * reads position and duration from musicPlayer to update progress and the mm:ss strings. It then
 * scrolls a bar graph fed from the speedNumbers ring and paints the rings, the progress arc, a
 * moving point, the song name and the time box. onTouchEvent only stores the touch position and a
 * seekStatus; onDraw shows the target while the finger is down and calls seekTo on the first frame
 * after release. appData must be set before the first draw, because colors and the player mode are
 * read from it on every frame.
 */
package info.solretor.filedownloaderpro.musicplayer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import info.solretor.filedownloaderpro.R;
import info.solretor.filedownloaderpro.main.structs.AD;
import info.solretor.filedownloaderpro.musicplayer.structs.PlayModeTypes;

/**
 * The public fields appData, musicPlayer, songName, areaPercent and progress are read again on
 * every frame, so assigning them takes effect at the next redraw without any other call.
 */
public class MusicHeader extends View {
	public AD appData;
	/**
	 * May stay null; then progress and both time strings keep whatever values they last had.
	 */
	public MediaPlayer musicPlayer; 
	
	public String songName = "";
	/**
	 * Start offset of the 20-character window into the tripled song name; wrapped to stay below
	 * songName.length() + 3.
	 */
	private int songNameIndex = 0;
	/**
	 * Share of the smaller view side used as the diameter that scales every drawn size; on a 400
	 * by 300 view, 0.90 gives a diameter of 270 px.
	 */
	public float areaPercent = 0.90f;

	/**
	 * Length of one tick: the bar graph shifts one slot and a long song name scrolls one character
	 * per tick.
	 */
	private long refreshRate = 100; // Milliseconds
	private long refreshTime = 0; // Timer
	private long animationStart = 0; // Timer
	/**
	 * One full turn of the moving light takes this many milliseconds.
	 */
	private long movingLightDuration = 800; // Milliseconds
	/**
	 * Elapsed fraction, 0 to 1, of the current moving light cycle; it is turned into a rotation of
	 * movingLightTimer * 360 degrees.
	 */
	private float movingLightTimer = 1000; // Timer
	
	/**
	 * 0 at the start of the 270 degree arc and 1 at its end; overwritten from the player on each
	 * frame while the duration is positive.
	 */
	public float progress = 0; // from 0 to 1.00
	
	/**
	 * Ring of 75 values; each tick rotates it left by one, so the same pattern returns every 75
	 * ticks, and only the first 25 are drawn.
	 */
	public float[] speedNumbers = {5116f, 5528f, 3393f, 2204f, 3496f, 5986f, 3957f, 2182f, 
			                       1254f, 6412f, 6108f, 4258f, 6357f, 5298f, 3257f, 4349f, 
			                       3393f, 6044f, 7126f, 5631f, 3542f, 4582f, 3564f, 6662f, 
			                       7349f, 6682f, 5284f, 5548f, 6993f, 6064f, 9961f, 5282f, 
			                       7658f, 6116f, 7261f, 8245f, 8664f, 9949f, 5018f, 6284f, 
			                       8644f, 6126f, 4587f, 5468f, 6933f, 7864f, 8229f, 8123f, 
			                       5078f, 6449f, 8944f, 6156f, 5880f, 4148f, 6761f, 7484f, 
			                       6227f, 5435f, 6916f, 5928f, 3384f, 2304f, 4361f, 5228f, 
			                       3162f, 2480f, 1655f, 6842f, 4884f, 5583f, 6958f, 6042f, 
			                       5611f, 3442f, 5030f};
	
	/**
	 * Displayed bar heights from 0 to 1, eased each frame toward the normalized values; index 24
	 * is the newest bar.
	 */
	public float[] currentSpeedRanges = new float[25];
	
	private long lastSize = 0;
	/**
	 * maxSpeed and minSpeed are the scaling bounds for the bars, pulled toward the extremes of the
	 * 25 visible values.
	 */
	private float maxSpeed = 0; // from 0 to 10000
	private float minSpeed = 0; // Medium normalization indexes
	private float averageSpeed = 0; // from 0 to 10000
	/**
	 * Fraction of the current tick already elapsed, 0 right after a tick and up to 1 just before
	 * the next; it drives both the smooth scroll and the easing of the bars.
	 */
	private float notRefreshedStatus = 0; // from 0 to 1
	
	/**
	 * While true, the time readout and the bar shifting stop and the finishing animation plays.
	 */
	private boolean finished = false;
	private long finishedTime = 0;
	/**
	 * Length of the finishing run in milliseconds; all seven sections fall within the first 0.545
	 * of it.
	 */
	private long finishedAnimDuration = 3000;
	private float finishedAnimTimer = 0;
	
	/**
	 * Each finishedAnimTimerN is the output of section N's interpolator for that section's own 0
	 * to 1 progress.
	 */
	private float finishedAnimTimer1 = 0;
	private float finishedAnimTimer2 = 0;
	private float finishedAnimTimer3 = 0;
	private float finishedAnimTimer4 = 0;
	private float finishedAnimTimer5 = 0;
	private float finishedAnimTimer6 = 0;
	private float finishedAnimTimer7 = 0;
	
	/**
	 * Section states: -1 not started, 0 running, 1 done; the drawing branches further down are
	 * chosen from these.
	 */
	private int finisAnimSection1 = -1;
	private int finisAnimSection2 = -1;
	private int finisAnimSection3 = -1;
	private int finisAnimSection4 = -1;
	private int finisAnimSection5 = -1;
	private int finisAnimSection6 = -1;
	private int finisAnimSection7 = -1;
	
	/**
	 * currentTimeStr shows the playback position and lastTimeStr the total duration.
	 */
	private String currentTimeStr = "00:00";
	private String lastTimeStr = "00:00";
	
	/**
	 * Written only by onTouchEvent and read in onDraw.
	 */
	private float seekStatus = 0; // 0 Normal / Touch Up, 1 Touch Down, 2 Touch Move
	/**
	 * Set while a touch is seen on a frame; the first frame after release applies seekTo once and
	 * clears it.
	 */
	private boolean seeked = false;
	
	/**
	 * Last touch coordinates in view pixels, kept after release so the release frame can compute
	 * the seek target.
	 */
	private float posX = 0;
	private float posY = 0;
	private float cWidth = 0;
	private float cHeight = 0;
	
	
	/**
	 * Each constructor only passes its arguments to View and sets up nothing, so appData and
	 * musicPlayer have to be assigned afterwards.
	 */
	public MusicHeader(Context context) 
	{
		super(context);
	}
	
	public MusicHeader(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}

	public MusicHeader(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
	}

	public MusicHeader(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) 
	{
		super(context, attrs, defStyleAttr, defStyleRes);
	}


	@Override
    protected void onDraw(Canvas canvas) 
	{
		// Sizes are read from the measured size on every frame, so a new layout is picked up at
		// once.
		final float w = getMeasuredWidth();
		final float h = getMeasuredHeight();
		float cx = w * 0.5f;
		float cy = h * 0.5f;
		// The diameter is the smaller side times areaPercent; every position and stroke below is a
		// multiple of it, which keeps the drawing square and centered.
		float diameter = w;
		if(diameter > h) diameter = h;
		diameter = diameter * areaPercent; // Total diameter

		
		// ANIMATIONS==============================================================================================
		// -Refresh speed
		boolean timerStatus = false;
		// The first frame starts the tick clock.
		if(refreshTime == 0) refreshTime = System.currentTimeMillis();
		// A tick happens once more than refreshRate has passed; timerStatus is true for that frame
		// only.
		if((refreshTime + refreshRate) < System.currentTimeMillis())
		{
			refreshTime = System.currentTimeMillis();
			notRefreshedStatus = 0;
			timerStatus = true;
		}
		else
		{
			// For example, 40 ms into a 100 ms tick gives 0.4.
			notRefreshedStatus = (float)(System.currentTimeMillis() - refreshTime) / refreshRate;
		}
		// -Moving light
		if(animationStart == 0) animationStart = System.currentTimeMillis();
		if(finished == false)
		{
			// Within the cycle the timer is recomputed; once the cycle is over the start is reset
			// and movingLightTimer keeps the previous frame's value for that frame.
			if((animationStart + movingLightDuration) > System.currentTimeMillis())
			{
				movingLightTimer = (float)(System.currentTimeMillis() - animationStart) / (float)movingLightDuration; 
			}
			else
			{
				animationStart = System.currentTimeMillis();
			}
		
			// ***
			if(musicPlayer != null)
			{
				int duration = musicPlayer.getDuration();
				int curPos = musicPlayer.getCurrentPosition();
				
				if(duration > 0)
				{
					// This initial value is overwritten before either seek branch uses it.
					float status = (float)musicPlayer.getCurrentPosition() / (float)musicPlayer.getDuration();
					
					// Out-of-range or negative values are zeroed; duration then becomes 0 and the
					// inner duration check skips the whole update for this frame.
					if(duration >= 20000000 || curPos >= 20000000 ||
					   duration < 0 || curPos < 0)
					{
						duration = 0;
						curPos = 0;
					}
					
					// Clamping keeps the shown position from passing the total.
					if(curPos > duration)
					{
						curPos = duration;
					}
					
					// Milliseconds to seconds
					duration = duration / 1000;
					curPos = curPos / 1000;
					
					// Reajust
					if(duration > 0)
					{
						// Based on whole seconds, so progress moves in steps of 1/duration.
						progress = (float)curPos / duration;
						
						// While the finger is down or moving, progress and the time text follow
						// the finger, but the player is not moved yet.
						if(seekStatus > 0)
						{
							// Get angle
							float distX = posX - cx;
							float distY = posY - cy;
							// Scaling the offset to the point radius keeps only its direction; the
							// ratio distY/distX, and so the angle, does not depend on it.
							float distRange = (float)Math.sqrt((distX * distX) + (distY * distY));
							float radius = diameter * 0.4475f;
							distX = (distX / distRange) * radius;
							distY = (distY / distRange) * radius;
			
							// atan returns -90 to 90 degrees; adding 180 on the left side gives a
							// canvas angle from -90 to 270, clockwise from 3 o'clock because y
							// grows downward.
							float beta = distY / distX ; 
							beta = (float)Math.atan(beta); 
							beta = (float)Math.toDegrees(beta); 
							
							if(distX < 0) 
							{
								beta = 180 + beta;
							}
							
			              
			               // Shifts the angle so that straight down is 0 and angles still grow
			               // clockwise; a touch down and to the left (distX -1, distY 1) gives
			               // beta 135 and status 45.
			               status = ((720 + beta - 90f) % 360); 
			               
			               // Limit to the correct status [45 - 315]
			               status = (status - 45) / (315-45);
			               if(status < 0) status = 0;
			               if(status > 1) status = 1;
			               progress = status;
							
							// Kept in seconds so that the current time text shows the seek target.
							curPos = (int)(((float)duration * status));
							
							seeked = true;
						}
						else
						{
							// First frame after release: the same angle math runs on the position
							// stored from the up event.
							if(seeked)
							{
								// Get angle
								float distX = posX - cx;
								float distY = posY - cy;
								float distRange = (float)Math.sqrt((distX * distX) + (distY * distY));
								float radius = diameter * 0.4475f;
								distX = (distX / distRange) * radius;
								distY = (distY / distRange) * radius;
				
								float beta = distY / distX ; 
								beta = (float)Math.atan(beta); 
								beta = (float)Math.toDegrees(beta); 
								
								if(distX < 0) 
								{
									beta = 180 + beta;
								}
								
				              
				               status = ((720 + beta - 90f) % 360); 
				               
				               // Limit to the correct status [45 - 315]
				               status = (status - 45) / (315-45);
				               if(status < 0) status = 0;
				               if(status > 1) status = 1;
				               progress = status;
								
								curPos = (int)(((float)duration * status));
								
								// Set
								if(musicPlayer != null)
								{
									// The seek target is computed from the full millisecond
									// duration, not from the truncated seconds.
									musicPlayer.seekTo((int)(musicPlayer.getDuration() * status)); // Milliseconds
								}
								// Clearing the flag makes the seek happen once per gesture.
								seeked = false; // Reset
							}
						}
						
						String seconds = "";
						String minutes = "";
						
						// Zero-padded mm:ss: 125 s gives "02:05"; minutes are not capped, so 6000
						// s gives "100:00".
						if(duration % 60 < 10)
						{
							seconds += "0" + duration % 60;
						}
						else
						{
							seconds += duration % 60;
						}
						if(duration / 60 < 10)
						{
							minutes += "0" + duration / 60;
						}
						else
						{
							minutes += duration / 60;
						}
						
						String seconds1 = "";
						String minutes1 = "";
						if(curPos % 60 < 10)
						{
							seconds1 += "0" + curPos % 60;
						}
						else
						{
							seconds1 += curPos % 60;
						}
						if(curPos / 60 < 10)
						{
							minutes1 += "0" + curPos / 60;
						}
						else
						{
							minutes1 += curPos / 60;
						}
						
						// lastTimeStr is built from the duration and currentTimeStr from the
						// position or seek target.
						lastTimeStr = minutes + ":" + seconds;
						currentTimeStr = minutes1 + ":" + seconds1;
					}
				}
			}
		}
		
		
		if(finished == true)
		{
			// The first finished frame captures the start time.
			if(finishedTime == 0) finishedTime = System.currentTimeMillis();
			
			notRefreshedStatus = 0;
			// Elapsed share of the 3000 ms run; at 600 ms it is 0.2.
			finishedAnimTimer = (float)(System.currentTimeMillis() - finishedTime) / (float)finishedAnimDuration;
			
			// Section 1
			if(finishedAnimTimer <= 0)
			{
				finishedAnimTimer1 = 0;
				finisAnimSection1 = -1;
			}
			else if(finishedAnimTimer >= 0.08f)
			{
				finishedAnimTimer1 = 1;
				finisAnimSection1 = 1;
			}
			else
			{
				// Window 0 to 0.08 of the run; multiplying by 12.5 maps it onto 0 to 1 for the
				// interpolator.
				Interpolator interpolator1 = new AccelerateInterpolator();
				finishedAnimTimer1 = interpolator1.getInterpolation(finishedAnimTimer * 12.5f);
				finisAnimSection1 = 0;
			}
			
			// Section 2
			if(finishedAnimTimer <= 0.015f)
			{
				finishedAnimTimer2 = 0;
				finisAnimSection2 = -1;
			}
			else if(finishedAnimTimer >= 0.14f)
			{
				finishedAnimTimer2 = 1;
				finisAnimSection2 = 1;
			}
			else
			{
				// Window 0.015 to 0.14; the span is 0.125, so the factor 8 maps it onto 0 to 1.
				Interpolator interpolator2 = new AccelerateDecelerateInterpolator();
				finishedAnimTimer2 = interpolator2.getInterpolation((finishedAnimTimer - 0.015f) * 8f);
				finisAnimSection2 = 0;
			}
			
			// Section 3
			if(finishedAnimTimer <= 0.14f)
			{
				finishedAnimTimer3 = 0;
				finisAnimSection3 = -1;
			}
			else if(finishedAnimTimer >= 0.3f)
			{
				finishedAnimTimer3 = 1;
				finisAnimSection3 = 1;
			}
			else
			{
				// Window 0.14 to 0.30 with factor 6.25; AnticipateInterpolator first dips below 0,
				// so the outer ring briefly grows before it shrinks.
				Interpolator interpolator3 = new AnticipateInterpolator();
				finishedAnimTimer3 = interpolator3.getInterpolation((finishedAnimTimer - 0.14f) * 6.25f);
				finisAnimSection3 = 0;
			}
			
			// Section 4
			if(finishedAnimTimer <= 0.27f)
			{
				finishedAnimTimer4 = 0;
				finisAnimSection4 = -1;
			}
			else if(finishedAnimTimer >= 0.295f)
			{
				finishedAnimTimer4 = 1;
				finisAnimSection4 = 1;
			}
			else
			{
				// Window 0.27 to 0.295 with factor 40, a short linear step.
				Interpolator interpolator4 = new LinearInterpolator();
				finishedAnimTimer4 = interpolator4.getInterpolation((finishedAnimTimer - 0.27f) * 40f);
				finisAnimSection4 = 0;
			}
			
			// Section 5
			if(finishedAnimTimer <= 0.3f)
			{
				finishedAnimTimer5 = 0;
				finisAnimSection5 = -1;
			}
			else if(finishedAnimTimer >= 0.34f)
			{
				finishedAnimTimer5 = 1;
				finisAnimSection5 = 1;
			}
			else
			{
				// Window 0.30 to 0.34 with factor 25.
				Interpolator interpolator5 = new DecelerateInterpolator();
				finishedAnimTimer5 = interpolator5.getInterpolation((finishedAnimTimer - 0.3f) * 25f);
				finisAnimSection5 = 0;
			}
			
			// Section 6
			if(finishedAnimTimer <= 0.34f)
			{
				finishedAnimTimer6 = 0;
				finisAnimSection6 = -1;
			}
			else if(finishedAnimTimer >= 0.42f)
			{
				finishedAnimTimer6 = 1;
				finisAnimSection6 = 1;
			}
			else
			{
				// Window 0.34 to 0.42 with factor 12.5; OvershootInterpolator passes 1 before
				// settling, so the first check stroke briefly runs long.
				Interpolator interpolator6 = new OvershootInterpolator();
				finishedAnimTimer6 = interpolator6.getInterpolation((finishedAnimTimer - 0.34f) * 12.5f);
				finisAnimSection6 = 0;
			}
			
			// Section 7
			if(finishedAnimTimer <= 0.42f)
			{
				finishedAnimTimer7 = 0;
				finisAnimSection7 = -1;
			}
			else if(finishedAnimTimer >= 0.545f)
			{
				finishedAnimTimer7 = 1;
				finisAnimSection7 = 1;
			}
			else
			{
				// Window 0.42 to 0.545 with factor 8; it also overshoots before settling at 1.
				Interpolator interpolator7 = new OvershootInterpolator();
				finishedAnimTimer7 = interpolator7.getInterpolation((finishedAnimTimer - 0.42f) * 8f);
				finisAnimSection7 = 0;
			}
			
		}
	
	    // Others
	    Paint miPincel = new Paint();
	    // One Paint is shared by every draw below; shader, width, style and cap carry over between
	    // steps, so each step sets what it needs, and the order of the steps matters.
	    miPincel.setStrokeJoin(Join.ROUND);
	    miPincel.setStrokeCap(Cap.ROUND);
	    miPincel.setFlags(Paint.ANTI_ALIAS_FLAG);
	    miPincel.setStrokeWidth((int)(diameter * 0.03f));
	    miPincel.setStrokeCap(Cap.ROUND);
	    
	    
	    // Background
	    canvas.drawColor(appData.appRes.getColor(R.color.color_7f0d0091));

		// Speed Floor
	    miPincel.setStrokeWidth((int)(diameter * 0.018f));
	    miPincel.setShader(new LinearGradient(0, cy + (diameter * 0.35f), 0, cy + (diameter * 0.10f), appData.appRes.getColor(R.color.color_7f0d007c), appData.appRes.getColor(R.color.color_7f0d0088), Shader.TileMode.MIRROR));
	    miPincel.setStrokeCap(Cap.ROUND);
		
		// Speed of the data entry
	    if(timerStatus & (finished == false))
		{
			// On a tick, and not while finished, the ring rotates left with its first value moved
			// to the end, and the displayed heights shift one slot; slot 24 restarts at 0, so the
			// newest bar grows from the floor.
			float t = 0;
			t = speedNumbers[0];
			for(int i = 0; i < (speedNumbers.length - 1); i++)
			{
				speedNumbers[i] = speedNumbers[i + 1];
				if(i < 24)
				{
					currentSpeedRanges[i] = currentSpeedRanges[i + 1];
				}
			}
			speedNumbers[speedNumbers.length - 1] = t;
			
			// Add last value
			currentSpeedRanges[24] = 0f;
		}
	    
	    
	    // Worst and top of the visible values
		float bestSpeed = speedNumbers[0];
	    // Only the first 25 entries, the visible bars, take part in the extremes.
	    float worstSpeed = speedNumbers[0];
	    averageSpeed = 0;
	    for(int i = 0; i < 25; i++)
		{
			if(speedNumbers[i] < worstSpeed) worstSpeed = speedNumbers[i];
			if(speedNumbers[i] > bestSpeed) bestSpeed = speedNumbers[i];
			averageSpeed += speedNumbers[i];
		}
		averageSpeed = averageSpeed / 25;
		
		// A higher visible peak lifts maxSpeed at once; otherwise it moves 2 percent per frame
		// toward the visible best, so the scale relaxes slowly after peaks scroll out. For
		// example, 9000 with a best of 8000 becomes 8980.
		if(maxSpeed < bestSpeed)
		{
			maxSpeed = bestSpeed;
		}
		else
		{
			maxSpeed = (bestSpeed * 0.02f) + (maxSpeed * 0.98f);
		}

		// The same rule holds for the lower bound; starting from 0, it climbs toward the visible
		// minimum at 2 percent per frame.
		if(minSpeed > worstSpeed)
		{
			minSpeed = worstSpeed;
		}
		else
		{
			minSpeed = (worstSpeed * 0.02f) + (minSpeed * 0.98f);
		}
		
		float range = maxSpeed - minSpeed;
		
		
	    // Normalize values on progress bar
	    float[] normalizedData = new float[25];
	    for(int i = 0; i < normalizedData.length; i ++)
	    {
	    	// When the range is 1 or less, every bar is drawn at full height instead of dividing
	    	// by a tiny range. Otherwise, 5000 with bounds 1000 and 9000 gives 0.5.
	    	if(range > 1) // Exception
	    	{
	    		normalizedData[i] = (speedNumbers[i] - minSpeed) / range;
	    	}
	    	else
	    	{
	    		normalizedData[i] = 1;
	    	}
	    	
	    	// Speed Smooth Translations
    		if(appData.playerMode != PlayModeTypes.player_playing)
    		{
    			// The easing step grows as the tick elapses; at notRefreshedStatus 0.5 a bar
    			// closes 5 percent of its gap this frame. When the player is not playing, the bars
    			// sink toward 0.
    			currentSpeedRanges[i] = 
    					currentSpeedRanges[i] + ((0f - currentSpeedRanges[i]) * (notRefreshedStatus * 0.10f));
    		}
    		else
    		{
    			currentSpeedRanges[i] = 
    					currentSpeedRanges[i] + ((normalizedData[i] - currentSpeedRanges[i]) * (notRefreshedStatus * 0.10f));
    		}
	    }
	    
	    // Paint speeds color
	    miPincel.setShader(new LinearGradient(cx - (diameter * 0.275f), cy + (diameter * 0.35f), cx + (diameter * 0.275f), cy, appData.appRes.getColor(R.color.color_7f0d007c), appData.appRes.getColor(R.color.color_7f0d0088), Shader.TileMode.MIRROR));
	    
	    // Audio Lines
	    for(int i = 0; i < 25; i++)
	    {
	    	// Lines
	    	canvas.drawLine(cx - (diameter * (0.275f - ((float)i * 0.025f) + (notRefreshedStatus * 0.025f))), cy + (diameter * 0.35f), // From here  
	    			cx  - (diameter * (0.275f - ((float)i * 0.025f) + (notRefreshedStatus * 0.025f))), cy + (diameter * (0.23f - (0.12f * currentSpeedRanges[i]))), // To there
	    			miPincel);
					    		    	
	    	// Circles of Bar and speed
    		canvas.drawCircle((cx - (diameter * (0.275f - ((float)i * 0.025f) + (notRefreshedStatus * 0.025f)))), // x
    							((cy + (diameter * (0.23f - (0.12f * currentSpeedRanges[i]))))), // y
    							(int)(diameter * 0.009f), // Radius of the circle
    							miPincel); // Paint
	    }
	    
	    
	    // Audio Speed Line
	    miPincel.setShader(new LinearGradient((cx - (diameter * 0.275f)), 0, (cx + (diameter * 0.275f)), 0, 
	    		                              new int[]{appData.appRes.getColor(R.color.color_7f0d0089), appData.appRes.getColor(R.color.color_7f0d0087),
	    		                            		 	appData.appRes.getColor(R.color.color_7f0d0088), appData.appRes.getColor(R.color.color_7f0d0088)},
	    		                              new float[]{0, 0.40f, 0.80f, 1.00f}, 
	    		                              Shader.TileMode.MIRROR));
	    // Each segment joins the tops of bars i and i+1. Bars are 0.025 diameter apart, and the
	    // whole graph slides left by up to one spacing as the tick elapses, so at the tick's end
	    // bar i+1 sits where bar i starts and the array shift is seamless. A bar's top lies 0.23
	    // diameter below center at height 0 and 0.11 at height 1.
	    for(int i = 0; i < 24; i++)
	    {
	    	// Width grows from 0 at i 0 to 0.0115 diameter at i 23; a stroke width of 0 draws a
	    	// hairline on Android.
	    	int width = (int)(0.0005f * (float)i * diameter);
	    	miPincel.setStrokeWidth(width);
	    	
	    	canvas.drawLine(cx - (diameter * (0.275f - ((float)i * 0.025f) + (notRefreshedStatus * 0.025f))),  
	    			cy + (diameter * (0.23f - (0.12f * currentSpeedRanges[i]))), // From here
	    			cx - (diameter * (0.275f - ((float)(i+1) * 0.025f) + (notRefreshedStatus * 0.025f))), 
	    			cy + (diameter * (0.23f - (0.12f * currentSpeedRanges[i + 1]))), // To there
	    			miPincel);
	    }
	    
	    
	    // Song Name
	    miPincel.setStyle(Style.FILL);
	    // Names of up to 10 characters are drawn whole; longer ones show a 20-character window
	    // that scrolls.
	    String songName1 = this.songName;
	    if(this.songName.length() > 10)
	    {
	    	// Scrolling text for long names
	    	String newName = this.songName + "   " + this.songName + "   " + this.songName;
	    	// The index advances once per tick; wrapping at length + 3 matches the repeat of name
	    	// plus three spaces, so the wrap is seamless.
	    	if(timerStatus)
	    	{
	    		songNameIndex++;
	    		songNameIndex = songNameIndex % (this.songName.length() + 3);
	    	}
	    	
	    	// Applied on every frame so that a newly assigned shorter name still gets a valid
	    	// index; with at least 11 characters the tripled text has 3L + 6 characters, enough
	    	// for index L + 2 plus 20.
	    	songNameIndex = songNameIndex % (this.songName.length() + 3);
	    	songName1 = newName.substring(songNameIndex, songNameIndex + 20);
	    }
	    miPincel.setStrokeWidth((int)(diameter * 0.004f));
		miPincel.setShader(new LinearGradient(0, 0, 0, diameter, 
												appData.appRes.getColor(R.color.color_7f0d0088), appData.appRes.getColor(R.color.color_7f0d0088),  
	                        	                Shader.TileMode.MIRROR));
    	miPincel.setTextSize(diameter * 0.05f);
    	Rect rect = new Rect();
    	// The text bounds give the width used to center the name horizontally; its baseline sits
    	// 0.19 diameter above center.
    	miPincel.getTextBounds(songName1, 0, songName1.length(), rect);
    	canvas.drawText(
    			songName1, 
    			(cx - (rect.width()/2)), // X
    			(cy - (diameter * 0.19f)), // Y 
    			miPincel);
   

    	// Progress bar Speed Floor
    	float currentSizeFactor = 0.5f;
    	// The background ring has radius 0.395 diameter and a stroke of 0.21, so it covers 0.29 to
    	// 0.5 diameter from the center.
    	float currentSizeFactorBG = 0.395f;
    	if((currentSizeFactor * diameter) > 0)
    	{
    		miPincel.setShader(new LinearGradient(0, 0, cx, cy, 
								                  appData.appRes.getColor(R.color.color_7f0d0091), appData.appRes.getColor(R.color.color_7f0d0091),  
					                        	  Shader.TileMode.MIRROR));
    		miPincel.setStrokeWidth((int)((diameter * (0.21f))));
    		miPincel.setStyle(Style.STROKE);
    		canvas.drawCircle(cx, cy, (diameter * (currentSizeFactorBG)), miPincel);

	    	miPincel.setShader(new RadialGradient(
				    			cx, //(x) Coordinate to center
				    			(cy + (diameter * 0.050f)), // (y) Coordinate to center
				    			1.05f * (((currentSizeFactor * diameter) <= 0) ? 1 : currentSizeFactor * diameter), // Radius
				    			new int[]{appData.appRes.getColor(R.color.color_7f0d0091),
				    					  appData.appRes.getColor(R.color.color_7f0d0091),
				    					  appData.appRes.getColor(R.color.color_7f0d007a)}, // ColorArray
				    			new float[]{0, 0.90f, 1.00f}, // Delimiters
				    			Shader.TileMode.MIRROR // Border
				    			));
    	}
    	else
    	{
    		miPincel.setShader(new LinearGradient(0, 0, cx, cy, 
								                  appData.appRes.getColor(R.color.color_7f0d0091), appData.appRes.getColor(R.color.color_7f0d0091),  
					                        	  Shader.TileMode.MIRROR));
    		miPincel.setStrokeWidth((int)((diameter * (0.21f))));
    		miPincel.setStyle(Style.STROKE);
    		canvas.drawCircle(cx, cy, (diameter * (currentSizeFactorBG)), miPincel);

	    	miPincel.setShader(new RadialGradient(
				    			cx, //(x) Coordinate to center
				    			(cy + (diameter * 0.050f)), // (y) Coordinate to center
				    			1.05f * (((currentSizeFactor * diameter) <= 0) ? 1 : currentSizeFactor * diameter), // Radius
				    			new int[]{appData.appRes.getColor(R.color.color_7f0d0091),
				    					appData.appRes.getColor(R.color.color_7f0d0091),
				    					appData.appRes.getColor(R.color.color_7f0d007a)}, // ColorArray
				    			new float[]{0, 0.90f, 1.00f}, // Delimiters
				    			Shader.TileMode.MIRROR // Border
				    			));
    	}
    	// Section 4 widens the radial ring by 0.14 and shrinks its radius by 0.22 diameter; at 1
    	// the radius is 0.175 and the stroke 0.35, so its inner edge reaches the center and it
    	// fills in as a disc.
    	miPincel.setStrokeWidth((int)((diameter * (0.21f)) + ((diameter * (0.14f) * finishedAnimTimer4))));
    	miPincel.setStyle(Style.STROKE);
    	currentSizeFactor = 0.395f - (0.22f * finishedAnimTimer4);
    	canvas.drawCircle(cx, cy, (diameter * (currentSizeFactor)), miPincel); 

        // Progress bar color
    	currentSizeFactorBG = 0.5f - (0.15f * finishedAnimTimer3);
    	miPincel.setShader(new LinearGradient(
				    			(cx), // Coordinate to Start - X 
				    			(cy - (diameter * (currentSizeFactorBG))), // Coordinate to Start - Y
				    			(cx), // Coordinate to Final - X
				    			(cy + (diameter * (currentSizeFactorBG))), // Coordinate to Final - Y
				    			appData.appRes.getColor(R.color.color_7f0d008d), 
				    			appData.appRes.getColor(R.color.color_7f0d008d),
				    			Shader.TileMode.MIRROR));
    	miPincel.setStrokeWidth((int)(diameter * 0.012f));
    	miPincel.setStyle(Style.STROKE);
    	canvas.drawCircle(cx, cy, (diameter * (currentSizeFactorBG)), miPincel); 

    	// The rotating light is drawn only while not finished.
    	if(finished == false) // Do not paint if finished
    	{
    		// Moving light
	        currentSizeFactorBG = 0.5f - (0.15f * finishedAnimTimer3);
	    	SweepGradient lightGradient = new  SweepGradient(
					    	cx, // Coordinate to center - X
					    	cy, // Coordinate to center - Y
					    	new int[]{appData.appRes.getColor(R.color.color_7f0d008e),
					    		      appData.appRes.getColor(R.color.color_7f0d008e),
					    		      appData.appRes.getColor(R.color.color_7f0d0088),
					    		      appData.appRes.getColor(R.color.color_7f0d008e),
					    		      appData.appRes.getColor(R.color.color_7f0d008e)}, // ColorArray
					    	new float[]{0.00f, 0.45f, 0.50f, 0.55f, 1.00f} // Delimiters
					    	);
					    	
	    	Matrix rotationMatrix = new Matrix();
	    	// The bright stop at 0.5, between 0.45 and 0.55, forms a band a tenth of the circle
	    	// wide, 36 degrees, that turns once per 800 ms cycle.
	    	rotationMatrix.preRotate((movingLightTimer * 360) % 360, cx, cy);
	    	lightGradient.setLocalMatrix(rotationMatrix);
	    	miPincel.setShader(lightGradient);
	    	miPincel.setStrokeWidth((int)((diameter * (0.01f))));
	    	miPincel.setStyle(Style.STROKE);
	    	canvas.drawCircle(cx, cy, (diameter * (currentSizeFactorBG)), miPincel); 
    	}
    	
    	// Line
    	currentSizeFactorBG = 0.5f - (0.15f * finishedAnimTimer3);
    	// Same radius as the ring above, redrawn with a top-to-bottom gradient and a slightly
    	// wider stroke.
    	int[] lineColors = new int[]{appData.appRes.getColor(R.color.color_7f0d008b),
    	                             appData.appRes.getColor(R.color.color_7f0d0095),
    	                             appData.appRes.getColor(R.color.color_7f0d0091)};
    	float[] lineDelimiters = new float[]{0.00f, 0.50f, 1.00f};
    	miPincel.setShader(new LinearGradient(
				    			(cx), // Coordinate to Start - X 
				    			(cy - (diameter * (currentSizeFactorBG))), // Coordinate to Start - Y
				    			(cx), // Coordinate to Final - X
				    			(cy + (diameter * (currentSizeFactorBG))), // Coordinate to Final - Y
				    			appData.appRes.getColor(R.color.color_7f0d008b),
				    			appData.appRes.getColor(R.color.color_7f0d0091),
				    			Shader.TileMode.MIRROR));
    	miPincel.setStrokeWidth((int)(diameter * 0.014f));
    	miPincel.setStyle(Style.STROKE);
    	canvas.drawCircle(cx, cy, (diameter * (currentSizeFactorBG)), miPincel);
    	
    	// Progress
    	currentSizeFactorBG = 0.7f;
		// Track of the progress arc, one tenth of the diameter thick.
		miPincel.setStrokeWidth((int)((diameter * (1f / 10))));
    	miPincel.setShader(new LinearGradient(0, 0, 0, diameter, 
												appData.appRes.getColor(R.color.color_7f0d0085),  appData.appRes.getColor(R.color.color_7f0d0085),  
	                        	                Shader.TileMode.MIRROR));
    	miPincel.setStrokeCap(Cap.ROUND);

    	// A square 0.7 diameter wide centered on cx, cy, so the arc radius is 0.35 diameter.
    	RectF oval1 = new RectF(	(cx - ((diameter * (currentSizeFactorBG)) / 2)), // left
    							(cy - ((diameter * (currentSizeFactorBG)) / 2)), // top
    							(cx + (diameter * (currentSizeFactorBG)) - ((diameter * (currentSizeFactorBG)) / 2)), // right
    							(cy - ((diameter * (currentSizeFactorBG)) / 2)) + (diameter * (currentSizeFactorBG))); // bottom
    	// Angles run clockwise from 3 o'clock: 135 is bottom-left and a 270 sweep ends at 45,
    	// bottom-right. Section 3 moves these to 90 and 360, a full circle.
    	canvas.drawArc(oval1, // oval
    					135 - (45f * finishedAnimTimer3), // StartAngle 
    					270 + (90f * finishedAnimTimer3), //SweepAngle 
    					false, // useCenter
    					miPincel); // Paint
    	
    	// The sweep is 270 times progress; at 0.5 that is 135 degrees, ending at 270, the top.
    	if(progress > 0) // Do not paint if zero
    	{
	    	currentSizeFactorBG = 0.7f;
			miPincel.setStrokeWidth((int)((diameter * (1f / 10))));
	    	miPincel.setShader(new LinearGradient(0, 0, 0, diameter, 
													appData.appRes.getColor(R.color.color_7f0d0088),  appData.appRes.getColor(R.color.color_7f0d0088),  
		                        	                Shader.TileMode.MIRROR));
	    	RectF oval = new RectF(	(cx - ((diameter * (currentSizeFactorBG)) / 2)), // left
	    							(cy - ((diameter * (currentSizeFactorBG)) / 2)), // top
	    							(cx + (diameter * (currentSizeFactorBG)) - ((diameter * (currentSizeFactorBG)) / 2)), // right
	    							(cy - ((diameter * (currentSizeFactorBG)) / 2)) + (diameter * (currentSizeFactorBG))); // bottom
	    	canvas.drawArc(oval, // oval
	    					135 - (45f * finishedAnimTimer3), // StartAngle 
	    					(270 * progress) + (90f * finishedAnimTimer3), // SweepAngle 
	    					false, // useCenter
	    					miPincel); // Paint
    	}
    	
    	// Progress point and finish animation
    	miPincel.setStrokeCap(Cap.ROUND);
    	miPincel.setStrokeWidth((int)(diameter * 0.04f));
    	// The branch is picked by the first unfinished section; with all sections at -1 this
    	// normal branch draws the moving point.
    	if(finisAnimSection2 < 1)
    	{
    		// Radius 0.4475 diameter, the same radius the seek math scales touches to.
    		currentSizeFactorBG = 0.895f;
    		// After the rotation by pointAngle, the end of the sweep lands at the point. The
    		// middle stop at 1 - 0.2 times progress sets where the tail starts; at progress 0.5
    		// the tail is a tenth of the circle.
    		SweepGradient pointGradient = new SweepGradient(
    						cx, // Coordinate to center - X
    						cy, // Coordinate to center - Y
    						new int[]{appData.appRes.getColor(R.color.color_7f0d0097),
    						          appData.appRes.getColor(R.color.color_7f0d0097),
    						          appData.appRes.getColor(R.color.color_7f0d0087)}, // ColorArray
    						new float[]{0.00f, 1.00f - (progress * 0.2f) + (finishedAnimTimer2 * 0.2f), 1.00f} // Delimiters
    						);
    		// It follows the end of the progress arc, 135 + 270 times progress, plus a fixed
    		// offset.
    		float pointAngle = (270 * progress) + 4.35f + 135 + (40.65f * finishedAnimTimer2);
    		Matrix pointMatrix = new Matrix();
    		pointMatrix.preRotate(pointAngle, cx, cy);
    		pointGradient.setLocalMatrix(pointMatrix);
    		miPincel.setShader(pointGradient);
    		RectF pointOval = new RectF(	(cx - ((diameter * (currentSizeFactorBG)) / 2)), // left
    							(cy - ((diameter * (currentSizeFactorBG)) / 2)), // top
    							(cx + (diameter * (currentSizeFactorBG)) - ((diameter * (currentSizeFactorBG)) / 2)), // right
    							(cy - ((diameter * (currentSizeFactorBG)) / 2)) + (diameter * (currentSizeFactorBG))); // bottom
    		// A full 360-degree sweep draws the whole ring; the gradient decides which part shows.
    		canvas.drawArc(pointOval, // oval
    						260, // StartAngle
    						360, // SweepAngle
    						false, // useCenter
    						miPincel); // Paint
    		
    		// Head of the point
    		miPincel.setShader(new LinearGradient(0, 0, 0, diameter, 
    												appData.appRes.getColor(R.color.color_7f0d0088), appData.appRes.getColor(R.color.color_7f0d0088),  
    												Shader.TileMode.MIRROR));
    		// A 0.05-degree arc with a round cap and a 0.04 diameter stroke renders as a dot at
    		// the head.
    		canvas.drawArc(pointOval, // oval
    						pointAngle, // StartAngle
    						0.05f, // SweepAngle
    						false, // useCenter
    						miPincel); // Paint
    	}
    	else if(finisAnimSection3 < 1)
    	{
    		// Point moving to the center
    		miPincel.setStyle(Style.FILL);
    		miPincel.setShader(new LinearGradient(0, 0, 0, diameter, 
    												appData.appRes.getColor(R.color.color_7f0d0088), appData.appRes.getColor(R.color.color_7f0d0088),  
    												Shader.TileMode.MIRROR));
    		// With section 3, the dot moves from the bottom of the point radius up to the center.
    		canvas.drawCircle(cx, (cy + (diameter * 0.4475f) - (diameter * 0.4475f * finishedAnimTimer3)), (int)(diameter * 0.02f), miPincel);
    	}
    	else if(finisAnimSection5 < 1)
    	{
    		// Point moving to the left
    		miPincel.setStyle(Style.FILL);
    		miPincel.setShader(new LinearGradient(0, 0, 0, diameter, 
    												appData.appRes.getColor(R.color.color_7f0d0088), appData.appRes.getColor(R.color.color_7f0d0088),  
    												Shader.TileMode.MIRROR));
    		// With section 5, the dot moves 0.2 diameter to the left of center.
    		canvas.drawCircle((cx - (diameter * 0.2f * finishedAnimTimer5)), cy, (int)(diameter * 0.02f), miPincel);
    	}
    	else if(finisAnimSection6 < 1)
    	{
    		// Check mark - first stroke
    		miPincel.setStyle(Style.FILL);
    		miPincel.setShader(new LinearGradient(0, 0, 0, diameter, 
    												appData.appRes.getColor(R.color.color_7f0d0088), appData.appRes.getColor(R.color.color_7f0d0088),  
    												Shader.TileMode.MIRROR));
    		// With section 6, the first stroke grows from (cx - 0.21d, cy) down-right to (cx -
    		// 0.07d, cy + 0.14d).
    		canvas.drawLine((cx - (diameter * 0.21f)), cy, // From here
    				(cx - (diameter * 0.21f) + (diameter * 0.14f * finishedAnimTimer6)), (cy + (diameter * 0.14f * finishedAnimTimer6)), // To there
    				miPincel);
    	}
    	else if(finisAnimSection7 <= 1)
    	{
    		// Check mark - both strokes
    		miPincel.setStyle(Style.FILL);
    		miPincel.setShader(new LinearGradient(0, 0, 0, diameter, 
    												appData.appRes.getColor(R.color.color_7f0d0088), appData.appRes.getColor(R.color.color_7f0d0088),  
    												Shader.TileMode.MIRROR));
    		canvas.drawLine((cx - (diameter * 0.21f)), cy, // From here
    				(cx - (diameter * 0.21f) + (diameter * 0.14f * finishedAnimTimer6)), (cy + (diameter * 0.14f * finishedAnimTimer6)), // To there
    				miPincel);
    		// The second stroke starts where the first ends and grows up-right to (cx + 0.19d, cy
    		// - 0.12d) with section 7.
    		canvas.drawLine((cx - (diameter * 0.07f)), (cy + (diameter * 0.14f)), // From here
    				(cx - (diameter * 0.07f) + (diameter * 0.26f * finishedAnimTimer7)), (cy + (diameter * 0.14f) - (diameter * 0.26f * finishedAnimTimer7)), // To there
    				miPincel);
    	}
    	
    	// Time box
    	miPincel.setStyle(Style.FILL);
    	// The time box is drawn until section 1 is done.
    	if(finisAnimSection1 < 1)
    	{
    		// The gradient spans from -w to cx, 1.5 w wide, and repeats. Screen x 0 to cx falls at
    		// 0.667 to 1 of the span, color 0088, and cx to w falls at 0 to 0.333, color 008d, so
    		// the box splits into two colors exactly at cx.
    		miPincel.setShader(new LinearGradient(-w, 0, cx, 0, 
    											  new int[]{appData.appRes.getColor(R.color.color_7f0d008d),
    											            appData.appRes.getColor(R.color.color_7f0d008d),
    											            appData.appRes.getColor(R.color.color_7f0d008d),
    											            appData.appRes.getColor(R.color.color_7f0d0088),
    											            appData.appRes.getColor(R.color.color_7f0d0088),
    											            appData.appRes.getColor(R.color.color_7f0d0088)}, // ColorArray
    											  new float[]{0, 0.49f, 0.495f, 0.505f, 0.51f, 1.00f}, // Delimiters
    											  Shader.TileMode.REPEAT));
    		// The box is 0.8 diameter wide, from cy + 0.38 to 0.5 diameter; section 1 squeezes it
    		// to zero width and 0.04 diameter height at cx.
    		RectF timeBox = new RectF((cx - (diameter * 0.4f) + (diameter * 0.4f * finishedAnimTimer1)), // left
    								  (cy + (diameter * 0.38f) + (diameter * 0.04f * finishedAnimTimer1)), // top
    								  (cx + (diameter * 0.4f) - (diameter * 0.4f * finishedAnimTimer1)), // right
    								  (cy + (diameter * 0.5f) - (diameter * 0.04f * finishedAnimTimer1))); // bottom
    		canvas.drawRoundRect(timeBox, (diameter * 0.05f), (diameter * 0.05f), miPincel);
    	}
    	
    	// Times
    	if(finisAnimSection1 < 0)
    	{
    		// Times are drawn only before the finishing run starts: the total on the right and the
    		// current position in bold on the left.
    		miPincel.setTypeface(Typeface.DEFAULT);
    		miPincel.setStyle(Style.FILL);
    		miPincel.setShader(new LinearGradient(0, 0, 0, diameter, 
    												appData.appRes.getColor(R.color.color_7f0d0091), appData.appRes.getColor(R.color.color_7f0d0091),  
    												Shader.TileMode.MIRROR));
    		miPincel.setTextSize(diameter * 0.07f);
    		canvas.drawText(lastTimeStr, (cx + (diameter * 0.1075f)), (cy + (diameter * 0.465f)), miPincel);
    		
    		miPincel.setShader(new LinearGradient(0, 0, 0, diameter, 
    												appData.appRes.getColor(R.color.color_7f0d0091), appData.appRes.getColor(R.color.color_7f0d0091),  
    												Shader.TileMode.MIRROR));
    		miPincel.setTextSize(diameter * 0.07f);
    		miPincel.setTypeface(Typeface.DEFAULT_BOLD);
    		canvas.drawText(currentTimeStr, (cx - (diameter * 0.285f)), (cy + (diameter * 0.465f)), miPincel);
    	}
    	
    	super.onDraw(canvas);
    	// Invalidating from onDraw schedules the next frame, so the view redraws continuously;
    	// this keeps the timers, the player polling and the touch handling running.
    	invalidate();
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		// Any point in the view counts; there is no hit test, and the stored position is used on
		// the next frame.
		posX = event.getX();
		posY = event.getY();
		
		// Actions not listed, such as cancel, leave seekStatus as it was.
		switch(event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				seekStatus = 1;
				break;
			case MotionEvent.ACTION_UP:
				seekStatus = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				seekStatus = 2;
				break;
			default:
				break;
		}
		
		// Stops a parent from taking the drag over, for example for scrolling.
		getParent().requestDisallowInterceptTouchEvent(true);
		// Returning true for the down event is what makes the view receive the later move and up
		// events.
		return true;
	}
}
