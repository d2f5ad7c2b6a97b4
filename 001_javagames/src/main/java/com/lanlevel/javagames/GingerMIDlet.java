/*
 * Base MIDlet shared by the games: it holds the sound switch and the handset series, loads images
 * and sounds through one lazily created ImageStore, reads text from application properties, and
 * cuts horizontal image strips into frames. Canvases and forms call the abstract nextDisplay when
 * the user leaves them, and subclasses decide the screen flow there.
 */
package com.lanlevel.javagames;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public abstract class GingerMIDlet extends MIDlet {
    private boolean soundOn=true;
    private ImageStore imageStore;
    public static final byte UNKNOWN=0;
    public static final byte SERIES_30=30;
    public static final byte SERIES_40=40;
    public static final byte SERIES_60=60;
    private byte series=UNKNOWN;

    public abstract void nextDisplay(Displayable currentDisplay,Command comm);

    public boolean exitRequested() {
        try {
            // destroyApp(false) lets the game refuse to quit by throwing; the MIDlet then keeps
            // running and false is returned.
            destroyApp(false);
        }
        catch(MIDletStateChangeException e) {
            return false;
        }
        
        notifyDestroyed();
        return true;
    }

    public void setSoundState(boolean state) {
        soundOn=state;
    }

    public boolean getSoundState() {
        return soundOn;
    }

    public void toggleSoundState() {
        soundOn=!soundOn;
    }

    public void playSound(String sound,int format) {
        playSound(sound,format,1);
    }

    public void playSound(String sound,int format,int loops) {
        // When sound is off, nothing is loaded or created.
        if (soundOn)
            createSound(sound,format).play(loops);
    }

    public Sound createSound(String sound,int format) {
        // Created on first use by either sounds or images, so both go through one shared cache.
        if (imageStore==null)
            imageStore=new ImageStore();

        return imageStore.createSound(sound,format);
    }

    public String getAboutText() {
        String text=getAppProperty("MIDlet-Name")+", \n"+
                    "ver. "+getAppProperty("MIDlet-Version")+"\n"+
                    "\u00a9 2003 "+getAppProperty("MIDlet-Vendor")+"\n"+
                    getAppProperty("Vendor-About");

        // Turns each two-character backslash-n read from the properties into a real line break.
        return strReplace(text,"\\n","\n");
    }

    public String getString(String name){
        if(name==null)
            return null;

        String str;

        // Strings are application properties prefixed GASTR_; a missing one is printed to the
        // console and returned as an empty string rather than null.
        if((str=getAppProperty("GASTR_" + name))==null) {
            System.out.println("String not found: GASTR_" + name);
            str="";
        }
        
        return str;
    }

    public String strReplace(String str,String from,String to){
        if(str==null || from==null || to==null)
            return null;

        // Copies the text between matches and appends the replacement after each one;
        // strReplace("a-b-c","-","+") finds j=1 then j=3 and returns "a+b+c".
        String res="";
        int i=0;
        int j=str.indexOf(from);
        
        while(j >= 0){
            res += str.substring(i, j) + to;
            i=j + from.length();
            j=str.indexOf(from, i);
        }
        
        return res + str.substring(i, str.length());
    }

    public byte getSeries() {
        return series;
    }

    public void setSeries(byte series) {
        this.series=series;
    }

    public Image createImage(String name) {
        return createImage(name,true);
    }

    public Image createImage(String name,boolean cache) {
        if (imageStore==null)
            imageStore=new ImageStore();

        return imageStore.createImage(name,cache);
    }

    public Image[] parseStrip(Image im,int num) {
        int height=im.getHeight();
        // Frames are equal-width columns; a 96-pixel strip with num 4 gives 24-pixel frames, and
        // integer division drops any leftover columns.
        int width=im.getWidth()/num;

        Image ret[]=new Image[num];

        for(byte i=0;i<num;i++) {
            // ARGB 0 leaves the new frame fully transparent before the strip is drawn into it.
            ret[i]=DirectUtils.createImage(width,height,0);

            DirectGraphics dg=DirectUtils.getDirectGraphics(ret[i].getGraphics());

            // Shifting the strip left by width*i brings frame i to the origin; in the example
            // frame 2 is drawn at x=-48.
            dg.drawImage(im,-width*i,0,Graphics.TOP | Graphics.LEFT,0);
        }

        return ret;
    }

    protected void showText(String text) {
        Display.getDisplay(this).setCurrent(new TextCanvas(this,text));
    }
}
