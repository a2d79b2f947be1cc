package com.alvavia.unifi.theme.widget.workspace;

/**
 * Sets the clock's hands to the time now and redraws it.
 */
class TickRunnable implements Runnable {

	final ClockWidget widget;

	TickRunnable(ClockWidget widget) {
		this.widget = widget;
	}

	@Override
	public void run() {
		// Time first, then invalidate, so the redraw shows the new hands.
		widget.updateTime();
		widget.invalidate();
	}
}
