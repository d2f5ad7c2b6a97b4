/*
 * Holds and advances the whole state of a vertical scrolling shooter on a 768 by 768 field. The
 * ship, falling rocks, boulders, items, stars and a single laser shot are each kept as a small int
 * or short array, indexed by the byte constants below. init or reinit must run before run, which a
 * caller invokes once per frame. The input methods only change the ship's speed, and run applies
 * that speed. Level 1 is the playable stage: once the score reaches 5000, nextLevel hands run over
 * to fixed scenes from setupLevel for levels 2 to 4, ending with the ship exploding and finished
 * being set.
 */
package com.lanlevel.javagames;

import java.util.Enumeration;
import java.util.Random;
import java.util.Vector;

public class SpaPosition {
	/**
	 * Slots in the object arrays, some shared by kind: slot 2 is a star's or ship's vertical speed
	 * but the image of a rock, boulder or item, and slot 4 is the ship's shield, an item's type or
	 * a rock or boulder's image-change value. EXPLOSION is negative while an object is intact;
	 * once positive it counts down one per frame until the object is removed.
	 */
	public static final byte	X					= 0;
	public static final byte	Y					= 1;
	public static final byte	Y_SPEED				= 2;
	public static final byte	IMAGE				= 2;
	public static final byte	EXPLOSION			= 3;
	public static final byte	TYPE				= 4;
	public static final byte	SHIELD				= 4;
	public static final byte	IMG_CHANGE			= 4;
	public static final byte	LASER				= 5;
	public static final byte	SUPER_SHIELD		= 6;
	public static final byte	SUPER_LASER			= 7;
	public static final byte	X_SPEED				= 8;
	public static final byte	BROKEN				= 9;
	public static final byte	FLIPPED				= 10;
	public static final byte	SUPER_ENERGY		= 11;
	public static final short	WIDTH				= 768;
	public static final short	HEIGHT				= 768;

	/**
	 * Shield and laser energy refill by one per frame up to these limits.
	 */
	public static final short	MAX_SHIELD			= 200;
	public static final short	MAX_LASER			= 200;

	/**
	 * Default shield loss per frame of collision and laser energy per shot; pickups lower
	 * shieldCost and laserCost for ITEM_ENDURANCE frames.
	 */
	public static final short	SHIELD_COST			= 30;
	public static final short	LASER_COST			= 50;

	/**
	 * Frames a pickup or bomb effect lasts, then the number of item types and their TYPE values,
	 * which also index itemChance.
	 */
	public static final short	ITEM_ENDURANCE		= 225;
	public static final short	ITEM_CNT			= 8;
	public static final short	ITEM_ASTRONAUT		= 0;
	public static final short	ITEM_BOMB_1			= 1;
	public static final short	ITEM_BOMB_2			= 2;
	public static final short	ITEM_BOMB_3			= 3;
	public static final short	ITEM_SHIELD			= 4;
	public static final short	ITEM_SHIELD_2		= 5;
	public static final short	ITEM_LASER			= 6;
	public static final short	ITEM_ENERGY			= 7;

	/**
	 * Used for collisions, for spawning just above the top edge and for removal once an object is
	 * fully below the bottom.
	 */
	public static final short	ROCK_RADIUS			= 80;
	public static final short	BOULDER_RADIUS		= 40;
	public static final short	SHIP_RADIUS			= 60;
	public static final short	ITEM_RADIUS			= 40;

	/**
	 * Frames an object keeps exploding before it is removed.
	 */
	public static final short	EXPL_LENGTH_BOULDER	= 3;
	public static final short	EXPL_LENGTH_ROCK	= 4;
	public static final short	EXPL_LENGTH_BOMB	= 7;

