/*
 * Form that shows text with inline pictures: the text is split on <...> tags and appended as
 * alternating string and image items. Layout runs on its own thread, started from the constructor,
 * so the form can be on screen while items are still being added. Both commands just pass control
 * to the MIDlet's nextDisplay.
 */
package com.lanlevel.javagames;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

public class GingerText extends Form implements CommandListener,Runnable {
    private String text;
    private GingerMIDlet midlet;

    public GingerText(GingerMIDlet m,String title,String text) {
        super(title);

        midlet=m;
        append("");

        startLayout(text);

        // OK is added only on Series 60; BACK is added on every handset.
        if (midlet.getSeries()==GingerMIDlet.SERIES_60)
            addCommand(new Command(midlet.getString("OK"),Command.OK,1));

        addCommand(new Command(midlet.getString("BACK"),Command.BACK,1));

        setCommandListener(this);
    }

    public void commandAction(Command comm,Displayable d) {
        midlet.nextDisplay(this,null);
    }

    public void run() {
        int i=0;
        int start;

        for(start=text.indexOf('<');start>=0;start=text.indexOf('<',i)) {
            this.append(text.substring(i,start));

            // Searches for '>' from the end of the previous tag; for "Hi <i "coin"> end" start is
            // 3 and j is 12, and " end" is appended after the loop.
            int j=text.indexOf('>',i);

            if (j<0)
                System.out.println("Unclosed tag: \n"+text+"\n at position "+start);

            String tag=text.substring(start,j+1);
            int l=tag.indexOf('"');
            int k=tag.indexOf('"',l+1);

            if (l==-1 || k==-1)
                System.out.println("Missing \" in tag : \n"+tag);

            // The quoted value is either an image name or name,frame,count.
            String str=tag.substring(l+1,k);
            Image im;

            if ((l=str.indexOf(','))==-1)
                im=midlet.createImage(str);
            else {
                if ((k=str.indexOf(',',l+1))==-1)
                    System.out.println("Missing comma in tag : \n"+tag);

                int num=Integer.parseInt(str.substring(l+1,k));
                int pos=Integer.parseInt(str.substring(k+1));

                str=str.substring(0,l);

                // Splits the strip into pos frames and takes frame num, so "hero,2,4" gives the
                // third of four; Image.createImage makes an immutable copy for the form.
                im=Image.createImage(midlet.parseStrip(midlet.createImage(str),pos)[num]);
            }

            this.append(im);

            // Continues after the closing '>', so the next text item starts right after the tag.
            i=j+1;
        }

        if (i<text.length())
            this.append(text.substring(i));
    }

    private void startLayout(String text) {
        this.text=text;
        
        new Thread(this).start();
    }
}
