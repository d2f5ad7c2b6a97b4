/*
 * Renders a SpaPosition game state and feeds it player input. The key handlers turn game actions
 * into held-direction flags and fire requests. run() applies those flags to the position each step
 * and then advances it. paint() draws the sky, stars, beams, ship, asteroids, items, meter bars,
 * status icons, score and overlay text from the position's public fields. position is null until
 * one of the init methods runs, and init also loads every image strip and sound that paint and the
 * helpers index, so it must come before run, paint or key handling.
 */
package com.lanlevel.javagames;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.util.Enumeration;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Object coordinates are kept at four times pixel scale and divided by 4 when drawn, so a ship[X]
 * of 400 puts the ship at pixel x 100.
 */
public class SpaCanvas extends GingerCanvas {

    /**
     * Set by pause and cleared by resume. While set, paint shows only the PAUSED text overlay, and
     * the next key press resumes instead of acting as a game key.
     */
    private boolean paused;
    /**
     * Held-key flags: keyPressed sets one and clears its opposite, keyReleased clears one, and
     * reinit clears all four. run and drawShip read them every step.
     */
    private boolean upPressed;
    private boolean downPressed;
    private boolean leftPressed;
    private boolean rightPressed;

    private Image[] shipImages;
    private Image[] smallExplosions;
    private Image[] bigExplosions;
    private Image[] bombExplosions;
    private Image[] bigAsteroids;
    private Image[] smallAsteroids;
    private Image[] bomb1Frames;
    private Image[] bomb2Frames;
    private Image[] bomb3Frames;
    private Image[] kosmoFrames;
    private Image[] digitImages;
    private Image[] barItems;
    private Image shieldBar;
    private Image laserBar;
    private Image smallShield;
    private Image bigShield;
    private Image laserImage;
    private Image energyImage;
    private Image smallShieldPowerup;
    private Image bigShieldPowerup;
    private Image laserPowerup;
    private Image energyPowerup;
    private Image jetImage;
    private Image galaxyBackground;
    private Image statusBar;
    /**
     * Both tunes are registered once in init, and playTune stops both before starting either, so
     * they never overlap.
     */
    private String warningTune = "snd_tune3";
    private String successTune = "snd_tune0";

    /**
     * The shared game state: run mutates it through its movement methods, and paint and drawShip
     * only read it.
     */
    public SpaPosition position;

    public SpaCanvas(GingerMIDlet midlet) {
	super(midlet);
    }

    /**
     * Creates and initialises a fresh position, then hands it to init(SpaPosition) for asset
     * loading.
     */
    public void init() {
	position = new SpaPosition();
	position.init();
	init(position);
    }

    public void init(SpaPosition pos) {
	position = pos;
	Image image = super.midlet.createImage("aster_sm");
	// Each strip's frame count must cover the indices paint() derives from it, such as
	// 3 - ship[EXPLOSION] for the three small-explosion frames.
	smallAsteroids = super.midlet.parseStrip(image, 12);
	image = super.midlet.createImage("ship");
	shipImages = super.midlet.parseStrip(image, 3);
	image = super.midlet.createImage("bomb_1");
	bomb1Frames = super.midlet.parseStrip(image, 3);
	image = super.midlet.createImage("bomb_2");
	bomb2Frames = super.midlet.parseStrip(image, 4);
	image = super.midlet.createImage("bomb_3");
	bomb3Frames = super.midlet.parseStrip(image, 3);
	image = super.midlet.createImage("kosmo");
	kosmoFrames = super.midlet.parseStrip(image, 4);
	image = super.midlet.createImage("expl_sm");
	smallExplosions = super.midlet.parseStrip(image, 3);
	image = super.midlet.createImage("expl_big");
	bigExplosions = super.midlet.parseStrip(image, 4);
	image = super.midlet.createImage("expl_bomb");
	bombExplosions = super.midlet.parseStrip(image, 7);
	image = super.midlet.createImage("aster_big");
	bigAsteroids = super.midlet.parseStrip(image, 4);
	image = super.midlet.createImage("number");
	digitImages = super.midlet.parseStrip(image, 10);
	image = super.midlet.createImage("bar_items");
	barItems = super.midlet.parseStrip(image, 5);
	shieldBar = super.midlet.createImage("bar_shield");
	laserBar = super.midlet.createImage("bar_laser");
	smallShield = super.midlet.createImage("shield_sm");
	bigShield = super.midlet.createImage("shield_big");
	laserImage = super.midlet.createImage("laser");
	energyImage = super.midlet.createImage("energy");
	jetImage = super.midlet.createImage("jet");
	smallShieldPowerup = super.midlet.createImage("shield_sm_p");
	bigShieldPowerup = super.midlet.createImage("shield_big_p");
	laserPowerup = super.midlet.createImage("laser_p");
	energyPowerup = super.midlet.createImage("energy_p");
	galaxyBackground = super.midlet.createImage("galaxie");
	statusBar = super.midlet.createImage("bar_status");
	// playExplosion and playTune later call createSound with these same names and counts to get
	// the sounds they query or stop.
	super.midlet.createSound("snd_expl2", 5);
	super.midlet.createSound("snd_laser", 5);
	super.midlet.createSound(successTune, 1);
	super.midlet.createSound(warningTune, 1);
    }

