/*
 * Each test starts a fresh game from an empty store, with the timer stopped and the rock, boulder
 * and item lists emptied. It then places objects relative to the ship and ticks by hand to check
 * steering, firing costs, hits, collisions, power-ups, bombs, astronaut scores, level changes and
 * painting. Limits and costs come from SpaPosition's constants through the static import, so the
 * asserts follow those constants.
 */
package com.lanlevel.javagames;

import static com.lanlevel.javagames.Phone.*;
import static com.lanlevel.javagames.SpaPosition.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/**
 * Level 1 and the scenes after it: SpaCanvas turns keys into moves of its SpaPosition, whose run()
 * is one tick of the game.
 */
public class PlayTest {
    private SpaceQuest game;
    private SpaCanvas canvas;
    private SpaPosition position;
    private int[] ship;

    @Before
    public void newGame() throws Exception {
        STORES.deleteStores();
        game = Phone.start();
        canvas = play(game);
        position = canvas.position;
        ship = position.ship;
        // Emptying the lists removes anything spawned before the timer stopped, so only objects a
        // test adds can reach the ship.
        position.rocks.removeAllElements();
        position.boulders.removeAllElements();
        position.items.removeAllElements();
    }

    /** An object record: x, y, image or variant, explosion (negative while intact), type or image turn. */
    private int[] add(java.util.Vector objects, int dx, int dy, int explosion, int last) {
        // Offsets are from the ship's current position; for example, dy -10 puts an object just
        // above the ship, where one tick brings it into contact.
        int[] object = {ship[X] + dx, ship[Y] + dy, 0, explosion, last};
        objects.addElement(object);
        return object;
    }

    /** Ticks until the laser is gone, at most 20 times. */
    private void shoot() {
        key(canvas, Canvas.FIRE);
        // The 20-tick cap keeps the loop finite if the laser never leaves.
        for (int i = 0; i < 20 && position.fire != null; i++) {
            canvas.run();
        }
    }

    @Test
    public void aNewGameRunsOnTheCanvasTimer() throws Exception {
        // The only test that lets the canvas timer tick on its own thread, so it waits with await
        // and stops the timer at the end.
        canvas.start();
        await("ticks", new Condition() {
            public boolean holds() { return position.score > 2; }
        });
        canvas.stop();
    }

    @Test
    public void arrowsSteerWhileHeld() {
        int x = ship[X];
        key(canvas, Canvas.LEFT);
        ticks(canvas, 3);
        assertTrue(ship[X] < x);
        canvas.keyReleased(canvas.getKeyCode(Canvas.LEFT));
        // Ten ticks after the key is released let any leftover speed die away before the position
        // is measured again.
        ticks(canvas, 10);
        x = ship[X];
        ticks(canvas, 3);
        assertEquals(x, ship[X]);
        key(canvas, Canvas.RIGHT);
        ticks(canvas, 3);
        assertTrue(ship[X] > x);
        int y = ship[Y];
        key(canvas, Canvas.UP);
        ticks(canvas, 3);
        assertTrue(ship[Y] < y);
        key(canvas, Canvas.DOWN);
        ticks(canvas, 6);
        // After UP, six ticks of DOWN need only bring the ship back to within 30 pixels of where
        // it started.
        assertTrue(ship[Y] > y - 30);
    }

    @Test
    public void firingCostsEnergyAndOnlyOneLaserFliesOnlyInLevel1() {
        key(canvas, Canvas.FIRE);
        assertNotNull(position.fire);
        assertEquals(MAX_LASER - LASER_COST, ship[LASER]);
        key(canvas, Canvas.FIRE);
        // A second FIRE while the laser still flies neither fires nor costs energy.
        assertEquals(MAX_LASER - LASER_COST, ship[LASER]);
        shoot();
        assertNull(position.fire);
        key(canvas, Canvas.FIRE);
        assertNotNull(position.fire);
        position.fire = null;
        // From level 2 on, FIRE leaves position.fire null.
        position.level = 2;
        key(canvas, Canvas.FIRE);
        assertNull(position.fire);
    }

    @Test
    public void aShotBoulderExplodesAndScores() {
        int[] boulder = add(position.boulders, 0, -200, -1, 0);
        long score = position.score;
        shoot();
        // Explosion 3 counts down one per tick, so three more ticks remove the boulder.
        assertEquals(3, boulder[EXPLOSION]);
        assertEquals(score + 1 + 20, position.score);
        ticks(canvas, 3);
        assertFalse(position.boulders.contains(boulder));
    }

