package com.lanlevel.javagames;

import javax.microedition.lcdui.Graphics;

/**
 * A group of objects that GingerCanvas paints, lowest layer first. Games hand in their own.
 */
public interface ObjectGroup {
    public int getLayer();

    public void paint(Graphics g);
}