    /**
     * Clearing the flags means a key held when the game restarts does not keep steering the ship
     * until it is pressed again.
     */
    public void reinit() {
	position.reinit();
	upPressed = false;
	downPressed = false;
	rightPressed = false;
	leftPressed = false;
    }

    public void pause() {
	paused = true;
	stop();
    }

    public void resume() {
	start();
	paused = false;
    }

    /**
     * Once position.finished is set, input is ignored and the position no longer advances.
     */
    protected void run() {
	if (!position.finished) {
	    // While ship[FLIPPED] is positive, each flag drives the opposite move.
	    if (position.ship[SpaPosition.FLIPPED] > 0) {
		if (leftPressed) {
		    position.right();
		}
		if (rightPressed) {
		    position.left();
		}
	    } else {
		if (leftPressed) {
		    position.left();
		}
		if (rightPressed) {
		    position.right();
		}
	    }
	    // Movement is applied before position.run(), so a held key takes effect in the same step.
	    if (upPressed) {
		position.up();
	    }
	    if (downPressed) {
		position.down();
	    }
	    // The flag is cleared as it is consumed, so each success plays the tune once.
	    if (position.success) {
		position.success = false;
		playTune(successTune);
	    }
	    position.run();
	}
    }

    protected void paint(Graphics g) {

	DirectGraphics dg = DirectUtils.getDirectGraphics(g);

	/* Draw black sky. */
	g.setColor(0, 0, 0);
	// Drawing follows painter's order from here on, so later items cover earlier ones, and this
	// fill erases the previous frame.
	g.fillRect(0, 0, getWidth(), getHeight());
	/* Draw galaxy. */
	g.drawImage(galaxyBackground, 0, 20, Graphics.TOP | Graphics.LEFT);
	/* Draw stars. */
	Enumeration starsEnum = position.stars.elements();
	g.setColor(98, 151, 189);
	while (starsEnum.hasMoreElements()) {
	    int[] star = (int[])starsEnum.nextElement();
	    // Each star is a single pixel at its scaled position.
	    g.fillRect(star[SpaPosition.X]/4, star[SpaPosition.Y]/4, 1, 1);
	}
	/* Draw fire. */
	if (position.fire != null) {
	    int x = position.fire[SpaPosition.X]/4;
	    // fire[Y_SPEED] is subtracted from the y value before scaling to pixels.
	    int y = (position.fire[SpaPosition.Y]-position.fire[SpaPosition.Y_SPEED])/4;
	    g.setColor(244, 64, 51);
	    g.fillRect(x, y, 1, 20);
	    // When ship[SUPER_LASER] is positive, two more beams are drawn 5 px either side and 10 px
	    // lower.
	    if (position.ship[SpaPosition.SUPER_LASER] > 0) {
		g.setColor(244, 64, 60);
		g.fillRect(x-5, y+10, 1, 20);
		g.fillRect(x+5, y+10, 1, 20);
	    }
	}
	/* Draw ship. */
	if (position.ship[SpaPosition.EXPLOSION] > 0) {
	    // ship[EXPLOSION] counts down 3..1 through explosion frames 0..2, and the sound starts only
	    // on the first frame. A zero ship[EXPLOSION] draws nothing, and only a negative one draws
	    // the ship.
	    if (position.ship[SpaPosition.EXPLOSION] == 3) {
		playExplosion("snd_expl2");
	    }
	    dg.drawImage(smallExplosions[3-position.ship[SpaPosition.EXPLOSION]],
			position.ship[SpaPosition.X]/4, position.ship[SpaPosition.Y]/4,
			Graphics.VCENTER | Graphics.HCENTER, 0);
	} else if (position.ship[SpaPosition.EXPLOSION] != 0) {
	    drawShip(dg);
	}
	/* Draw big asteroids. */
	Enumeration rocksEnum = position.rocks.elements();
	while (rocksEnum.hasMoreElements()) {
	    Image image;
	    int[] rock = (int[])rocksEnum.nextElement();
	    if (rock[SpaPosition.EXPLOSION] > 0) {
		// The sound starts when rock[EXPLOSION] is 4, the value of its first explosion frame.
		if (rock[SpaPosition.EXPLOSION] == 4) {
		    playExplosion("snd_expl2");
		}
		// rock[EXPLOSION] values 4..1 select explosion frames 0..3. rock[IMG_CHANGE] is passed
		// through as the drawing transform.
		image = bigExplosions[4-rock[SpaPosition.EXPLOSION]];
	    } else {
		image = bigAsteroids[rock[SpaPosition.IMAGE]];
	    }
	    dg.drawImage(image, rock[SpaPosition.X]/4, rock[SpaPosition.Y]/4,
			Graphics.VCENTER | Graphics.HCENTER, rock[SpaPosition.IMG_CHANGE]);
	}
	/* Draw little asteroids. */
	Enumeration boulderEnum = position.boulders.elements();
	while (boulderEnum.hasMoreElements()) {
	    Image image;
	    int[] boulder = (int[])boulderEnum.nextElement();
	    // As with the ship, boulder[EXPLOSION] 3..1 selects small-explosion frames 0..2, and the
	    // sound starts at 3.
	    if (boulder[SpaPosition.EXPLOSION] > 0) {
		if (boulder[SpaPosition.EXPLOSION] == 3) {
		    playExplosion("snd_expl2");
		}
		image = smallExplosions[3-boulder[SpaPosition.EXPLOSION]];
	    } else {
		image = smallAsteroids[boulder[SpaPosition.IMAGE]];
	    }
	    dg.drawImage(image, boulder[SpaPosition.X]/4, boulder[SpaPosition.Y]/4,
			Graphics.VCENTER | Graphics.HCENTER, boulder[SpaPosition.IMG_CHANGE]);
	}
	/* Draw items. */
	Enumeration itemEnum = position.items.elements();
	while (itemEnum.hasMoreElements()) {
	    Image image = null;
	    int[] item = (int[])itemEnum.nextElement();
	    if (item[SpaPosition.EXPLOSION] > 0) {
		// Item types 1 to 3 are bombs with a seven-frame explosion, where item[EXPLOSION] 7..1
		// selects frames 0..6. Every other type uses the three small-explosion frames.
		if (item[SpaPosition.TYPE] == SpaPosition.ITEM_BOMB_1 ||
		    item[SpaPosition.TYPE] == SpaPosition.ITEM_BOMB_2 ||
		    item[SpaPosition.TYPE] == SpaPosition.ITEM_BOMB_3) {

		    if (item[SpaPosition.EXPLOSION] == 7) {
			playExplosion("snd_expl2");
		    }
		    /* Bomb explosion: the frame and its mirror image side by side. */
		    Image bombExplosion = bombExplosions[7-item[SpaPosition.EXPLOSION]];
		    // Both copies share the item's point: the LEFT anchor makes the frame extend
		    // rightwards and the flipped copy's RIGHT anchor makes it extend leftwards, so they
		    // meet at item x. image stays null, so the shared draw below skips bombs.
		    dg.drawImage(bombExplosion, item[SpaPosition.X]/4, item[SpaPosition.Y]/4,
				 Graphics.VCENTER | Graphics.LEFT,
				 0);
		    dg.drawImage(bombExplosion, item[SpaPosition.X]/4, item[SpaPosition.Y]/4,
				 Graphics.VCENTER | Graphics.RIGHT,
				 DirectGraphics.FLIP_HORIZONTAL);
		} else {
		    if (item[SpaPosition.EXPLOSION] == 3) {
			playExplosion("snd_expl2");
		    }
		    image = smallExplosions[3-item[SpaPosition.EXPLOSION]];
		}
	    } else {
		// Type 0 and types 1 to 3 animate by item[IMAGE]. Types 4 to 7 are fixed images, and any
		// other type leaves image null and is not drawn.
		switch(item[SpaPosition.TYPE]) {
		    case SpaPosition.ITEM_BOMB_1:
			image = bomb1Frames[item[SpaPosition.IMAGE]];
			break;
		    case SpaPosition.ITEM_BOMB_2:
			image = bomb2Frames[item[SpaPosition.IMAGE]];
			break;
		    case SpaPosition.ITEM_BOMB_3:
			image = bomb3Frames[item[SpaPosition.IMAGE]];
			break;
		    case SpaPosition.ITEM_ASTRONAUT:
			image = kosmoFrames[item[SpaPosition.IMAGE]];
			break;
		    case SpaPosition.ITEM_SHIELD:
			image = smallShieldPowerup;
			break;
		    case SpaPosition.ITEM_SHIELD_2:
			image = bigShieldPowerup;
			break;
		    case SpaPosition.ITEM_LASER:
			image = laserPowerup;
			break;
		    case SpaPosition.ITEM_ENERGY:
			image = energyPowerup;
			break;
		    default:
		}
	    }
	    if (image != null) {
		dg.drawImage(image, item[SpaPosition.X]/4, item[SpaPosition.Y]/4,
			     Graphics.VCENTER | Graphics.HCENTER, 0);
	    }
	}

	/* Draw utility bars. */
	g.setColor(10, 10, 10);
	/* Laser bar. */
	g.drawImage(laserBar, 0, getHeight()-20, Graphics.TOP | Graphics.LEFT);
	// The dark fill covers the used part from the right edge. With a width of 128 and ship[LASER]
	// at 150, length is 32 and covers x 96 to 127. ship[LASER] at 200 leaves the bar uncovered.
	int length = (SpaPosition.MAX_LASER-position.ship[SpaPosition.LASER])*getWidth()
		/SpaPosition.MAX_LASER;
	// The dark fill is 7 px high at 20 px above the bottom, over the laser bar image.
	g.fillRect(getWidth()-length, getHeight()-20, length, 7);
	/* Shield bar. */
	g.drawImage(shieldBar, 0, getHeight()-10, Graphics.TOP | Graphics.LEFT);
	// Same scaling as the laser bar, using MAX_SHIELD, for the bar 10 px above the bottom.
	length = (SpaPosition.MAX_SHIELD-position.ship[SpaPosition.SHIELD])*getWidth()
		/SpaPosition.MAX_SHIELD;
	g.fillRect(getWidth()-length, getHeight()-10, length, 7);

	/* Status bar. */
	g.setColor(255, 255, 255);
	g.drawImage(statusBar, 0, 0, Graphics.TOP | Graphics.LEFT);
	// Icons sit at fixed x offsets 0, 19, 38, 56 and 76 and show while blinkOn is true. Because
	// blinkOn plays the warning tune at 20, painting is what triggers that tune.
	if (blinkOn(position.ship[SpaPosition.SUPER_ENERGY])) {
	    dg.drawImage(barItems[0], 0, 0, Graphics.TOP | Graphics.LEFT, 0);
	}
	if (blinkOn(position.ship[SpaPosition.SUPER_SHIELD])) {
	    dg.drawImage(barItems[1], 19, 0, Graphics.TOP | Graphics.LEFT, 0);
	}
	if (blinkOn(position.ship[SpaPosition.SUPER_LASER])) {
	    dg.drawImage(barItems[2], 38, 0, Graphics.TOP | Graphics.LEFT, 0);
	}
	if (blinkOn(position.ship[SpaPosition.FLIPPED])) {
	    dg.drawImage(barItems[3], 56, 0, Graphics.TOP | Graphics.LEFT, 0);
	}
	if (blinkOn(position.ship[SpaPosition.BROKEN])) {
	    dg.drawImage(barItems[4], 76, 0, Graphics.TOP | Graphics.LEFT, 0);
	}
	/* Draw the score. */
	long score = position.score;
	// Digits are drawn right to left, least significant first, each right-aligned one digit width
	// further left. A score of 305 draws 5 at x width-1, 0 at width-1-w and 3 at width-1-2w. A
	// score of 0 draws no digits, since the loop never runs.
	int digitWidth = digitImages[0].getWidth();
	int i = 0;
	while (score != 0) {
	    int index = (int)score%10;
	    dg.drawImage(digitImages[index], getWidth()-i++*digitWidth-1, 2,
			 Graphics.TOP | Graphics.RIGHT, 0);
	    score /= 10;
	}

	// Packed 0xRRGGBB colours give black text with a white outline.
	int textColor = 0;
	int outlineColor = 16777215;

	// Returning here skips the level and game-over text while paused.
	if (paused) {
	    drawOutlinedText(g, super.midlet.getString("PAUSED"), getWidth()/2,
			     getHeight()/3, Graphics.TOP|Graphics.HCENTER,
			     textColor, outlineColor);
	    return;
	} else {
	    // The trailer key is built from the previous level, so level 3 shows TRAILER2. CONGRATS
	    // goes one font height plus 2 px below it, only when the game is finished and highScore
	    // returns a positive value.
	    if (position.level > 1) {
		drawOutlinedText(g, super.midlet.getString("TRAILER"+
				(position.level-1)),
				getWidth()/2, getHeight()/3, Graphics.TOP|Graphics.HCENTER,
				textColor, outlineColor);
		if (((SpaceQuest)super.midlet).highScore(position.score) > 0 &&
		    position.finished) {
		    drawOutlinedText(g, super.midlet.getString("CONGRATS"),
				     getWidth()/2, getHeight()/3 +
				     g.getFont().getHeight() + 2,
				     Graphics.TOP | Graphics.HCENTER,
				     textColor, outlineColor);
		}
	    } else {
		// At level 1 or below, text appears only once the game is finished.
		if (position.finished) {
		    drawOutlinedText(g, super.midlet.getString("GAME_OVER"),
				      getWidth()/2, getHeight()/3,
				      Graphics.TOP | Graphics.HCENTER,
				      textColor, outlineColor);
		    if (((SpaceQuest)super.midlet).highScore(position.score) > 0) {
			drawOutlinedText(g, super.midlet.getString("CONGRATS"),
					 getWidth()/2, getHeight()/3 +
					 g.getFont().getHeight() + 2,
					 Graphics.TOP | Graphics.HCENTER,
					 textColor, outlineColor);
		    }
		}
	    }
	}
    }

