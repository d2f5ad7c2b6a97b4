/*
 * Stand-in for the Nokia UI API's DirectGraphics, which no registry serves: draws an image
 * flipped and turned as the manipulation says, placed as Graphics.drawImage places it.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DirectGraphics {
    public static final int FLIP_HORIZONTAL = 0x2000;
    private static final int FLIP_VERTICAL = 0x4000;
    /** The low bits hold a counter-clockwise turn of 90, 180 or 270 degrees. */
    private static final int ROTATION = 0x0FFF;

    private final Graphics g;

    DirectGraphics(Graphics g) {
        this.g = g;
    }

    /**
     * Flips first, then turns counter-clockwise.
     */
    public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
        if (manipulation == 0) {
            g.drawImage(img, x, y, anchor);
            return;
        }
        int w = img.getWidth();
        int h = img.getHeight();
        int[] src = new int[w * h];
        img.getRGB(src, 0, w, 0, 0, w, h);
        int turns = (manipulation & ROTATION) / 90 % 4;
        int outW = turns % 2 == 0 ? w : h;
        int outH = turns % 2 == 0 ? h : w;
        int[] out = new int[w * h];
        for (int sy = 0; sy < h; sy++) {
            for (int sx = 0; sx < w; sx++) {
                int px = (manipulation & FLIP_HORIZONTAL) != 0 ? w - 1 - sx : sx;
                int py = (manipulation & FLIP_VERTICAL) != 0 ? h - 1 - sy : sy;
                int cw = w;
                int ch = h;
                for (int i = 0; i < turns; i++) {
                    // A quarter turn counter-clockwise moves (px, py) of a cw x ch image to
                    // (py, cw - 1 - px) of a ch x cw one.
                    int t = px;
                    px = py;
                    py = cw - 1 - t;
                    t = cw;
                    cw = ch;
                    ch = t;
                }
                out[py * outW + px] = src[sy * w + sx];
            }
        }
        g.drawImage(Image.createRGBImage(out, outW, outH, true), x, y, anchor);
    }
}
