/*
 * Tests the engine core with stub groups that log into one shared buffer. GingerCanvas must paint
 * groups in ascending layer order, keep insertion order within a layer, accept the same group
 * twice, run only AnimatedGroup members, and report how many entries removeGroup took out. It also
 * checks that parseStrip cuts a one-row strip into frames that keep their alpha.
 */
package com.lanlevel.javagames;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * The engine: GingerCanvas's groups, and the strips GingerMIDlet cuts into frames.
 */
public class GingerCanvasTest {
    /**
     * Shared by every Group, so the log holds paint and run calls in the exact order the canvas
     * made them.
     */
    private final StringBuilder log = new StringBuilder();

    private class Group implements ObjectGroup {
        private final String name;
        private final int layer;

        Group(String name, int layer) {
            this.name = name;
            this.layer = layer;
        }

        public int getLayer() { return layer; }
        public void paint(Graphics g) { log.append("paint ").append(name).append(' '); }
    }

    private class Animated extends Group implements AnimatedGroup {
        Animated(String name, int layer) { super(name, layer); }
        public void run() { log.append("run ").append(getLayer()).append(' '); }
    }

    @Test
    public void groupsPaintLowestLayerFirstAndOnlyAnimatedOnesRun() throws Exception {
        GingerCanvas canvas = new GingerCanvas(Phone.start()) {};
        Group top = new Animated("top", 2);
        canvas.addGroup(top);
        canvas.addGroup(new Group("back", 0));
        canvas.addGroup(new Animated("first", 1));
        canvas.addGroup(new Group("second", 1));
        // Adding the same group again gives it a second entry, so it paints and runs twice.
        canvas.addGroup(top);
        canvas.paint(Image.createImage(10, 10).getGraphics());
        // back (layer 0) comes first; first and second share layer 1 and keep the order they were
        // added in.
        assertEquals("paint back paint first paint second paint top paint top ", log.toString());
        log.setLength(0);
        canvas.run();
        // Only the Animated groups run, still in layer order.
        assertEquals("run 1 run 2 run 2 ", log.toString());
        // removeGroup returns the number of entries removed: 2 for the doubled group, then 0 once
        // none are left.
        assertEquals(2, canvas.removeGroup(top));
        assertEquals(0, canvas.removeGroup(top));
    }

    @Test
    public void stripsCutIntoFramesThatKeepTheirTransparency() throws Exception {
        // Cut into 3 frames, the checks read pixels 0-1, 2-3 and 4-5, so each frame starts two
        // pixels further along the strip.
        int[] strip = {0xFFFF0000, 0x00000000, 0xFF0000FF, 0x80FFFFFF, 0xFF00FF00, 0xFF00FF00, 0xFF000000};
        Image[] frames = Phone.start().parseStrip(Image.createRGBImage(strip, 7, 1, true), 3);
        assertEquals(3, frames.length);
        int[] pixels = new int[2];
        frames[0].getRGB(pixels, 0, 2, 0, 0, 2, 1);
        // The fully transparent pixel stays 0, alpha included.
        assertArrayEquals(new int[] {0xFFFF0000, 0}, pixels);
        frames[1].getRGB(pixels, 0, 2, 0, 0, 2, 1);
        assertEquals(0xFF0000FF, pixels[0]);
        // Partial alpha must survive the cut; this pixel's colour channels are not compared.
        assertEquals(0x80, pixels[1] >>> 24);
        frames[2].getRGB(pixels, 0, 2, 0, 0, 2, 1);
        assertArrayEquals(new int[] {0xFF00FF00, 0xFF00FF00}, pixels);
    }
}
