/*
 * Runs and draws one screen of a space game on top of a shared SpaPosition model. Key events set
 * held-direction flags, and each run() tick turns those flags into moves on the model before
 * advancing it. paint() then renders stars, laser, ship, rocks, boulders and items, followed by
 * the laser and shield bars, status icons, score and overlay text. Model coordinates are divided
 * by scale to get pixels. init must run before anything else, and show must run before the first
 * paint, because position and the images are only set there.
 */
package com.lanlevel.javagames;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.util.Enumeration;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpaCanvas extends GingerCanvas
{
	/**
	 * Set by pause() and cleared by resume(); paint shows the PAUSED text while it is set, and the
	 * next key press resumes the game.
	 */
	private boolean paused;
	
	// keys
	private boolean upHeld;
	private boolean downHeld;
	/**
	 * keyPressed clears the opposite flag when one direction is pressed, so left and right, and
	 * likewise up and down, are never both set by a press.
	 */
	private boolean leftHeld;
	private boolean rightHeld;

	/**
	 * Assigned only in init; run, paint and the key handlers all dereference it, so they depend on
	 * init having been called.
	 */
	public SpaPosition position;
	
	private Image[] asteroidBigFrames;
	private Image[] asteroidSmallFrames;
	private Image[] shipFrames;
	private Image[] bomb1Frames;
	private Image[] bomb2Frames;
	private Image[] bomb3Frames;
	private Image[] kosmoFrames;
	private Image[] barItemFrames;
	/**
	 * The frame index equals the digit it shows, which the score loop in paint relies on.
	 */
	private Image[] numberFrames; // 0..9
	private Image[] explosionBigFrames;
	private Image[] explosionSmallFrames;
	private Image[] bombExplosionFrames;
	private Image barShieldImage;
	private Image barLaserImage;
	private Image shieldSmallImage;
	private Image shieldBigImage;
	private Image laserImage;
	private Image jetImage;
	private Image energyImage;
	private Image shieldSmallActive;
	private Image shieldBigActive;
	private Image laserActive;
	private Image energyActive;
	private Image galaxieImage;
	private Image barStatusImage;
	
	/**
	 * Cleared just before loading, so the images are loaded on the first show() only and reused on
	 * later calls.
	 */
	private boolean imagesPending = true;

	/**
	 * Divisor from model units to screen pixels, set to 6 in init; for example a model x of 300 is
	 * drawn at pixel 50.
	 */
	private int scale;
	/**
	 * Both names are also in the stop list of playExclusiveSound; the warning is started by
	 * isFlashing when a counter equals 20, and the tune by run when the model reports success.
	 */
	private String warnSoundName = "snd_tune3";
	private String tuneSoundName = "snd_tune0";
	
	public SpaCanvas(GingerMIDlet midlet) { super(midlet); }
	
	/**
	 * Builds and initialises a fresh model, then shares the common setup with the overload below.
	 */
	public void init()
	{
		position = new SpaPosition();
		position.init();
		init(position);
	}
	
	/**
	 * Lets a caller supply an existing model instead of a new one; it also fixes the scale, but it
	 * leaves the key flags untouched.
	 */
	public void init(SpaPosition position)
	{
		this.position = position;
		scale = 6;
	}
	
	/**
	 * Resets the model and clears every direction flag, so a key that was held across the restart
	 * does not keep moving the ship.
	 */
	public void reinit()
	{
		position.reinit();
		
		this.upHeld = false;
		this.downHeld = false;
		this.rightHeld = false;
		this.leftHeld = false;
	}

	/**
	 * The strip frame counts must match the index ranges paint uses: for example,
	 * explosionBigFrames has 4 frames for rock[EXPLOSION] 4..1, and bombExplosionFrames has 7
	 * frames for item[EXPLOSION] 7..1.
	 */
	public void show()
	{
		if (this.imagesPending)
		{
			this.imagesPending = false;

			Image imgStrip;
			imgStrip = midlet.createImage("aster_sm", false);
			asteroidSmallFrames = midlet.parseStrip(imgStrip, 12);			
			imgStrip = midlet.createImage("ship", false);
			shipFrames = midlet.parseStrip(imgStrip, 3);
			imgStrip = midlet.createImage("bomb_1", false);
			bomb1Frames = midlet.parseStrip(imgStrip, 3);
			imgStrip = midlet.createImage("bomb_2", false);
			bomb2Frames = midlet.parseStrip(imgStrip, 4);
			imgStrip = midlet.createImage("bomb_3", false);
			bomb3Frames = midlet.parseStrip(imgStrip, 3);
			imgStrip = midlet.createImage("kosmo", false);
			kosmoFrames = midlet.parseStrip(imgStrip, 4);
			imgStrip = midlet.createImage("expl_sm", false);
			explosionSmallFrames = midlet.parseStrip(imgStrip, 3);
			imgStrip = midlet.createImage("expl_big", false);
			explosionBigFrames = midlet.parseStrip(imgStrip, 4);
			imgStrip = midlet.createImage("expl_bomb", false);
			bombExplosionFrames = midlet.parseStrip(imgStrip, 7);
			imgStrip = midlet.createImage("aster_big", false);
			asteroidBigFrames = midlet.parseStrip(imgStrip, 4);
			imgStrip = midlet.createImage("number", false);
			numberFrames = midlet.parseStrip(imgStrip, 10);
			imgStrip = midlet.createImage("bar_items");
			barItemFrames = midlet.parseStrip(imgStrip, 2);
			barShieldImage = midlet.createImage("bar_shield", false);
			barLaserImage = midlet.createImage("bar_laser", false);
			shieldSmallImage = midlet.createImage("shield_sm", false);
			shieldBigImage = midlet.createImage("shield_big", false);
			laserImage = midlet.createImage("laser", false);
			energyImage = midlet.createImage("energy", false);			
			jetImage = midlet.createImage("jet", false);
			shieldSmallActive = midlet.createImage("shield_sm_p", false);
			shieldBigActive = midlet.createImage("shield_big_p", false);
			laserActive = midlet.createImage("laser_p", false);
			energyActive = midlet.createImage("energy_p", false);
			galaxieImage = midlet.createImage("galaxie", false);
			barStatusImage = midlet.createImage("bar_status", false);
		}
		
		super.show();
	}

	/**
	 * Sets the flag before stopping, so a later repaint shows the PAUSED text.
	 */
	public void pause()
	{
		this.paused = true;
		this.stop();
	}
	
	/**
	 * Clears the direction flags before restarting, so a key held when the pause began does not
	 * keep steering after it.
	 */
	public void resume()
	{
		this.paused = false;
		this.upHeld = false;
		this.downHeld = false;
		this.leftHeld = false;
		this.rightHeld = false;
		this.start();
	}
  
	/**
	 * Held directions are applied before position.run(), so each tick's movement is part of the
	 * same model step; once the model is finished, ticks do nothing.
	 */
	protected void run()
	{
		if (!position.finished)
		{
			// While ship[FLIPPED] is positive, the left and right keys are exchanged.
			if (position.ship[SpaPosition.FLIPPED] <= 0)
			{
				if (this.leftHeld)
					this.position.left();
				if (this.rightHeld)
					this.position.right();
			} else
			{
				if (this.leftHeld)
					this.position.right();
				if (this.rightHeld)
					this.position.left();
			}
			if (this.upHeld)
				this.position.up();
			if (this.downHeld)
				this.position.down();
			// success is a one-shot flag, and clearing it here makes the tune play once for each
			// event rather than on every tick.
			if (position.success)
			{
				position.success = false;
				playExclusiveSound(tuneSoundName);
			}
			position.run();
		}
	}

	/**
	 * Layers are drawn back to front in this order: background, stars, laser, ship, rocks,
	 * boulders, items, bars, score and text, so each later layer covers the earlier ones.
	 */
	protected void paint(Graphics g)
	{
		// The DirectGraphics wrapper is needed only for the mirrored half of a bomb explosion.
		DirectGraphics dg = DirectUtils.getDirectGraphics(g);
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, this.getWidth(), this.getHeight());
		// galaxie background image
		g.drawImage(galaxieImage, 0, 20, Graphics.TOP | Graphics.LEFT);

		// Star entries are short arrays, while rocks, boulders and items are int arrays.
		Enumeration stars = position.stars.elements();
		g.setColor(98, 151, 189);
		while (stars.hasMoreElements())
		{
			short[] star = ((short[]) stars.nextElement());
			g.fillRect(star[SpaPosition.X]/this.scale, star[SpaPosition.Y]/this.scale, 1, 1);
		}
		// laser
		if (position.fire != null)
		{
			// The beam ends at fire Y and starts Y_SPEED above it; for example, Y 600 and Y_SPEED
			// 60 give ly 90 and a 10-pixel beam covering 90..99.
			int lx = position.fire[SpaPosition.X] / this.scale;
			int ly = (position.fire[SpaPosition.Y] - position.fire[SpaPosition.Y_SPEED]) / this.scale;
			g.setColor(244, 64, 51);
			g.fillRect(lx, ly, 1, position.fire[SpaPosition.Y_SPEED]/this.scale);
			// With ship[SUPER_LASER] active, two more beams are drawn 5 pixels to either side and
			// 10 pixels lower.
			if (position.ship[SpaPosition.SUPER_LASER] > 0)
			{
				g.setColor(244, 64, 60);
				g.fillRect(lx - 5, ly + 10, 1, position.fire[SpaPosition.Y_SPEED]/this.scale);
				g.fillRect(lx + 5, ly + 10, 1, position.fire[SpaPosition.Y_SPEED]/this.scale);
			}
		}
		// draw ship
		if (position.ship[SpaPosition.EXPLOSION] > 0)
		{
			if (position.ship[SpaPosition.EXPLOSION] == 3)
				playExclusiveSound("snd_expl");
			// ship[EXPLOSION] counts an explosion down from 3 to 1, giving frames 0..2 of the
			// 3-frame strip. The sound plays only on the first tick. Zero draws no ship at all;
			// negative values draw the live ship.
			g.drawImage(explosionSmallFrames[3-position.ship[SpaPosition.EXPLOSION]], position.ship[SpaPosition.X]/this.scale, position.ship[SpaPosition.Y]/this.scale, Graphics.HCENTER | Graphics.VCENTER);
		} else if (position.ship[SpaPosition.EXPLOSION] != 0)
			drawShip(g);
		// rocks
		Enumeration rocks = position.rocks.elements();
		while (rocks.hasMoreElements())
		{
			Image img = null;
			int rock[] = (int[]) rocks.nextElement();
			if (rock[SpaPosition.EXPLOSION] > 0)
			{
				// rock in explosion
				if (rock[SpaPosition.EXPLOSION] == 4)
					playExclusiveSound("snd_expl");
				// rock[EXPLOSION] runs 4..1 to match the 4-frame strip; larger values would index
				// below zero.
				img = explosionBigFrames[4-rock[SpaPosition.EXPLOSION]];
			} else
			{
				// rock[IMAGE] indexes the 4-frame big-asteroid strip, so it has to stay within
				// 0..3.
				img = asteroidBigFrames[rock[SpaPosition.IMAGE]];
			}
			g.drawImage(img, rock[SpaPosition.X]/this.scale, rock[SpaPosition.Y]/this.scale,
				Graphics.HCENTER | Graphics.VCENTER);
		}
		// boulders
		Enumeration boulders = position.boulders.elements();
		while (boulders.hasMoreElements())
		{
			Image img = null;
			int boulder[] = (int[]) boulders.nextElement();
			if (boulder[SpaPosition.EXPLOSION] > 0)
			{
				// boulder in explosion
				if (boulder[SpaPosition.EXPLOSION] == 3)
					playExclusiveSound("snd_expl");
				// Boulders use the same 3..1 countdown as the ship explosion, with the sound on
				// the first frame.
				img = explosionSmallFrames[3-boulder[SpaPosition.EXPLOSION]];
			} else
			{
				// boulder[IMAGE] indexes the 12-frame small-asteroid strip, so it has to stay
				// within 0..11.
				img = asteroidSmallFrames[boulder[SpaPosition.IMAGE]];
			}
			g.drawImage(img, boulder[SpaPosition.X]/this.scale, boulder[SpaPosition.Y]/this.scale, Graphics.HCENTER | Graphics.VCENTER);
		}
		// bombs and items
		Enumeration items = position.items.elements();
		while (items.hasMoreElements())
		{
			Image img = null;
			int item[] = (int[]) items.nextElement();
			if (item[SpaPosition.EXPLOSION] > 0) 
			{
				// item in explosion
				if (item[SpaPosition.TYPE] == SpaPosition.ITEM_BOMB_1 || item[SpaPosition.TYPE] == SpaPosition.ITEM_BOMB_2 || item[SpaPosition.TYPE] == SpaPosition.ITEM_BOMB_3)
				{
					// bomb in explosion: left half plus mirrored right half
					if (item[SpaPosition.EXPLOSION] == 7)
						playExclusiveSound("snd_expl");
					// item[EXPLOSION] runs 7..1 over the 7-frame strip. The strip holds half a
					// blast: it is drawn left-anchored, then mirrored right-anchored at the same x
					// to form the other half.
					img = bombExplosionFrames[7-item[SpaPosition.EXPLOSION]];
					g.drawImage(img, item[SpaPosition.X]/this.scale, item[SpaPosition.Y]/this.scale, 
						Graphics.VCENTER | Graphics.LEFT);
					dg.drawImage(img, item[SpaPosition.X]/this.scale, item[SpaPosition.Y]/this.scale, 
						Graphics.VCENTER | Graphics.RIGHT,
						DirectGraphics.FLIP_HORIZONTAL);
					// Cleared so that the shared centred drawImage below does not draw the half
					// blast a third time.
					img = null;
				} else
				{
					if (item[SpaPosition.EXPLOSION] == 3)
						playExclusiveSound("snd_expl");
					// Items other than bombs explode over the 3-frame small strip, so
					// item[EXPLOSION] must be 1..3 here.
					img = explosionSmallFrames[3-item[SpaPosition.EXPLOSION]];
				}
			} else if (item[SpaPosition.TYPE] == SpaPosition.ITEM_BOMB_1)
			{
				// bomb
				img = bomb1Frames[item[SpaPosition.IMAGE]];
			} else if (item[SpaPosition.TYPE] == SpaPosition.ITEM_BOMB_2)
			{
				// bomb
				img = bomb2Frames[item[SpaPosition.IMAGE]];
			} else if (item[SpaPosition.TYPE] == SpaPosition.ITEM_BOMB_3)
			{
				// bomb
				img = bomb3Frames[item[SpaPosition.IMAGE]];
			} else if (item[SpaPosition.TYPE] == SpaPosition.ITEM_ASTRONAUT)
			{
				// kosmo
				img = kosmoFrames[item[SpaPosition.IMAGE]];
			} else if (item[SpaPosition.TYPE] == SpaPosition.ITEM_SHIELD)
			{
				// Items on the field use the separate "_p" images, while the plain shield, laser
				// and energy images are drawn on the ship itself.
				img = shieldSmallActive;
			} else if (item[SpaPosition.TYPE] == SpaPosition.ITEM_SHIELD_2)
				img = shieldBigActive;
			else if (item[SpaPosition.TYPE] == SpaPosition.ITEM_LASER)
				img = laserActive;
			else if (item[SpaPosition.TYPE] == SpaPosition.ITEM_ENERGY)
				img = energyActive;
			
			// An item[TYPE] code outside 0..7 draws nothing.
			if (img != null)
			{
				g.drawImage(img, item[SpaPosition.X]/this.scale, item[SpaPosition.Y]/this.scale, 
					Graphics.VCENTER | Graphics.HCENTER);
			}
		}
		// draw dynamic status bar border
		g.setColor(10, 10, 10); // like shadow
		// draw laser bar
		g.drawImage(barLaserImage, 1, 115, Graphics.TOP | Graphics.LEFT);
		// Dark fill over the right part of the bar image hides the used-up part. ship[LASER] runs
		// 0..200; for example 50 gives (150*100)/200 = 75 pixels covered from x=26 up to 101, and
		// 200 covers nothing.
		int laser = ((SpaPosition.MAX_LASER-position.ship[SpaPosition.LASER])*100)/SpaPosition.MAX_LASER;
		g.fillRect(101-laser, 115, laser, 5);
		// draw shield bar
		g.drawImage(barShieldImage, 1, 121, Graphics.TOP | Graphics.LEFT);
		// Same mapping as the laser bar, using ship[SHIELD].
		int shield = ((SpaPosition.MAX_SHIELD-position.ship[SpaPosition.SHIELD])*100)/SpaPosition.MAX_SHIELD;
		g.fillRect(101-shield, 121, shield, 5);
		// status item
		g.drawImage(barStatusImage, 102, 114, Graphics.TOP | Graphics.LEFT);
		// isFlashing is also where a counter of exactly 20 triggers the warning sound, so these
		// calls make paint drive that sound. The broken icon sits at x 102 and the flipped icon at
		// x 114.
		if (isFlashing(position.ship[SpaPosition.BROKEN]))
			g.drawImage(barItemFrames[0], 102, 114, Graphics.TOP | Graphics.LEFT);
		if (isFlashing(position.ship[SpaPosition.FLIPPED]))
			g.drawImage(barItemFrames[1], 114, 114, Graphics.TOP | Graphics.LEFT);
		// draw score in upper right corner
		long num = position.score;
		// Digits are drawn from the right edge leftwards, one frame width apart; for example, 305
		// draws 5, then 0, then 3.
		int frameWidth = numberFrames[0].getWidth();
		int offset = 0;
		// A zero score draws no digits at all, because the loop exits at once.
		while (num != 0)
		{
			int digit = (int) num % 10;
			g.drawImage(numberFrames[digit], getWidth() - (offset++) * frameWidth - 1, 2, Graphics.TOP | Graphics.RIGHT);
			num /= 10;
		}

		{
			// draw info
			int textColor = 0x00000000;
			// Black text is drawn over a white outline, which drawOutlinedText draws first.
			int borderColor = 0x00FFFFFF;
			// Only one message set shows at a time, checked in this order: paused, then the level
			// trailer for level above 1, then game over.
			if (this.paused)
			{
				// game paused
				drawOutlinedText(g, midlet.getString("PAUSED"), getWidth()/2, getHeight()/3, Graphics.TOP | Graphics.HCENTER,
					textColor, borderColor);
			} else if (position.level > 1)
			{
				// trailer
				drawOutlinedText(g, midlet.getString("TRAILER" + (position.level - 1)), getWidth()/2, getHeight()/3, Graphics.TOP | Graphics.HCENTER, textColor, borderColor);
				// The trailer key is built from the level; for example, level 3 reads "TRAILER2".
				// CONGRATS is placed one font line plus 2 pixels below it.
				if (((SpaceQuest) midlet).highScore(position.score) > 0 && position.finished)
				{
					drawOutlinedText(g, midlet.getString("CONGRATS"), getWidth()/2, getHeight()/3 + g.getFont().getHeight() + 2, Graphics.TOP | Graphics.HCENTER, textColor, borderColor);
				}
			} else if (position.finished)
			{
				// game over
				drawOutlinedText(g, midlet.getString("GAME_OVER"), getWidth()/2, getHeight()/3, Graphics.TOP | Graphics.HCENTER,
					textColor, borderColor);
				if (((SpaceQuest) midlet).highScore(position.score) > 0)
				{
					drawOutlinedText(g, midlet.getString("CONGRATS"), getWidth()/2, getHeight()/3 + g.getFont().getHeight() + 2, Graphics.TOP | Graphics.HCENTER, textColor, borderColor);
				}
			}
		}
	}

	/**
	 * A press while paused only resumes the game, and a press after the game is finished only
	 * reaches the superclass. Otherwise game actions set direction flags, and super.keyPressed is
	 * still called at the end.
	 */
	protected void keyPressed(int keyCode)
	{
		if (paused)
		{
			resume();
			super.keyPressed(keyCode);
			return;
		}
		if (position.finished)
		{
			super.keyPressed(keyCode);
			return;
		}
		
		int game = this.getGameAction(keyCode);
		switch (game)
		{
			case Canvas.UP:
				this.upHeld = true;
				this.downHeld = false;
				break;
			case Canvas.LEFT:
				this.leftHeld = true;
				this.rightHeld = false;
				break;
			case Canvas.RIGHT:
				this.leftHeld = false;
				this.rightHeld = true;
				break;
			case Canvas.DOWN:
				this.upHeld = false;
				this.downHeld = true;
				break;
			case Canvas.FIRE:
				// fire() decides whether a shot happens, and the laser sound plays only when it
				// returns true.
				if (this.position.fire())
					playExclusiveSound("snd_laser");
				break;
		}
		// score adjustment keys
		switch (keyCode)
		{
			// The raw digit keys '7' and '9' change the score by 1000 after the game action has
			// been handled.
			case '7':
				// The score floors at zero, as it does for lost astronauts.
				position.score -= 1000;
				if (position.score < 0)
					position.score = 0;
				break;
			case '9':
				position.score += 1000;
				break;
		}
		super.keyPressed(keyCode);
	}

	/**
	 * Clears only the released direction; unlike keyPressed, it acts even while paused or
	 * finished.
	 */
	protected void keyReleased(int keyCode)
	{
		int game = this.getGameAction(keyCode);
		switch (game)
		{
			case Canvas.LEFT:
				this.leftHeld = false;
				break;
			case Canvas.RIGHT:
				this.rightHeld = false;
				break;
			case Canvas.UP:
				this.upHeld = false;
				break;
			case Canvas.DOWN:
				this.downHeld = false;
				break;
		}
	}

	/**
	 * Picks the ship frame from the held direction: frame 2 with the jet on its right when moving
	 * left, frame 0 with the jet on its left when moving right, and frame 1 otherwise, with both
	 * jets shown only while up is held.
	 */
	private void drawShip(Graphics g)
	{
		int x = position.ship[SpaPosition.X]/this.scale;
		int y = position.ship[SpaPosition.Y]/this.scale;
		boolean right = false;
		boolean left = false;
		// facing follows the held keys, swapped while ship[FLIPPED] is active
		if (position.ship[SpaPosition.FLIPPED] > 0)
		{
			left = this.rightHeld;
			right = this.leftHeld;
		} else
		{
			left = this.leftHeld;
			right = this.rightHeld;
		}
		if (left)
		{
			// draw shield animation
			if (isFlashing(position.ship[SpaPosition.SUPER_SHIELD]))
			{
				// The shield image shrinks as shieldCost grows: big below half of SHIELD_COST,
				// small below SHIELD_COST, and none from SHIELD_COST on. The x offsets differ for
				// each ship frame.
				if (position.shieldCost < SpaPosition.SHIELD_COST / 2)
					g.drawImage(shieldBigImage, x - 13, y - 18, Graphics.TOP | Graphics.LEFT);
				else if (position.shieldCost < SpaPosition.SHIELD_COST)
					g.drawImage(shieldSmallImage, x - 12, y - 17, Graphics.TOP | Graphics.LEFT);
			}
			// draw jet stream
			g.drawImage(jetImage, x + 8, y + 5, Graphics.TOP | Graphics.LEFT);
			g.drawImage(shipFrames[2], x, y, Graphics.HCENTER | Graphics.VCENTER);
		} else if (right)
		{
			// draw shield animation
			if (isFlashing(position.ship[SpaPosition.SUPER_SHIELD]))
			{
				if (position.shieldCost < SpaPosition.SHIELD_COST / 2)
					g.drawImage(shieldBigImage, x - 18, y - 18, Graphics.TOP | Graphics.LEFT);
				else if (position.shieldCost < SpaPosition.SHIELD_COST)
					g.drawImage(shieldSmallImage, x - 16, y - 17, Graphics.TOP | Graphics.LEFT);
			}
			// draw jet stream
			g.drawImage(jetImage, x - 10, y + 5, Graphics.TOP | Graphics.LEFT);
			g.drawImage(shipFrames[0], x, y, Graphics.HCENTER | Graphics.VCENTER);
		} else
		{
			// draw shield animation
			if (isFlashing(position.ship[SpaPosition.SUPER_SHIELD]))
			{

				if (position.shieldCost < SpaPosition.SHIELD_COST / 2)
					g.drawImage(shieldBigImage, x - 15, y - 18, Graphics.TOP | Graphics.LEFT);
				else if (position.shieldCost < SpaPosition.SHIELD_COST)
					g.drawImage(shieldSmallImage, x - 14, y - 17, Graphics.TOP | Graphics.LEFT);
			}
			if (this.upHeld)
			{
				g.drawImage(jetImage, x - 10, y + 5, Graphics.TOP | Graphics.LEFT);
				g.drawImage(jetImage, x + 8, y + 5, Graphics.TOP | Graphics.LEFT);
			}
			g.drawImage(shipFrames[1], x, y, Graphics.HCENTER | Graphics.VCENTER);
		}
		// The laser and energy add-ons are overlaid after the ship, so they draw on top of it.
		if (isFlashing(position.ship[SpaPosition.SUPER_LASER]))
			g.drawImage(laserImage, x - 3, y - 21, Graphics.TOP | Graphics.LEFT);
		if (isFlashing(position.ship[SpaPosition.SUPER_ENERGY]))
			g.drawImage(energyImage, x - 4, y + 2, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Blinks a timed counter as it runs out. Zero or negative is off, 20 and above is on, and
	 * below 20 only multiples of 3 are on; for example, 18 is on while 17 and 16 are off. A value
	 * of exactly 20 plays the warning every time it is checked.
	 */
	private boolean isFlashing(int counter)
	{
		boolean flash = true;
		if (counter <= 0 || (counter < 20 && (counter % 3) != 0))
			flash = false;
		if (counter == 20)
			playExclusiveSound(warnSoundName);
		return flash;
	}

	/**
	 * Four copies offset one pixel diagonally form the outline, and the text drawn last sits on
	 * top. The caller's colour is restored afterwards.
	 */
	private void drawOutlinedText(Graphics g, String text, int x, int y,
		int anchor, int textColor, int outlineColor)
	{
		int oldColor = g.getColor();
		// border
		g.setColor(outlineColor);
		g.drawString(text, x + 1, y + 1, anchor);
		g.drawString(text, x + 1, y - 1, anchor);
		g.drawString(text, x - 1, y + 1, anchor);
		g.drawString(text, x - 1, y - 1, anchor);
		// text
		g.setColor(textColor);
		g.drawString(text, x, y, anchor);
		
		g.setColor(oldColor);
	}

	/**
	 * Stops the four effects this canvas uses before starting the requested one, so that only one
	 * of them plays at a time.
	 */
	private void playExclusiveSound(String name)
	{
		midlet.createSound(tuneSoundName, 1).stop();
		midlet.createSound(warnSoundName, 1).stop();
		midlet.createSound("snd_laser", 1).stop();
		midlet.createSound("snd_expl", 1).stop();
		midlet.playSound(name, 1);
	}
}