    /**
     * In every path the key is also passed to super.keyPressed. When paused, any key only resumes
     * the game. When finished, no game action is taken.
     */
    protected void keyPressed(int keyCode) {

	if (paused) {
	    resume();
	    super.keyPressed(keyCode);
	    return;
	}

	if (position.finished) {
	    /* Game is finished, bypass behaviour. */
	    super.keyPressed(keyCode);
	    return;
	}

	int gameAction = getGameAction(keyCode);

	switch (gameAction) {
	    case Canvas.UP:
		upPressed = true;
		downPressed = false;
		break;
	    case Canvas.LEFT:
		leftPressed = true;
		rightPressed = false;
		break;
	    case Canvas.RIGHT:
		leftPressed = false;
		rightPressed = true;
		break;
	    case Canvas.DOWN:
		upPressed = false;
		downPressed = true;
		break;
	    case Canvas.FIRE:
		// The laser sound plays only when position.fire() reports that a shot was made.
		if (position.fire()) {
		    playExplosion("snd_laser");
		}
		break;
	    default:
	}

	super.keyPressed(keyCode);
    }

    /**
     * Releases are handled even while paused or finished, so flags set before a pause are still
     * cleared. Releases are not passed to super.
     */
    protected void keyReleased(int keyCode) {

	int gameAction = getGameAction(keyCode);

	switch (gameAction) {
	    case Canvas.UP:
		upPressed = false;
		break;
	    case Canvas.LEFT:
		leftPressed = false;
		break;
	    case Canvas.RIGHT:
		rightPressed = false;
		break;
	    case Canvas.DOWN:
		downPressed = false;
		break;
	    default:
	}
    }