	public Vector				stars, rocks, boulders, items;
	public int[]				ship, fire;
	/**
	 * Laser impact point of the latest hit, reset to {-1, -1} by reinit and init.
	 */
	public int[]				smallHit;
	public boolean				finished, success;
	public long					score;
	public int					shieldCost, laserCost;
	/**
	 * lvlChange blocks spawning while nonzero and times when a scene is placed; cntTrailer times
	 * how long a scene lasts.
	 */
	public int					lvlChange, cntTrailer;
	public int					level;
	/**
	 * One countdown per item type, bounding the frames until that item next spawns.
	 */
	public int[]				itemChance;

	private boolean				paused;
	private Random				random;
	private int					scrollSpeed	= 10;
	/**
	 * Evaluated once from scrollSpeed's initial 10, giving 100 units per frame.
	 */
	private final int			fireSpeed	= 10 * scrollSpeed;
	private int					rockSpawnX, rockSpawnTimer, boulderSpawnTimer;
	/**
	 * Indexed by level % 4. Each value is the longest gap in frames between spawns, because the
	 * countdown in run makes a spawn certain when it reaches 1.
	 */
	private final int[]			rockSpawnIntervals		= { 190, 190, 65, 270 };
	private final int[]			boulderSpawnIntervals	= { 28, 28, 40, 39 };
	/**
	 * Rows are indexed by level % 4 and columns by item TYPE.
	 */
	private final int[][]		itemBaseChances			= { { 350, 1100, 1100, 1100, 1200, 1400, 1200, 1200 },
																	{ 1000, 1100, 1100, 1100, 1200, 1400, 1200, 1200 },
																	{ 1000, 1250, 1250, 1250, 800, 1000, 800, 800 },
																	{ 1000, 420, 420, 420, 1000, 1200, 1000, 700 } };

	/**
	 * Creates 30 stars at random positions with speeds 1 to 3 (randomBelow(10 / 3) + 1), then
	 * resets the round through reinit.
	 */
	public void init() {
		random = new Random();

		stars = new Vector();
		for (byte i = 0; i < 30; i++)
			stars.addElement(new short[] { randomBelow(WIDTH), randomBelow(HEIGHT),
					(short) (randomBelow(scrollSpeed / 3) + 1) });

		reinit();
	}

	public void reinit() {
		rocks = new Vector();
		boulders = new Vector();
		items = new Vector();

		lvlChange = 0;

		shieldCost = SHIELD_COST;
		laserCost = LASER_COST;

		fire = null;
		smallHit = new int[] { -1, -1 };

		finished = false;
		score = 0;
		level = 1;
		rockSpawnTimer = rockSpawnIntervals[level];
		boulderSpawnTimer = boulderSpawnIntervals[level];
		itemChance = new int[ITEM_CNT];
		// Copies the row so that run's decrements of itemChance leave itemBaseChances untouched.
		System.arraycopy(itemBaseChances[level], 0, itemChance, 0, ITEM_CNT);
		rockSpawnX = 0;

		// Ship starts at (384, 512), intact (EXPLOSION -1), with full shield and laser; the 12
		// slots run from X to SUPER_ENERGY.
		ship = new int[] { WIDTH / 2, 2 * WIDTH / 3, 0, -1, MAX_SHIELD, MAX_LASER, 0,
				0, 0, 0, 0, 0 };
	}

	/**
	 * Rebuilds a round from saved values. Stars and the laser shot are recreated, but the passed
	 * vectors and arrays become the live state, so later changes act on the caller's objects.
	 * Spawn timers restart from the level's intervals.
	 */
	public void init(Vector rocks, Vector boulders, Vector items, int shieldCost, int laserCost, boolean finished,
			long score, int level, int[] itemChance, int[] ship) {
		random = new Random();

		stars = new Vector();
		for (byte j = 0; j < 30; j++)
			stars.addElement(new short[] { randomBelow(WIDTH), randomBelow(HEIGHT),
					(short) (randomBelow(scrollSpeed / 3) + 1) });

		this.rocks = rocks;
		this.boulders = boulders;
		this.items = items;

		lvlChange = 0;

		this.shieldCost = shieldCost;
		this.laserCost = laserCost;

		fire = null;
		smallHit = new int[] { -1, -1 };

		this.finished = finished;
		this.score = score;
		this.level = level;
		rockSpawnTimer = rockSpawnIntervals[level % 4];
		boulderSpawnTimer = boulderSpawnIntervals[level % 4];

		this.itemChance = itemChance;
		rockSpawnX = 0;

		this.ship = ship;
	}

