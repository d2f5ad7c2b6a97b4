/*
 * A timer task that calls tick on the given canvas each time the timer runs it.
 */
package com.lanlevel.javagames;

import java.util.TimerTask;

class GingerCanvasTicker extends TimerTask {

	private GingerCanvas canvas;

	GingerCanvasTicker(GingerCanvas canvas) {
		this.canvas = canvas;
	}

	public void run() {
		canvas.tick();
	}
}
