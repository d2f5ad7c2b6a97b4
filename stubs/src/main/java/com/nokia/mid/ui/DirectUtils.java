/*
 * Stand-in for the Nokia UI API's DirectUtils, which no registry serves. Its images keep their
 * alpha channel: MicroEmulator's own mutable images are opaque RGB.
 */
package com.nokia.mid.ui;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;

public class DirectUtils {

    /**
     * A mutable image filled with the ARGB colour argb, alpha included.
     */
    public static Image createImage(int width, int height, int argb) {
        return new ArgbImage(width, height, argb);
    }

    public static DirectGraphics getDirectGraphics(Graphics g) {
        return new DirectGraphics(g);
    }

    /**
     * The emulator draws any mutable image through getImage() and draws into it through
     * getGraphics(), so an ARGB buffer behind both keeps transparency.
     */
    private static class ArgbImage extends J2SEMutableImage {
        private final BufferedImage img;

        ArgbImage(int width, int height, int argb) {
            super(1, 1);
            img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    img.setRGB(x, y, argb);
                }
            }
        }

        public Graphics getGraphics() {
            Graphics2D g = img.createGraphics();
            g.setClip(0, 0, getWidth(), getHeight());
            Graphics graphics = new J2SEDisplayGraphics(g, this);
            graphics.setColor(0);
            return graphics;
        }

        public java.awt.Image getImage() {
            return img;
        }

        public int getWidth() {
            return img.getWidth();
        }

        public int getHeight() {
            return img.getHeight();
        }

        public void getRGB(int[] argb, int offset, int scanlength, int x, int y, int width, int height) {
            img.getRGB(x, y, width, height, argb, offset, scanlength);
        }
    }
}
