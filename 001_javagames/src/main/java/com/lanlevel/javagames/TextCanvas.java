package com.lanlevel.javagames;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

class TextCanvas extends FullCanvas {

	private final GingerMIDlet midlet;
	private String text;

	protected TextCanvas(GingerMIDlet midlet, String text) {
		super();
		this.midlet = midlet;
		this.text = text;
	}

	/**
	 * Paints the text centered on the canvas.
	 * 
	 * @param g
	 *            the graphics context
	 */
	protected void paint(Graphics g) {
		g.setColor(0, 0, 0);
		// Top of a single line at half of height minus font height centres it vertically. For
		// example, height 128 and font 16 give y 56.
		g.drawString(text, this.getWidth() / 2, (this.getHeight() - g.getFont()
				.getHeight()) / 2, Graphics.HCENTER | Graphics.TOP);
	}

}