    @Test
    public void aRockNeedsTwoHitsOrOneSuperLaserHit() {
        // -6 marks an intact rock; a normal hit raises it to -1, still intact, and the second hit
        // starts an explosion of 4 ticks.
        int[] rock = add(position.rocks, 0, -300, -6, 0);
        shoot();
        assertEquals(-1, rock[EXPLOSION]);
        shoot();
        assertEquals(4, rock[EXPLOSION]);
        ticks(canvas, 4);
        assertFalse(position.rocks.contains(rock));

        // An ITEM_LASER placed just above the ship is picked up in one tick and gives super laser
        // time.
        add(position.items, 0, -10, -1, ITEM_LASER);
        canvas.run();
        assertTrue(ship[SUPER_LASER] > 0);
        rock = add(position.rocks, 0, -300, -6, 0);
        shoot();
        // With super laser, one shot takes a fresh rock straight to explosion 4.
        assertEquals(4, rock[EXPLOSION]);
    }

    @Test
    public void collisionsDrainTheShieldUntilTheShipExplodesAndTheGameEnds() {
        int[] boulder = add(position.boulders, 0, -10, -1, 0);
        canvas.run();
        assertEquals(MAX_SHIELD - SHIELD_COST, ship[SHIELD]);
        assertEquals(3, boulder[EXPLOSION]);
        // With only 10 shield left, a rock collision drives the shield below zero.
        ship[SHIELD] = 10;
        add(position.rocks, 0, -10, -6, 0);
        canvas.run();
        assertTrue(ship[SHIELD] < 0);
        position.rocks.removeAllElements();
        // The ship's explosion takes four ticks: after three the game still runs, the fourth
        // finishes it, and later ticks add no score.
        ticks(canvas, 3);
        assertFalse(position.finished);
        canvas.run();
        assertTrue(position.finished);
        long score = position.score;
        canvas.run();
        assertEquals(score, position.score);
    }

    @Test
    public void powerUpsRefillAndCheapen() {
        ship[SHIELD] = 50;
        add(position.items, 0, -10, -1, ITEM_SHIELD);
        canvas.run();
        assertEquals(MAX_SHIELD, ship[SHIELD]);
        assertEquals(SHIELD_COST / 2, position.shieldCost);
        // Besides the refill and halved cost, the shield item sets SUPER_SHIELD to ITEM_ENDURANCE.
        assertEquals(ITEM_ENDURANCE, ship[SUPER_SHIELD]);
        add(position.items, 0, -10, -1, ITEM_SHIELD_2);
        canvas.run();
        // A second shield item halves the cost again, to a quarter.
        assertEquals(SHIELD_COST / 4, position.shieldCost);
        ship[LASER] = 20;
        add(position.items, 0, -10, -1, ITEM_ENERGY);
        canvas.run();
        assertEquals(MAX_LASER, ship[LASER]);
        assertEquals(LASER_COST / 2, position.laserCost);
    }

    @Test
    public void bombsSwapTheControlsDrainTheLaserAndBreakTheEngine() {
        // This bomb starts 300 pixels to the left of the ship, yet one tick applies its effect and
        // sets its explosion.
        int[] bomb = add(position.items, -300, -10, -1, ITEM_BOMB_1);
        canvas.run();
        assertEquals(ITEM_ENDURANCE, ship[FLIPPED]);
        assertEquals(EXPL_LENGTH_BOMB, bomb[EXPLOSION]);
        int x = ship[X];
        key(canvas, Canvas.LEFT);
        ticks(canvas, 2);
        // With the controls flipped, LEFT moves the ship right.
        assertTrue("swapped", ship[X] > x);
        canvas.keyReleased(canvas.getKeyCode(Canvas.LEFT));
        // Speed is zeroed so the drift from the flipped steering does not disturb the checks that
        // follow.
        ship[X_SPEED] = 0;

        add(position.items, 0, -10, -1, ITEM_BOMB_2);
        canvas.run();
        assertEquals(MAX_LASER - 30, ship[LASER]);

        add(position.items, 0, -10, -1, ITEM_BOMB_3);
        canvas.run();
        assertTrue(ship[BROKEN] > 0);
        // Twenty ticks with no key held let the ship settle before the broken engine's step is
        // measured.
        ticks(canvas, 20);
        x = ship[X];
        key(canvas, Canvas.RIGHT);
        canvas.run();
        // The controls are still flipped, so RIGHT moves the ship left, and with the broken engine
        // the first step is 5 pixels.
        assertEquals("half speed", x - 5, ship[X]);
    }

