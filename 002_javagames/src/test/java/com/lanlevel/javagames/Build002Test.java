/*
 * Tests only build 002's behaviour: each test starts a fresh game on cleared stores, then checks
 * the 128x128 Series 40 screen and ten-character score entry, the 9 and 7 score keys, and that
 * resuming after a pause drops held keys.
 */
package com.lanlevel.javagames;

import static com.lanlevel.javagames.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

/**
 * What only build 002 does: the 128x128 Series 40 screen, the score keys and its own play rules.
 */
public class Build002Test {
    private SpaceQuest game;
    private SpaCanvas canvas;

    @Before
    public void newGame() throws Exception {
        // Clearing the stores first keeps one test from seeing what another saved.
        STORES.deleteStores();
        game = Phone.start();
        canvas = play(game);
    }

    @Test
    public void aSmallScreenIsSeries40WithShorterNames() throws Exception {
        assertEquals(GingerMIDlet.SERIES_40, game.getSeries());
        assertEquals(128, canvas.getWidth());
        assertEquals(128, canvas.getHeight());
        // -6 is the left soft key's raw code on a full canvas.
        canvas.keyPressed(-6);
        gameOver(game, 4990);
        assertEquals(10, shown(game, SpaScoreInput.class).getMaxSize());
    }

    @Test
    public void keys7And9TakeAndAdd1000() {
        long score = canvas.position.score;
        canvas.keyPressed(Canvas.KEY_NUM9);
        assertEquals(score + 1000, canvas.position.score);
        canvas.keyPressed(Canvas.KEY_NUM7);
        assertEquals(score, canvas.position.score);
        // A second take expects zero, not the start score minus 1000.
        canvas.keyPressed(Canvas.KEY_NUM7);
        assertEquals(0, canvas.position.score);
    }

    @Test
    public void resumingLetsGoOfHeldKeys() {
        key(canvas, Canvas.LEFT);
        canvas.pause();
        canvas.resume();
        canvas.stop();
        int x = canvas.position.ship[SpaPosition.X];
        // Had resume kept LEFT held, x would change over these three ticks.
        ticks(canvas, 3);
        assertEquals(x, canvas.position.ship[SpaPosition.X]);
    }
}
