/*
 * Loads PNG images and sound files from the /res folder of the JAR and caches them by name. The
 * Vector itself is the cache: it holds CachedImage name/value pairs that are searched linearly.
 * Images and sounds share the same keys.
 */
package com.lanlevel.javagames;

import com.nokia.mid.sound.Sound;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public class ImageStore extends Vector{
    public Image createImage(String str) {
        return createImage(str,true);
    }

    public Image createImage(String str,boolean cache) {
        Image im;

        if ((im=(Image)getCached(str))==null) {
            // Names come without folder or extension: "mi_exit" loads /res/mi_exit.png.
            String path="/res/"+str+".png";
            
            try {
                im=Image.createImage(path);
            }
            catch (IOException e) {
                System.out.println("Couldn't open: "+path);
            }

            // With cache false the image is read again on every call.
            if (cache) {
                putCached(str,im);
            }
        }

        return im;
    }

    public Sound createSound(String str,int type) {
        Sound snd;

        if ((snd=(Sound)getCached(str))==null) {
            // Format 5 reads a .wav file; any other value reads an .ott file.
            String path="/res/"+str+(type==5 ? ".wav":".ott");
            
            try {
                int len=0;
                byte b[];

                // count the bytes first, then read them from a fresh stream
                InputStream is=getClass().getResourceAsStream(path);
                
                while(is.read()>-1)
                    len++;
                is.close();
                
                b=new byte[len];
                
                // a single read may return fewer bytes than asked for
                DataInputStream ds=new DataInputStream(getClass().getResourceAsStream(path));
                ds.readFully(b);
                ds.close();
                
                snd=new Sound(b,type);
            }
            catch (IOException e) {
                System.out.println("Couldn't open: "+path);
            }

            // Unlike images, sounds are always cached.
            putCached(str,snd);
        }

        return snd;
    }

    private void putCached(String name,Object obj) {
        int i;

        for(i=0;i<size() && name.compareTo(((CachedImage)elementAt(i)).getName())!=0;i++);

        // An existing name gets its value replaced, so each name appears only once.
        if (i<size())
            ((CachedImage)elementAt(i)).setValue(obj);
        else
            addElement(new CachedImage(name,obj));
    }

    private Object getCached(String name) {
        int i;

        for(i=0;i<size() && name.compareTo(((CachedImage)elementAt(i)).getName())!=0;i++);

        if (i<size())
            return ((CachedImage)elementAt(i)).getValue();
        else
            return null;
    }
}
