/*
 * Shows a full-screen canvas with /res/<name>.png centred on it, and hands control to the MIDlet
 * through nextDisplay once. start launches a thread that waits in 50 ms steps until the duration
 * passes or finished is set. A duration of zero or less skips the timer and makes the splash
 * interruptable by keys. On first use the splash also records the device series from the screen
 * width.
 */
package com.lanlevel.javagames;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Splash extends FullCanvas implements Runnable {

	private GingerMIDlet midlet;
	private Image image;
	public boolean interruptable;
	private int duration;
	private boolean finished = false;
	private Thread thread;

	public Splash(GingerMIDlet midlet, String name, int duration,
			boolean interruptable) {
		super();
		if (midlet.getSeries() == GingerMIDlet.UNKNOWN) {
			// For example, a width of 128 gives SERIES_40; under 100 gives SERIES_30, and 150 or
			// more gives SERIES_60.
			midlet.setSeries(this.getWidth() < 100 ? GingerMIDlet.SERIES_30
					: (this.getWidth() < 150 ? GingerMIDlet.SERIES_40 : GingerMIDlet.SERIES_60));
		}
		try {
			this.midlet = midlet;
			this.interruptable = duration > 0 ? interruptable : true;
			this.duration = duration;
			image = Image.createImage("/res/" + name + ".png");
		} catch (Exception e) {
		}
	}

	public void paint(Graphics g) {
		if (!finished) {
			g.drawImage(image, this.getWidth() / 2, this.getHeight() / 2,
					Graphics.HCENTER | Graphics.VCENTER);
		}
	}

	public void start() {
		if (thread == null) {
			thread = new Thread(this);
			thread.start();
		}
	}

	public void run() {
		if (duration > 0) {
			long time = System.currentTimeMillis();
			while (System.currentTimeMillis() - time < duration) {
				if (finished) {
					break;
				} else {
					synchronized (this) {
						try {
							this.wait(50);
						} catch (InterruptedException ie) {
						}
					}
				}
			}
			setFinished();
		}
	}

	protected void keyPressed(int keyCode) {
		if (interruptable) {
			setFinished();
		}
	}

	/**
	 * Synchronized, and guarded by the flag, so the timer thread, a key press and startApp
	 * together call nextDisplay only once.
	 */
	public synchronized void setFinished() {
		if (!finished) {
			midlet.nextDisplay(this, null);
		}
		finished = true;
	}

}
