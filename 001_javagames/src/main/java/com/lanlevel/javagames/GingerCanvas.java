/*
 * Full-screen Nokia canvas base that keeps object groups sorted by layer, advances and redraws
 * them on a timer, and hands control to the MIDlet on a soft key. start() replaces any running
 * Timer with one that schedules a GingerCanvasTicker for this canvas. show(), showNotify() and
 * hideNotify() turn display changes into single resume() and pause() calls, which subclasses
 * override.
 */
package com.lanlevel.javagames;

import com.nokia.mid.ui.FullCanvas;

import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public abstract class GingerCanvas extends FullCanvas {
    protected GingerMIDlet midlet;
    protected Vector groups;
    protected boolean isShown;
    protected static final int DELAY=0;
    protected static final int PERIOD=100;

    private int startDelay=DELAY;
    private int timerPeriod=PERIOD;
    private boolean resumeOnShow;

    private Timer timer;

    public GingerCanvas(GingerMIDlet midlet) {
        this.midlet=midlet;
        groups=new Vector();
        isShown=false;
    }

    public void addGroup(ObjectGroup o) {
        int i=0;
        // Skips every group whose layer is less than or equal to the new one, so the list stays
        // sorted ascending and equal layers keep insertion order; with layers 1,2,2,5 a new
        // layer-2 group lands at index 3, and paint draws higher layers on top.
        for(i=0;i<groups.size() && ((ObjectGroup)groups.elementAt(i)).getLayer() <= o.getLayer();i++);

        groups.insertElementAt(o,i);
    }

    public int removeGroup(ObjectGroup g) {
        int count=0;
        // Loops because the same group may have been added more than once; returns how many copies
        // were removed.
        while(groups.removeElement(g))
            count++;

        return count;
    }

    public void show() {
        // Armed here so that only the next showNotify calls resume().
        resumeOnShow=true;
        Display.getDisplay(midlet).setCurrent(this);
    }

    public void start() {
        start(startDelay,timerPeriod);
    }

    public void start(int delay,int period) {
        startDelay=delay;
        timerPeriod=period;

        // Cancelling first keeps a second start() from leaving two timers ticking.
        if (timer!=null) {
            timer.cancel();
        }
        timer=new Timer();
        timer.schedule(new GingerCanvasTicker(this),delay,period);
    }

    public void stop() {
        if (timer!=null) {
            timer.cancel();
        }
        timer=null;
    }

    public void pause(){}
    public void resume(){}

    protected void tick() {
        run();
        repaint();
        // Blocks until paint has finished, so each tick leaves a completed frame on screen.
        serviceRepaints();
    }

    protected void run() {
        for(int i=0;i<groups.size();i++) {
            // Only AnimatedGroup entries advance; plain groups are just painted.
            if (groups.elementAt(i) instanceof AnimatedGroup) {
                ((AnimatedGroup)groups.elementAt(i)).run();
            }
        }
    }

    protected void paint(Graphics g) {
        for(int i=0;i<groups.size();i++)
            ((ObjectGroup)groups.elementAt(i)).paint(g);
    }

    protected void keyPressed(int keyCode) {
        // This is the Displayable isShown() method, not the field of the same name.
        if (!isShown())
            return;

        switch(keyCode) {
            // left and right soft keys
            case -7:
            case -6:                        midlet.nextDisplay(this,null);
                                            break;
        }
    }

    protected void showNotify() {
        if (!isShown) {
            isShown=true;

            if (resumeOnShow) {
                resumeOnShow=false;
                resume();
            }
        }
    }

    protected void hideNotify() {
        if (isShown) {
            isShown=false;
            // Runs once per shown-to-hidden change, because the flag is cleared first.
            pause();
        }
    }
}
