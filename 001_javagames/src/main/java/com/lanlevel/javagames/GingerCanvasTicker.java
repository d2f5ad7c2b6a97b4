package com.lanlevel.javagames;

import java.util.TimerTask;

class GingerCanvasTicker extends TimerTask {

	private final GingerCanvas owner;
	private GingerCanvas canvas;

	GingerCanvasTicker(GingerCanvas owner, GingerCanvas canvas) {
		this.owner = owner;
		this.canvas = canvas;
	}

	/**
	 * Called on the Timer's thread, not the display thread.
	 */
	public void run() {
		canvas.tick();
	}
}
