/*
 * Draws an analog clock in a workspace cell by rotating hand drawables about the view centre, with
 * angles taken from the current time. While attached, a TimeReceiver listens for time tick, time
 * set and time zone change broadcasts on the workspace handler, and a TickRunnable is posted to
 * that same handler. updateTime stores fractional hour, minute and second values and raises the
 * dirty flag, which onDraw then clears after recomputing drawable bounds. Only the class name and
 * cell info are serialised, and the editor hooks do nothing.
 */
package com.alvavia.unifi.theme.widget.workspace;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ScrollView;

import com.alvavia.unifi.theme.widget.Workspace;
import com.alvavia.uvp.R;

import org.json.JSONObject;

public class ClockWidget extends WorkspaceWidget {
	Drawable dialDrawable, hourDrawable, minuteDrawable, secondDrawable;
	/**
	 * Fractional hand positions set only by updateTime: hours runs from 0 to under 24 and includes
	 * the minutes, minutes includes the seconds, and seconds is whole.
	 */
	float hours, minutes, seconds;
	/**
	 * Raised by updateTime and onSizeChanged and cleared by onDraw, so drawable bounds are
	 * recomputed only on the first frame after a change.
	 */
	boolean dirty = false;
	/**
	 * Starts true and nothing in this class changes it, so onDraw skips the second hand.
	 */
	boolean hideSecondHand = true;
	/**
	 * Keeps attach from registering timeReceiver twice and keeps detach from unregistering a
	 * receiver that was never registered.
	 */
	boolean registered = false;
	Time time;
	/**
	 * When null, updateTime keeps the zone that setToNow produced.
	 */
	String timeZone;
	final Runnable tickRunnable = new TickRunnable(this);
	final BroadcastReceiver timeReceiver = new TimeReceiver(this);

	public ClockWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		time = new Time();
		// Without this, a view marked as not drawing would never reach onDraw.
		setWillNotDraw(false);
		Resources resources = context.getResources();
		dialDrawable = resources.getDrawable(R.drawable.clock_analog_dial_mipmap);
		hourDrawable = resources.getDrawable(R.drawable.clock_analog_hour_mipmap);
		minuteDrawable = resources.getDrawable(R.drawable.clock_analog_minute_mipmap);
		secondDrawable = resources.getDrawable(R.drawable.clock_analog_second_mipmap);
	}

	@SuppressLint("InflateParams")
	public static ClockWidget inflate(LayoutInflater inflater) {
		return (ClockWidget)inflater.inflate(R.layout.workspace_widget_clock, null);
	}

	@Override
	public JSONObject toJSON() {
		JSONObject json = new JSONObject();
		try {
			json.put("class", ClockWidget.class.getName());
			setJSONCellInfo(json);
		}
		catch (Exception e) { }
		return json;
	}

	@Override
	public void initEditor(Fragment fragment, LayoutInflater inflater, ScrollView holder) {
	}

	/**
	 * Rotates about (cx, cy) and restores afterwards, so each hand starts from an unrotated
	 * canvas. Bounds are set in unrotated coordinates and only when boundsChanged is true; between
	 * changes they stay on the drawable. An odd width such as 11 gives cx-5 to cx+5, which is 10
	 * wide.
	 */
	void drawHand(Canvas canvas, Drawable drawable, int cx, int cy, float angle, boolean boundsChanged) {
		canvas.save();
		canvas.rotate(angle, (float)cx, (float)cy);
		if (boundsChanged) {
			int width = drawable.getIntrinsicWidth();
			int height = drawable.getIntrinsicHeight();
			drawable.setBounds(cx - width / 2, cy - height / 2, cx + width / 2, cy + height / 2);
		}
		drawable.draw(canvas);
		canvas.restore();
	}

	@Override
	public void finishEditor(ScrollView holder, boolean apply) {
	}

	@Override
	public void attach(Workspace workspace) {
		super.attach(workspace);
		if (!registered) {
			registered = true;
			IntentFilter filter = new IntentFilter();
	      	filter.addAction(Intent.ACTION_TIME_TICK);
	      	filter.addAction(Intent.ACTION_TIME_CHANGED);
	      	filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
	      	// Passing the workspace handler makes broadcasts arrive on the same handler that
	      	// tickRunnable is posted to.
	      	getContext().registerReceiver(timeReceiver, filter, null, this.workspace.getHandler());
		}
		Handler handler = this.workspace.getHandler();
		// Posted on every attach, including when the receiver was already registered.
		handler.post(tickRunnable);
	}

	@Override
	public void detach(Workspace workspace) {
		super.detach(workspace);
		if (registered) {
			registered = false;
			getContext().unregisterReceiver(timeReceiver);
		}
		removeCallbacks(tickRunnable);
	}

	@Override
	public String getEditorTitle() {
		return getContext().getString(R.string.widget_name_clock);
	}
	
	/**
	 * Example: at 3:30:15, seconds is 15, minutes is 30 + 15/60 = 30.25, and hours is 3 + 30.25/60
	 * ≈ 3.504, so the hands sit between the marks. This method does not invalidate the view
	 * itself.
	 */
	void updateTime() {
		time.setToNow();
		if (timeZone != null)
			time.switchTimezone(timeZone);
		int hour = time.hour;
		int minute = time.minute;
		int second = time.second;
		seconds = (float)second;
		minutes = (float)minute + (seconds / 60.f);
		hours = (float)hour + (minutes / 60.f);
		dirty = true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Reading and clearing the flag before drawing means the bounds are set once for each
		// change, not on every frame.
		boolean changed = dirty;
		if (changed)
			dirty = false;
		int width = getWidth();
		int height = getHeight();
		int cx = width / 2;
		int cy = height / 2;
		boolean scaled = false;
		float scale = 0.f;
		Drawable dialDrawable = this.dialDrawable;
		int w = dialDrawable.getIntrinsicWidth();
		int h = dialDrawable.getIntrinsicHeight();
		// The dial is only ever shrunk, never enlarged. For a 100x150 view and a 200x200 dial,
		// scale = min(0.5, 0.75) = 0.5 about the centre. The hands are drawn inside the same save,
		// so they scale with the dial.
		if ((width < w) || (height < h)) {
			scaled = true;
			scale = Math.min((float)width/(float)w, (float)height/(float)h);
			canvas.save();
			canvas.scale(scale, scale, cx, cy);
		}
		if (changed)
			dialDrawable.setBounds(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
		dialDrawable.draw(canvas);
		// Positive angles rotate clockwise. Hours can exceed 12, so 15.5 gives 465°, which draws
		// the same as 105°.
		drawHand(canvas, hourDrawable, cx, cy, hours / 12.f * 360.f, changed);
		drawHand(canvas, minuteDrawable, cx, cy, minutes / 60.f * 360.f, changed);
		if (!hideSecondHand)
			drawHand(canvas, secondDrawable, cx, cy, seconds / 60.f * 360.f, changed);
		if (scaled)
			canvas.restore();
	}

	@Override
	protected void onFinishInflate() {
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A new size moves the centre, so every set of bounds must be recomputed on the next draw.
		dirty = true;
	}

	@Override
	public void setJSON(JSONObject json) {
		setCellInfo(json);
	}

	/**
	 * Recomputes the hand values at once. Passing null goes back to the setToNow zone.
	 */
	public void setTimeZone(String zone) {
		timeZone = zone;
		updateTime();
	}
}