	/**
	 * While paused, run returns at once and nothing moves.
	 */
	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}

	// input
	public void right() {
		// Each call adds 10 to the speed; run moves the ship by it and decays it to two thirds per
		// frame, e.g. 10, 6, 4, 2, 1, 0.
		ship[X_SPEED] += scrollSpeed;
	}

	public void left() {
		ship[X_SPEED] -= scrollSpeed;
	}

	public void up() {
		ship[Y_SPEED] -= scrollSpeed;
	}

	public void down() {
		ship[Y_SPEED] += scrollSpeed;
	}

	public boolean fire() {
		// Only one shot can exist, and only on level 1. The check is LASER > 0, not LASER >=
		// laserCost, so firing with 20 left leaves -30 until the refill catches up.
		if (fire == null && ship[LASER] > 0 && level == 1) {
			ship[LASER] -= laserCost;
			// The shot starts at the ship's top edge.
			fire = new int[] { ship[X], ship[Y] - SHIP_RADIUS, fireSpeed };
			return true;
		}
		return false;
	}

	/**
	 * Runs one frame: spawns objects, moves them and checks them against the ship, resolves at
	 * most one laser hit, moves the laser, then adds a point and checks for a level change.
	 */
	protected void run() {
		if (paused) {
			return;
		}

		// scripted scenes after the first level
		if (level > 1) {
			// The ship's explosion still counts down during scenes, which ends the game after
			// level 4.
			if (ship[EXPLOSION] >= 0 && --ship[EXPLOSION] == 0)
				finished = true;
			// This runs only in the first frames after nextLevel. lvlChange starts at 6, longer
			// than EXPL_LENGTH_ROCK, so the rocks and boulders nextLevel set exploding are gone
			// before setupLevel adds the scene.
			if (lvlChange > 0) {
				// Copies are walked, so removing one object does not skip the next.
				Object[] list = new Object[rocks.size()];
				int[] o;
				rocks.copyInto(list);
				for (int n = 0; n < list.length; n++) {
					o = (int[]) list[n];
					if (o[EXPLOSION] > 0 && --o[EXPLOSION] == 0)
						rocks.removeElement(o);
				}
				list = new Object[boulders.size()];
				boulders.copyInto(list);
				for (int n = 0; n < list.length; n++) {
					o = (int[]) list[n];
					if (o[EXPLOSION] > 0 && --o[EXPLOSION] == 0)
						boulders.removeElement(o);
				}
			}
			// After 6 frames the new level's scene is placed; with cntTrailer starting at 30 it
			// then lasts about 24 frames.
			if (--lvlChange == 0) {
				if (cntTrailer > 0) {
					setupLevel();
				}
			}
			// When the scene time runs out, levels 2 and 3 advance; after level 4 the ship gets a
			// 3-frame explosion, and finished follows.
			if (--cntTrailer <= 0) {
				if (level > 3) {
					if (ship[EXPLOSION] < 0) {
						ship[EXPLOSION] = EXPL_LENGTH_BOULDER;
						lvlChange = 5;
						fire = null;
						return;
					}
				} else {
					nextLevel();
				}
			}
			// Scene frames never move objects, spawn or add score.
			return;
		}

		// new star
		if (randomBelow(14) == 0)
			stars.addElement(new short[] { randomBelow(WIDTH), 0, (short) (randomBelow(scrollSpeed / 3) + 1) });

		// move stars
		Enumeration e = stars.elements();
		short[] o;
		while (e.hasMoreElements()) {
			o = (short[]) e.nextElement();
			if ((o[Y] += o[Y_SPEED]) > HEIGHT)
				stars.removeElement(o);
		}

		// move ship
		if (ship[BROKEN] > 0) {
			--ship[BROKEN];
			ship[X_SPEED] = ship[X_SPEED] / 2;
			ship[Y_SPEED] = ship[Y_SPEED] / 2;
		}
		ship[X] += ship[X_SPEED];
		ship[Y] += ship[Y_SPEED];

		ship[X_SPEED] = ship[X_SPEED] * 2 / 3;
		ship[Y_SPEED] = ship[Y_SPEED] * 2 / 3;
		// When a boosted timer steps from 2 to 1 the normal cost returns; the next frame brings
		// the timer to 0.
		if (ship[SUPER_SHIELD] > 0 && --ship[SUPER_SHIELD] == 1)
			shieldCost = SHIELD_COST;
		if (ship[SUPER_LASER] > 0)
			--ship[SUPER_LASER];
		if (ship[FLIPPED] > 0)
			--ship[FLIPPED];
		if (ship[SUPER_ENERGY] > 0 && --ship[SUPER_ENERGY] == 1)
			laserCost = LASER_COST;
		// A negative shield starts a 3-frame explosion; later frames count it down here until
		// finished is set.
		if (ship[EXPLOSION] >= 0 && --ship[EXPLOSION] == 0)
			finished = true;
		if (ship[SHIELD] < 0 && ship[EXPLOSION] < 0)
			ship[EXPLOSION] = EXPL_LENGTH_BOULDER;
		if (ship[SHIELD] < MAX_SHIELD)
			++ship[SHIELD];
		if (ship[LASER] < MAX_LASER)
			++ship[LASER];

		// Keeps the ship on the field and stops its motion at the edge.
		if (ship[X] < 0) {
			ship[X] = 0;
			ship[X_SPEED] = 0;
		}
		if (ship[X] > WIDTH) {
			ship[X] = WIDTH;
			ship[X_SPEED] = 0;
		}
		if (ship[Y] < 0) {
			ship[Y] = 0;
			ship[Y_SPEED] = 0;
		}
		if (ship[Y] > HEIGHT) {
			ship[Y] = HEIGHT;
			ship[Y_SPEED] = 0;
		}

		int[] o2;
		boolean imgChange;
		int[] shot = null;
		int shotSize = 0, points = 0;

		// new rock
		if (lvlChange == 0 && randomBelow(rockSpawnTimer--) == 0) {
			rockSpawnTimer = scaleInterval(rockSpawnIntervals[level % 4]);
			// Each rock is shifted 0 to 607 from the previous one and wrapped, e.g. 500 + 400 =
			// 900 becomes 132.
			rockSpawnX += randomBelow(WIDTH - 160);
			imgChange = false;
			if (randomBelow(2) == 0)
				imgChange = true;
			if (rockSpawnX > WIDTH)
				rockSpawnX -= WIDTH;
			// Rocks start with EXPLOSION -6, so a normal shot does not destroy them the first
			// time.
			rocks.addElement(new int[] { rockSpawnX, -ROCK_RADIUS, level % 4, -6, imgChange ? 0x405A : 0 });
		}

		// new boulder
		if (lvlChange == 0 && randomBelow(boulderSpawnTimer--) == 0) {
			boulderSpawnTimer = scaleInterval(boulderSpawnIntervals[level % 4]);
			imgChange = false;
			if (randomBelow(2) == 0)
				imgChange = true;
			boulders
					.addElement(new int[] { randomBelow(WIDTH), -BOULDER_RADIUS, level % 4 * 3 + randomBelow(3), -1,
							imgChange ? 0x405A : 0 });
		}

		// new item
		for (byte i = 0; i < ITEM_CNT; ++i)
			if (lvlChange == 0 && randomBelow(itemChance[i]--) == 0) {
				itemChance[i] = scaleInterval(itemBaseChances[level % 4][i]);
				items.addElement(new int[] { randomBelow(WIDTH), -ITEM_RADIUS, 0, -1, i });
			}

		// move rocks. Copies are walked, so removing an object does not skip the next one, and a
		// removed object is not checked any further.
		Object[] list = new Object[rocks.size()];
		rocks.copyInto(list);
		for (int n = 0; n < list.length; n++) {
			o2 = (int[]) list[n];
			o2[Y] += scrollSpeed;
			if (o2[EXPLOSION] > 0 && --o2[EXPLOSION] == 0) {
				rocks.removeElement(o2);
				continue;
			}
			if (o2[Y] > HEIGHT + ROCK_RADIUS) {
				rocks.removeElement(o2);
				continue;
			}
			// Rocks never explode on contact; the shield loses shieldCost on every overlapping
			// frame.
			if (collides(o2[X], o2[Y], ship[X], ship[Y], ROCK_RADIUS + SHIP_RADIUS))
				ship[SHIELD] -= shieldCost;
			if (fire != null && isFireHit(o2, ROCK_RADIUS)) {
				// Among rocks, the lowest one (largest Y), nearest the ship, is kept as the
				// target.
				if (shot == null || shot[Y] < o2[Y]) {
					shot = o2;
					shotSize = 4;
					points = 20;
					smallHit[X] = fire[X];
					// Impact point is the object's bottom edge raised by the horizontal offset,
					// e.g. a rock at Y 300 hit 30 off centre gives 350.
					smallHit[Y] = shot[Y] + ROCK_RADIUS - Math.abs(shot[X] - fire[X]);
					// With the super laser, a rock at -2 or below gets 5 more, so -6 + 9 + 1 = 4
					// destroys it in one hit.
					if (ship[SUPER_LASER] > 0 && o2[EXPLOSION] < -1)
						shotSize += 5;
				}
			}
		}

		// move boulders
		list = new Object[boulders.size()];
		boulders.copyInto(list);
		for (int n = 0; n < list.length; n++) {
			o2 = (int[]) list[n];
			o2[Y] += scrollSpeed;
			if (o2[EXPLOSION] > 0 && --o2[EXPLOSION] == 0) {
				boulders.removeElement(o2);
				continue;
			}
			if (o2[Y] > HEIGHT + BOULDER_RADIUS) {
				boulders.removeElement(o2);
				continue;
			}
			if (collides(o2[X], o2[Y], ship[X], ship[Y], BOULDER_RADIUS + SHIP_RADIUS)) {
				ship[SHIELD] -= shieldCost;
				if (o2[EXPLOSION] < 0)
					o2[EXPLOSION] = EXPL_LENGTH_BOULDER;
			}
			if (fire != null && isFireHit(o2, BOULDER_RADIUS)) {
				// A boulder replaces an earlier target only if its impact point is lower on
				// screen.
				if (shot == null || smallHit[Y] < o2[Y] + BOULDER_RADIUS - Math.abs(o2[X] - fire[X])) {
					shot = o2;
					shotSize = 3;
					points = 20;
					smallHit[X] = fire[X];
					smallHit[Y] = shot[Y] + BOULDER_RADIUS - Math.abs(shot[X] - fire[X]);
				}
			}
		}

		// move items
		list = new Object[items.size()];
		items.copyInto(list);
		for (int n = 0; n < list.length; n++) {
			o2 = (int[]) list[n];
			o2[Y] += scrollSpeed;
			// An astronaut destroyed by a shot costs 1000 points, and one lost off the bottom
			// costs 500; the score is floored at 0.
			if ((o2[EXPLOSION] > 0) && (--o2[EXPLOSION] == 0)) {
				if (o2[TYPE] == ITEM_ASTRONAUT) {
					score -= 1000;
					if (score < 0)
						score = 0;
				}
				items.removeElement(o2);
				continue;
			}
			if (o2[Y] > HEIGHT + ITEM_RADIUS) {
				if (o2[TYPE] == ITEM_ASTRONAUT) {
					score -= 500;
					if (score < 0)
						score = 0;
				}
				items.removeElement(o2);
				continue;
			}
			switch (o2[TYPE]) {
			case ITEM_ASTRONAUT:
			case ITEM_BOMB_2:
				++o2[IMAGE];
				if (o2[IMAGE] > 3)
					o2[IMAGE] = 0;
				break;
			case ITEM_BOMB_1:
			case ITEM_BOMB_3:
				++o2[IMAGE];
				if (o2[IMAGE] > 2)
					o2[IMAGE] = 0;
				break;
			}
			// Bombs act whenever the ship is within 60 vertically, whatever the horizontal
			// distance, and repeat on each frame in that band.
			if (o2[TYPE] == ITEM_BOMB_1) {
				if (Math.abs(o2[Y] - ship[Y]) < SHIP_RADIUS) {
					ship[FLIPPED] = ITEM_ENDURANCE;
					if (o2[EXPLOSION] < 0)
						o2[EXPLOSION] = EXPL_LENGTH_BOMB;
				}
			}
			if (o2[TYPE] == ITEM_BOMB_2) {
				if (Math.abs(o2[Y] - ship[Y]) < SHIP_RADIUS) {
					// Drains laser by 30 scaled by horizontal distance: 30 directly below, 15 at
					// 768 away.
					ship[LASER] -= SHIELD_COST * (WIDTH * 2 - Math.abs(o2[X] - ship[X])) / (WIDTH * 2);
					if (o2[EXPLOSION] < 0)
						o2[EXPLOSION] = EXPL_LENGTH_BOMB;
				}
			}
			if (o2[TYPE] == ITEM_BOMB_3) {
				if (Math.abs(o2[Y] - ship[Y]) < SHIP_RADIUS) {
					ship[BROKEN] = ITEM_ENDURANCE;
					if (o2[EXPLOSION] < 0)
						o2[EXPLOSION] = EXPL_LENGTH_BOMB;
				}
			}
			// Pickups on contact; bombs have no case here and act only through the band checks
			// above.
			if (collides(o2[X], o2[Y], ship[X], ship[Y], ITEM_RADIUS + SHIP_RADIUS)) {
				switch (o2[TYPE]) {
				case ITEM_ASTRONAUT:
					score += 1000;
					success = true;
					items.removeElement(o2);
					break;
				case ITEM_SHIELD:
					shieldCost = SHIELD_COST / 2;
					ship[SHIELD] = MAX_SHIELD;
					ship[SUPER_SHIELD] = ITEM_ENDURANCE;
					success = true;
					items.removeElement(o2);
					break;
				case ITEM_SHIELD_2:
					shieldCost = SHIELD_COST / 4;
					ship[SHIELD] = MAX_SHIELD;
					ship[SUPER_SHIELD] = ITEM_ENDURANCE;
					success = true;
					items.removeElement(o2);
					break;
				case ITEM_LASER:
					ship[SUPER_LASER] = ITEM_ENDURANCE;
					success = true;
					items.removeElement(o2);
					break;
				case ITEM_ENERGY:
					laserCost = LASER_COST / 2;
					ship[LASER] = MAX_LASER;
					ship[SUPER_ENERGY] = ITEM_ENDURANCE;
					success = true;
					items.removeElement(o2);
					break;
				}
			}
			if (fire != null && isFireHit(o2, ITEM_RADIUS)) {
				if (shot == null || smallHit[Y] < o2[Y] + ITEM_RADIUS - Math.abs(o2[X] - fire[X])) {
					shot = o2;
					// Bombs give 100 points and explode for 7 frames. Other items get shotSize 3
					// and keep the points and smallHit set by earlier targets this frame.
					if (o2[TYPE] == ITEM_BOMB_1 || o2[TYPE] == ITEM_BOMB_2 || o2[TYPE] == ITEM_BOMB_3) {
						shotSize = 7;
						points = 100;
						smallHit[X] = fire[X];
						smallHit[Y] = shot[Y] + ITEM_RADIUS - Math.abs(shot[X] - fire[X]);
					} else {
						shotSize = 3;
					}
				}
			}
		}

		// hit?
		if (shot != null) {
			// EXPLOSION rises by shotSize + 1. A rock goes -6 + 5 = -1 and survives, and a second
			// hit gives -1 + 5 = 4; a boulder goes -1 + 4 = 3.
			if (shot[EXPLOSION] < 0)
				shot[EXPLOSION] += shotSize + 1;
			fire = null;
			score += points;
		}

		// laser
		if (fire != null) {
			// The laser moves after the hit test, and isFireHit already covers the span it travels
			// this frame.
			fire[Y] -= fire[Y_SPEED];
			if (fire[Y] < 0)
				fire = null;
		}

		// One point per frame; a score of 5000 gives 5000 / 5000 + 1 = 2, which exceeds level 1.
		score += 1;
		if ((score / 5000) + 1 > level)
			nextLevel();
	}

	/**
	 * Cheap box test first, then the circle test; e.g. dX = dY = 50 with radius 140 collides,
	 * since 5000 < 19600.
	 */
	private boolean collides(int aX, int aY, int bX, int bY, int radius) {
		boolean result = false;
		int dX = Math.abs(aX - bX);
		int dY = Math.abs(aY - bY);
		if ((dX < radius) && (dY < radius) && (dX * dX + dY * dY < radius * radius))
			result = true;
		return result;
	}

	/**
	 * Checks that the object is intact, horizontally within radius of the laser, and vertically
	 * between the laser's current position and where it ends this frame, with radius slack on both
	 * sides. The super laser widens the reach by SHIP_RADIUS, e.g. rock 80 becomes 140.
	 */
	private boolean isFireHit(int[] o, int radius) {
		if (ship[SUPER_LASER] > 0)
			radius += SHIP_RADIUS;
		if ((Math.abs(o[X] - fire[X]) < radius) && (o[EXPLOSION] < 0) && (o[Y] < fire[Y] + radius)
				&& (o[Y] > fire[Y] - fire[Y_SPEED] - radius))
			return true;
		return false;
	}

	/**
	 * Places the fixed scene for levels 2 to 4, resetting the ship's position, energy and timers;
	 * any other level adds nothing.
	 */
	private void setupLevel() {
		switch (level) {
		case 2:
			ship[X] = 200;
			ship[Y] = 700;
			ship[LASER] = 40;
			ship[SHIELD] = MAX_SHIELD * 9 / 10;
			ship[BROKEN] = 0;
			ship[SUPER_SHIELD] = 0;
			ship[SUPER_LASER] = 0;
			ship[SUPER_ENERGY] = 0;
			ship[FLIPPED] = 0;
			fire = null;

			rocks.addElement(new int[] { 30, 400, level % 4, -1, 0 });
			rocks.addElement(new int[] { 230, 300, level % 4, 3, 0 });
			rocks.addElement(new int[] { 330, 500, level % 4, -1, 0x405A });
			rocks.addElement(new int[] { 500, 600, level % 4, -1, 0 });
			rocks.addElement(new int[] { 600, 200, level % 4, -1, 0 });

			boulders.addElement(new int[] { 400, 100, level % 4 * 3 + 0, -1, 0 });
			boulders.addElement(new int[] { 300, 400, level % 4 * 3 + 1, -1, 0 });
			boulders.addElement(new int[] { 450, 580, level % 4 * 3 + 2, -1, 0 });
			boulders.addElement(new int[] { 600, 180, level % 4 * 3 + 0, -1, 0x405A });
			boulders.addElement(new int[] { 150, 250, level % 4 * 3 + 2, -1, 0x405A });

			items.addElement(new int[] { 320, 120, 0, -1, ITEM_BOMB_1 });

			break;
		case 3:
			ship[X] = 650;
			ship[Y] = 540;
			ship[LASER] = LASER_COST;
			ship[SHIELD] = MAX_SHIELD * 2 / 5;
			ship[BROKEN] = 5;
			ship[SUPER_SHIELD] = 0;
			ship[SUPER_LASER] = 0;
			ship[SUPER_ENERGY] = 5;
			ship[FLIPPED] = 0;

			// Levels 3 and 4 place a shot mid-flight; scene frames do not move it.
			fire = new int[] { ship[X], 380, fireSpeed };

			rocks.addElement(new int[] { 100, 120, level % 4, -1, 0 });

			boulders.addElement(new int[] { 100, 400, level % 4 * 3 + 0, -1, 0 });
			boulders.addElement(new int[] { 400, 300, level % 4 * 3 + 1, -1, 0 });
			boulders.addElement(new int[] { 580, 390, level % 4 * 3 + 2, -1, 0 });
			boulders.addElement(new int[] { 180, 600, level % 4 * 3 + 0, -1, 0x405A });
			boulders.addElement(new int[] { 150, 230, level % 4 * 3 + 2, -1, 0x405A });

			items.addElement(new int[] { 645, 150, 1, -1, ITEM_BOMB_3 });
			items.addElement(new int[] { 515, 130, 0, -1, ITEM_BOMB_3 });
			items.addElement(new int[] { 222, 540, 1, 4, ITEM_BOMB_2 });
			items.addElement(new int[] { 172, 340, 1, -1, ITEM_BOMB_2 });

			break;
		case 4:
			ship[X] = 400;
			ship[Y] = 600;
			ship[LASER] = 40;
			ship[SHIELD] = MAX_SHIELD * 9 / 10;
			ship[BROKEN] = 0;
			ship[SUPER_SHIELD] = 0;
			ship[SUPER_LASER] = 0;
			ship[SUPER_ENERGY] = 0;
			ship[FLIPPED] = 0;

			fire = new int[] { ship[X], 500, fireSpeed };

			rocks.addElement(new int[] { 30, 400, level % 4, -1, 0 });
			rocks.addElement(new int[] { 170, 550, level % 4, -1, 0x405A });
			rocks.addElement(new int[] { 600, 200, level % 4, -1, 0 });

			boulders.addElement(new int[] { 400, 100, level % 4 * 3 + 0, -1, 0 });
			boulders.addElement(new int[] { 300, 400, level % 4 * 3 + 1, -1, 0 });
			boulders.addElement(new int[] { 600, 180, level % 4 * 3 + 0, -1, 0x405A });
			boulders.addElement(new int[] { 150, 250, level % 4 * 3 + 2, -1, 0x405A });
			boulders.addElement(new int[] { 100, 400, level % 4 * 3 + 0, -1, 0 });
			boulders.addElement(new int[] { 400, 300, level % 4 * 3 + 1, -1, 0 });
			boulders.addElement(new int[] { 450, 650, level % 4 * 3 + 2, 2, 0 });

			items.addElement(new int[] { 440, 450, 0, -1, 0 });
			items.addElement(new int[] { 620, 180, 0, -1, 0 });

			break;
		}
	}

	/**
	 * Clears items and sets every intact rock and boulder exploding, then starts the transition
	 * counters that run's scene branch uses.
	 */
	private void nextLevel() {
		items.removeAllElements();
		Enumeration e;
		int[] o;
		e = rocks.elements();
		while (e.hasMoreElements()) {
			o = (int[]) e.nextElement();
			if (o[EXPLOSION] < 0)
				o[EXPLOSION] = EXPL_LENGTH_ROCK;
		}
		e = boulders.elements();
		while (e.hasMoreElements()) {
			o = (int[]) e.nextElement();
			if (o[EXPLOSION] < 0)
				o[EXPLOSION] = EXPL_LENGTH_BOULDER;
		}
		++level;
		lvlChange = 6;
		cntTrailer = 30;
	}

	/**
	 * Shortens intervals by one fifteenth per four levels; levels 1 to 3 keep them, and 190 at
	 * level 4 becomes 177.
	 */
	private int scaleInterval(int interval) {
		return interval * (15 - level / 4) / 15;
	}

	/**
	 * Takes the remainder of the absolute value of a random int; bound must be nonzero, or %
	 * throws ArithmeticException.
	 */
	private short randomBelow(int bound) {
		return (short) (Math.abs(random.nextInt()) % bound);
	}
}