    /**
     * Uses the same swap as run when ship[FLIPPED] is positive, so the sprite leans the way the
     * ship actually moves. Left wins if both flags are set. shipImages 2, 0 and 1 are the left,
     * right and level frames, each with its own shield and jet offsets.
     */
    private void drawShip(DirectGraphics dg) {

	int x = position.ship[SpaPosition.X]/4;
	int y = position.ship[SpaPosition.Y]/4;
	boolean left;
	boolean right;

	if (position.ship[SpaPosition.FLIPPED] > 0) {
	    left = rightPressed;
	    right = leftPressed;
	} else {
	    left = leftPressed;
	    right = rightPressed;
	}

	if (left) {
	    if (blinkOn(position.ship[SpaPosition.SUPER_SHIELD])) {
		// A shieldCost below half of SHIELD_COST shows the big shield, one below SHIELD_COST shows
		// the small one, and any higher cost shows none.
		if (position.shieldCost < SpaPosition.SHIELD_COST/2) {
		    dg.drawImage(bigShield, x-21, y-28, Graphics.TOP | Graphics.LEFT, 0);
		} else if (position.shieldCost < SpaPosition.SHIELD_COST) {
		    dg.drawImage(smallShield, x-18, y-27, Graphics.TOP | Graphics.LEFT, 0);
		}
	    }
	    dg.drawImage(jetImage, x+14, y+19, Graphics.TOP | Graphics.LEFT, 0);
	    dg.drawImage(shipImages[2], x, y, Graphics.VCENTER | Graphics.HCENTER,
			 0);
	} else if (right) {
	    if (blinkOn(position.ship[SpaPosition.SUPER_SHIELD])) {
		if (position.shieldCost < SpaPosition.SHIELD_COST/2) {
		    dg.drawImage(bigShield, x-30, y-28, Graphics.TOP | Graphics.LEFT, 0);
		} else if (position.shieldCost < SpaPosition.SHIELD_COST) {
		    dg.drawImage(smallShield, x-27, y-27, Graphics.TOP | Graphics.LEFT, 0);
		}
	    }
	    dg.drawImage(jetImage, x-19, y+19, Graphics.TOP | Graphics.LEFT, 0);
	    dg.drawImage(shipImages[0], x, y, Graphics.VCENTER | Graphics.HCENTER, 0);
	} else {
	    if (blinkOn(position.ship[SpaPosition.SUPER_SHIELD])) {
		if (position.shieldCost < SpaPosition.SHIELD_COST/2) {
		    dg.drawImage(bigShield, x-25, y-28, Graphics.TOP | Graphics.LEFT, 0);
		} else if (position.shieldCost < SpaPosition.SHIELD_COST) {
		    dg.drawImage(smallShield, x-22, y-27, Graphics.TOP | Graphics.LEFT, 0);
		}
	    }
	    // Twin jets appear only when flying level with up held. A turning ship shows one jet on
	    // the side away from the turn.
	    if (upPressed) {
		dg.drawImage(jetImage, x-16, y+19, Graphics.TOP | Graphics.LEFT, 0);
		dg.drawImage(jetImage, x+12, y+19, Graphics.TOP | Graphics.LEFT, 0);
	    }
	    dg.drawImage(shipImages[1], x, y, Graphics.VCENTER | Graphics.HCENTER, 0);
	}
	if (blinkOn(position.ship[SpaPosition.SUPER_LASER])) {
	    dg.drawImage(laserImage, x-3, y-31, Graphics.TOP | Graphics.LEFT, 0);
	}
	if (blinkOn(position.ship[SpaPosition.SUPER_ENERGY])) {
	    dg.drawImage(energyImage, x-6, y+2, Graphics.TOP | Graphics.LEFT, 0);
	}
    }