    @Test
    public void astronautsScoreWhenCaughtAndCostWhenLostOrShot() {
        // 3000 plus the 1000 catch bonus plus one tick point gives 4001; the catch also sets
        // success, and the next tick clears it.
        position.score = 3000;
        add(position.items, 0, -10, -1, 0);
        canvas.run();
        assertEquals(4001, position.score);
        assertTrue(position.success);
        canvas.run();
        assertFalse("the tune took the success", position.success);

        // Placed at the bottom edge and far to the side, the astronaut is lost in one tick: the
        // two ticks since 4001 make 4003, and 500 is taken off.
        add(position.items, 300, HEIGHT + ITEM_RADIUS - ship[Y] - 5, -1, 0);
        canvas.run();
        assertEquals(4003 - 500, position.score);

        int[] astronaut = add(position.items, 0, -200, -1, 0);
        shoot();
        assertEquals(3, astronaut[EXPLOSION]);
        long score = position.score;
        ticks(canvas, 3);
        // A shot astronaut costs 1000 once its three explosion ticks end; the three ticks also add
        // 3 points.
        assertEquals(score + 3 - 1000, position.score);
    }

    @Test
    public void every5000PointsTheLevelChangesAndAfterLevel4TheShipExplodes() {
        // An item far from the ship shows that a level change clears the items.
        add(position.items, 300, -300, -1, ITEM_ENERGY);
        // 4999 plus one tick point reaches 5000, which moves the game to level 2.
        position.score = 4999;
        canvas.run();
        assertEquals(2, position.level);
        assertTrue(position.items.isEmpty());
        // Six ticks let the level 2 scene appear, with rocks present and the ship at x 200.
        ticks(canvas, 6);
        assertFalse("the level 2 scene", position.rocks.isEmpty());
        assertEquals(200, ship[X]);
        int level = 2;
        // Levels may only rise and must stay at 4 or below; within 200 ticks the game must end at
        // level 4 with the score still exactly 5000.
        for (int i = 0; i < 200 && !position.finished; i++) {
            canvas.run();
            assertTrue(position.level >= level && position.level <= 4);
            level = position.level;
        }
        assertEquals(4, level);
        assertTrue(position.finished);
        assertEquals(5000, position.score);
    }

    private int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Alpha is masked off, so colours are compared as plain RGB.
        return rgb[0] & 0xFFFFFF;
    }

    private Image paint() {
        Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
        canvas.paint(image.getGraphics());
        return image;
    }

    @Test
    public void paintDrawsEveryObjectStateScoreAndBar() {
        int w = canvas.getWidth();
        // The laser bar's sample point is fixed on the 128-pixel screen and sits near the right
        // and bottom edges on others.
        int barX = w == 128 ? 99 : w - 2;
        int barY = w == 128 ? 117 : canvas.getHeight() - 18;
        position.score = 0;
        Image plain = paint();
        int laserColour = pixel(plain, barX, barY);
        // This corner is not white while the score is 0, and turns white once a long score is
        // painted there.
        assertNotEquals(0xFFFFFF, pixel(plain, w - 3, 5));

        // Objects are added across a range of explosion states, variants and item types, so
        // painting goes through many drawing branches; only the final frame is checked for
        // colours.
        for (int e = -1; e <= 4; e++) {
            position.rocks.addElement(new int[] {300, 300, 1, e, 16474});
        }
        for (int v = 0; v < 12; v++) {
            position.boulders.addElement(new int[] {200, 200, v, -1, v % 2 * 16474});
        }
        for (int type = 0; type < ITEM_CNT; type++) {
            for (int e = -1; e <= (type >= 1 && type <= 3 ? 7 : 3); e++) {
                position.items.addElement(new int[] {100, 400, type == 1 || type == 3 ? 2 : 3, e, type});
            }
        }
        position.fire = new int[] {300, 300, 100};
        ship[SUPER_LASER] = 20;
        ship[SUPER_SHIELD] = 18;
        position.shieldCost = 7;
        ship[SUPER_ENERGY] = ship[FLIPPED] = ship[BROKEN] = 21;
        ship[LASER] = 100;
        position.score = 1234567890;
        // The ship's explosion is painted at values 3 down to -1, where it is intact again.
        for (int e = 3; e >= -1; e--) {
            ship[EXPLOSION] = e;
            paint();
        }
        Image image = paint();
        assertEquals(0xFFFFFF, pixel(image, w - 3, 5));
        // With a full laser and the super states active, the bar is drawn in a different colour
        // than in the plain frame.
        assertNotEquals(laserColour, pixel(image, barX, barY));
        position.level = 3;
        position.finished = true;
        paint();
        // The finished level-3 screen and the paused screen are painted only to check that they do
        // not throw.
        canvas.pause();
        paint();
    }
}
