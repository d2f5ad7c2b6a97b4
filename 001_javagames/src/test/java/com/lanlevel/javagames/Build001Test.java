package com.lanlevel.javagames;

import static com.lanlevel.javagames.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * What only build 001 does: the Series 60 screen and its WAV sounds.
 */
public class Build001Test {

    @Test
    public void aWideScreenIsSeries60WithLongerNames() throws Exception {
        STORES.deleteStores();
        SpaceQuest game = Phone.start();
        assertEquals(GingerMIDlet.SERIES_60, game.getSeries());
        SpaMenu menu = menu(game);
        menu.setSelectedIndex(3, true);
        menu.commandAction(menu.okCommand, menu);
        shown(game, GingerText.class).commandAction(null, current(game));
        gameOver(game, 4990);
        assertEquals(20, shown(game, SpaScoreInput.class).getMaxSize());
    }

    @Test
    public void aShotPlaysTheLaserOnlyWithSoundOn() throws Exception {
        STORES.deleteStores();
        SpaceQuest game = Phone.start();
        SpaCanvas canvas = play(game);
        key(canvas, Canvas.FIRE);
        assertEquals(0, game.createSound("snd_laser", 5).getState());
        game.createSound("snd_laser", 5).stop();
        canvas.position.fire = null;
        game.setSoundState(false);
        key(canvas, Canvas.FIRE);
        assertEquals(1, game.createSound("snd_laser", 5).getState());
    }
}