    /**
     * Off when the bonus time is not positive; blinks only when the
     * bonus time is below 20.
     * Plays the warning tune at bonus-time == 20.
     */
    private boolean blinkOn(int time) {

	// Worked values: 30 and 20 return true, 19 returns false (19%3 is 1), 18 returns true, and 0
	// or any negative value returns false. Below 20, the result is on only on multiples of 3.
	boolean result = true;

	if (time <= 0 || (time < 20 && time%3 != 0)) {
	    result = false;
	}
	if (time == 20) {
	    playTune(warningTune);
	}
	return result;
    }

    private void drawOutlinedText(Graphics g, String str, int x, int y, 
				  int anchor, int color, int outline) {

	// Draws the outline colour at the four diagonal one-pixel offsets, then the text on top, and
	// restores the caller's colour so later drawing is unaffected.
	int oldColor = g.getColor();
	g.setColor(outline);
	g.drawString(str, x+1, y+1, anchor);
	g.drawString(str, x+1, y-1, anchor);
	g.drawString(str, x-1, y+1, anchor);
	g.drawString(str, x-1, y-1, anchor);
	g.setColor(color);
	g.drawString(str, x, y, anchor);
	g.setColor(oldColor);
    }

    private void playExplosion(String explosion) {

	/* Only play if the explosion sound is not currently playing. */
	if (super.midlet.createSound("snd_expl2", 5).getState() != 0) {
	    super.midlet.createSound("snd_laser", 5).stop();
	    super.midlet.playSound(explosion, 5);
	}
    }

    private void playTune(String tune) {
	// Stopping both tunes before playing lets a new tune cut off whichever one is sounding.
	super.midlet.createSound(successTune, 1).stop();
	super.midlet.createSound(warningTune, 1).stop();
	super.midlet.playSound(tune, 1);
    }
}
