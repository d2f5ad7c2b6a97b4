/*
 * Checks behaviour tied to this build: on the default wide screen the game reports Series 60 and
 * its name entry allows 20 characters, the laser sound plays only while sound is on, and a sound
 * resource read a few bytes at a time still loads whole. Each test wipes the in-memory record
 * stores first, so no settings or scores from earlier tests leak in.
 */
package com.lanlevel.javagames;

import static com.lanlevel.javagames.Phone.*;
import static org.junit.Assert.*;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.lcdui.Canvas;

import com.nokia.mid.sound.Sound;

import org.junit.Test;

/**
 * What only build 001 does: the Series 60 screen and its WAV sounds.
 */
public class Build001Test {

    @Test
    public void aWideScreenIsSeries60WithLongerNames() throws Exception {
        // An empty store means the default score table, where 4990 ranks and name entry appears.
        STORES.deleteStores();
        SpaceQuest game = Phone.start();
        assertEquals(GingerMIDlet.SERIES_60, game.getSeries());
        SpaMenu menu = menu(game);
        // Index 3 is Help in a fresh menu (NEW, SOUND, SCORES, HELP, ...); its text screen is then
        // closed to get back to the menu.
        menu.setSelectedIndex(3, true);
        menu.commandAction(menu.okCommand, menu);
        shown(game, GingerText.class).commandAction(null, current(game));
        gameOver(game, 4990);
        // 20 is the name length this wide-screen build allows.
        assertEquals(20, shown(game, SpaScoreInput.class).getMaxSize());
    }

    @Test
    public void aShotPlaysTheLaserOnlyWithSoundOn() throws Exception {
        STORES.deleteStores();
        SpaceQuest game = Phone.start();
        SpaCanvas canvas = play(game);
        key(canvas, Canvas.FIRE);
        // In the Nokia Sound API, state 0 is playing and state 1 is stopped, so this query tells a
        // shot with sound on from one with sound off.
        assertEquals(0, game.createSound("snd_laser", 5).getState());
        game.createSound("snd_laser", 5).stop();
        // Clearing the flying laser lets the next FIRE start a new shot, since only one laser
        // flies at a time in level 1.
        canvas.position.fire = null;
        game.setSoundState(false);
        key(canvas, Canvas.FIRE);
        assertEquals(1, game.createSound("snd_laser", 5).getState());
    }

    /** A phone's resource stream may hand out a sound a few bytes per read. */
    @Test
    public void aSoundReadInPiecesIsReadWhole() throws Exception {
        // ImageStore and CachedImage are defined by this loader from the parent's class files, so
        // their resource reads go through the getResourceAsStream below; every other class is
        // delegated to the parent.
        ClassLoader pieces = new ClassLoader(ImageStore.class.getClassLoader()) {
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (!name.equals(ImageStore.class.getName()) && !name.equals(CachedImage.class.getName())) {
                    return super.loadClass(name, resolve);
                }
                try {
                    byte[] code = Files.readAllBytes(Paths.get(getParent().getResource(name.replace('.', '/') + ".class").toURI()));
                    return defineClass(name, code, 0, code.length);
                } catch (Exception e) {
                    throw new ClassNotFoundException(name, e);
                }
            }

            public InputStream getResourceAsStream(String name) {
                return new FilterInputStream(super.getResourceAsStream(name)) {
                    public int read(byte[] b, int off, int len) throws IOException {
                        // Capping each read at 10 bytes means the sound loads correctly only if
                        // ImageStore keeps reading until it has all the data.
                        return super.read(b, off, Math.min(len, 10));
                    }
                };
            }
        };
        // This ImageStore is a different class from the one the test was compiled against, so it
        // is reached through reflection.
        Object store = pieces.loadClass(ImageStore.class.getName()).newInstance();
        Sound laser = (Sound) store.getClass().getMethod("createSound", String.class, int.class).invoke(store, "snd_laser", 5);
        laser.play(1);
        // Playing state shows that the WAV data arrived whole.
        assertEquals(0, laser.getState());
    }
}
