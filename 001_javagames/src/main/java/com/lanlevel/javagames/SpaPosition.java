/*
 * Holds and advances the state of a vertical scroller: a ship array, vectors of star, rock,
 * boulder and item arrays, one laser shot, the score and the level. Each object is a bare int
 * array read through the index constants, and several constants share one index with a different
 * meaning per kind of object. init() or the restoring init(...) must run before run(), which is
 * called once per tick. While level is 1, run() moves everything, spawns objects, checks
 * collisions and scores; at higher levels it only plays a fixed scene per level through
 * nextLevel() and setupTrailer().
 */
package com.lanlevel.javagames;

import java.util.Enumeration;
import java.util.Random;
import java.util.Vector;

public class SpaPosition {

  //ship
  public static final int X=0;
  public static final int Y=1;
  public static final int Y_SPEED=2;  
  /**
   * Index 2 is the speed for stars, the animation frame for items and a value taken from the level
   * for rocks and boulders.
   */
  public static final int IMAGE=2;  
  /**
   * Below zero means intact; a positive value is the number of ticks left before the object is
   * removed, or for the ship before the game finishes.
   */
  public static final int EXPLOSION=3;
  public static final int TYPE=4;  
  /**
   * Index 4 is the shield for the ship, the item kind for items and the spawn image value for
   * rocks and boulders.
   */
  public static final int SHIELD=4;
  public static final int IMG_CHANGE=4;
  public static final int LASER=5;
  public static final int SUPER_SHIELD=6;
  public static final int SUPER_LASER=7;
  public static final int X_SPEED=8;
  public static final int BROKEN=9;
  public static final int FLIPPED=10;
  public static final int SUPER_ENERGY=11;

  //physics
  public static final int WIDTH=704;
  public static final int HEIGHT=760;
  public static final int MAX_SHIELD=200;
  public static final int MAX_LASER=200;
  /**
   * Shield lost per tick of contact; shield items halve or quarter it until SUPER_SHIELD runs
   * down.
   */
  public static final int SHIELD_COST=30;
  public static final int LASER_COST=50;
  /**
   * Number of ticks that super shield, super laser, super energy, flipped and broken last once
   * set.
   */
  public static final int ITEM_ENDURANCE=225;
  
  //items
  public static final int ITEM_CNT=8;
  public static final int ITEM_ASTRONAUT=0;
  public static final int ITEM_BOMB_1=1;
  public static final int ITEM_BOMB_2=2;
  public static final int ITEM_BOMB_3=3;
  public static final int ITEM_SHIELD=4;
  public static final int ITEM_SHIELD_2=5;
  public static final int ITEM_LASER=6;
  public static final int ITEM_ENERGY=7;

  //radius
  public static final int ROCK_RADIUS=80;
  public static final int BOULDER_RADIUS=40;
  public static final int SHIP_RADIUS=60;
  public static final int ITEM_RADIUS=40;
  
  /**
   * Explosion ticks used when a boulder touches the ship, when a bomb goes off and when nextLevel
   * clears the field.
   */
  public static final int EXPL_LENGTH_BOULDER=3;
  public static final int EXPL_LENGTH_ROCK=4;
  public static final int EXPL_LENGTH_BOMB=7;


  public Vector stars;
  public Vector rocks;
  public Vector boulders;
  public Vector items;
  public int[] ship;
  /**
   * The single shot in flight as {x, y, speed}, or null; fire() only starts a shot while this is
   * null.
   */
  public int[] fire;
  /**
   * Impact point {x, y} of the latest shot hit, {-1,-1} until one occurs; boulders and items also
   * compare against it to pick the hit nearest the ship.
   */
  public int[] smallHit;
  public boolean finished;
  public boolean success;
  public long score;
  public int shieldCost;
  public int laserCost;
  public int level;
  /**
   * Ticks left for pending explosions at a level change; objects spawn only while it is exactly
   * zero.
   */
  public int lvlChange;
  /**
   * Ticks left of the fixed scene shown at levels above 1; nextLevel sets it to 35.
   */
  public int cntTrailer;
  /**
   * Per item kind countdowns that work like rockTimer and restart from a levelItemChances row.
   */
  public int[] itemChance;
  private boolean paused;
  private Random random;
  private int rockOffsetX;
  private int rockTimer;
  private int boulderTimer;
  private int scrollSpeed=10;
  /**
   * 100 pixels per tick, fixed from the starting scrollSpeed.
   */
  private final int laserSpeed=10*scrollSpeed;
  /**
   * Spawn countdown lengths in ticks, read at index level % 4.
   */
  private final int[] rockIntervals = { 180, 180, 65, 250 };
  private final int[] boulderIntervals = {28, 28, 40, 39};          
  /**
   * Rows by level % 4, columns by the ITEM_ constants: the countdown each item kind restarts from,
   * so a larger number means a rarer item.
   */
  private final int[][] levelItemChances = { { 350, 1000, 1000, 1000, 1200, 1400, 1200, 1200}, 
  					    { 1000, 1000, 1000, 1000, 1200, 1400, 1200, 1200},
					    { 1000, 1150, 1150, 1150, 800, 1000, 800, 800}, 
					    { 1000, 430, 430, 430, 1000, 1200, 1000,  700} };

  /**
   * Creates the random source and 30 stars with speeds 1 to 3 (scrollSpeed/3 is 3), then resets
   * the game; must run before run() or any move method, which read these fields.
   */
  public void init() {
    random=new Random();
    
    stars=new Vector();
    for (int i=0;i<30;i++)
      stars.addElement(new int[] {randomInt(WIDTH),randomInt(HEIGHT),randomInt(scrollSpeed/3)+1});
    
    reinit();
  }

  /**
   * Starts a new game at level 1 and keeps the stars; the timers read index 1, the same row that
   * level % 4 gives for level 1.
   */
  public void reinit() {
    rocks=new Vector();
    boulders=new Vector();
    items=new Vector();
    lvlChange=0;
    shieldCost=SHIELD_COST;
    laserCost=LASER_COST;
    fire=null;
    smallHit=new int[] {-1,-1};
    finished=false;
    score=0;
    level=1;
    rockTimer=rockIntervals[level];
    boulderTimer=boulderIntervals[level];
    itemChance=new int[ITEM_CNT];    
    System.arraycopy(levelItemChances[level],0,itemChance,0,itemChance.length);   
    rockOffsetX=0;
    // The ship starts centered at 352, 506 with full shield and laser and no effect running.
    ship=new int[] {
      WIDTH/2,506,   //x,y
      0, //vy            //2
      -1, //explIdx        //3
      MAX_SHIELD,  //shield           //4
      MAX_LASER,  //laser             //5
      0,    //superShield             //6
      0,    //superLaser              //7
      0,    //vx                      //8
      0,    //broken                  //9
      0,    //flipped                 //10
      0,    //superEnergy             //11

    };
  }
  
  /**
   * Restores a saved game: the given vectors and arrays are stored as they are, so later ticks
   * change the caller's objects; the stars are made anew and no shot is in flight.
   */
  public void init(Vector rocks, Vector boulders, Vector items, int shieldCost, int laserCost, 
  	             boolean finished, long score, int level, int[] itemChance, int[] ship) {
	random=new Random();
    
    stars=new Vector();
    for (int i=0;i<30;i++)
      stars.addElement(new int[] {randomInt(WIDTH),randomInt(HEIGHT),randomInt(scrollSpeed/3)+1});

	this.rocks=rocks;
    this.boulders=boulders;
    this.items=items;
    lvlChange=0;
    this.shieldCost=shieldCost;
    this.laserCost=laserCost;
    fire=null;
    smallHit=new int[] {-1,-1};
    this.finished=finished;
    this.score=score;
    this.level=level;
    // level % 4 keeps the index inside the four-entry tables for any level.
    rockTimer=rockIntervals[level % 4];
    boulderTimer=boulderIntervals[level % 4];
    this.itemChance=itemChance;  
    rockOffsetX=0;
    this.ship=ship;
	
  }

  public void pause() {
    paused=true;
  }
  
  public void resume() {
    paused=false;
  }
  
  /**
   * Each press adds 10 to the speed; run() then moves by it and damps it, so repeated presses add
   * up.
   */
  public void right() {
    ship[X_SPEED]+=scrollSpeed;
  }

  public void left() {
    ship[X_SPEED]-=scrollSpeed;
  }

  public void up() {
    ship[Y_SPEED]-=scrollSpeed;
  }

  public void down() {
    ship[Y_SPEED]+=scrollSpeed;
  }

  /**
   * Starts a shot from the ship's nose only when none is in flight, some laser is left and level
   * is 1. The cost can push LASER below zero, e.g. 30 - 50 = -20, and the laser then refills by
   * one per tick.
   */
  public boolean fire() {
    boolean retVal=false;
    if (fire==null && ship[LASER]>0 && level==1) {
          ship[LASER]-=laserCost;
      fire=new int[] {ship[X],ship[Y]-SHIP_RADIUS,laserSpeed};
      retVal=true;
      }
    return retVal;
  }

  protected void run() {
    // Does nothing while paused. Above level 1 a tick only runs the level-change and scene
    // countdowns below and returns before normal play.
    if (paused) return;
    
    //logic
        
    if (level>1) {
      
		//ship explosion count down
	  if (ship[EXPLOSION]>=0) {
	          ship[EXPLOSION]--;
	          // An explosion set to 3 counts 2, 1, 0, so the game finishes on the third tick after
	          // it began.
	          if (ship[EXPLOSION]==0) finished=true;
	        }
		
      //remove objects
      if (lvlChange>0) {
        // While lvlChange counts down, objects that are already exploding, such as those marked by
        // nextLevel, count down and are removed; nothing moves.
        int[] rock;
        int[] boulder;
              
        // Copies are walked, so removing one object does not skip the next.
        Object[] list=new Object[rocks.size()];
        rocks.copyInto(list);
              
        for (int n=0;n<list.length;n++) {
          if ((rock=(int[])list[n])[EXPLOSION]>0) {
            rock[EXPLOSION]--;
            if (rock[EXPLOSION]==0) rocks.removeElement(rock);
                  }                     
              }
              
        list=new Object[boulders.size()];
        boulders.copyInto(list);
              
            for (int n=0;n<list.length;n++) {
              if ((boulder=(int[])list[n])[EXPLOSION]>0) {
          boulder[EXPLOSION]--;
          if (boulder[EXPLOSION]==0) boulders.removeElement(boulder);
                  }                     
              }
        }
        
      // The scene is placed once, on the tick lvlChange reaches zero: after nextLevel sets 6 and
      // 35, that is the sixth tick, with 29 scene ticks left.
      if (--lvlChange==0 && cntTrailer>0) setupTrailer();
      
      // When the scene ends, levels 2 and 3 move to the next level, while level 4 and above start
      // the ship explosion, which ends the game through finished.
      if (--cntTrailer<=0) {
	if (level>3) {
	  if (ship[EXPLOSION]<0) { 
            ship[EXPLOSION]=3; 
            lvlChange=5;
            fire=null;
          }
        }
        else {nextLevel();}
      }
	  
	  return;
	}

    //background stars
	
    if (randomInt(14)==0) stars.addElement(new int[] {randomInt(WIDTH),0,randomInt(scrollSpeed/3)+1});        

	// Each star moves down by its own speed and is dropped once below the screen; a new one
	// appears at the top with a chance of 1 in 14 per tick.
	int[] star;
    Enumeration en=stars.elements();
    
    while (en.hasMoreElements()) {
      (star=(int[])en.nextElement())[Y]+=star[Y_SPEED];
      if (star[Y]>HEIGHT) stars.removeElement(star);
    }

        

    // A broken ship, set by the time bomb, halves its speed each tick before moving, e.g. -10
    // becomes -5.
    if (ship[BROKEN]>0) {
      ship[BROKEN]--;
      ship[X_SPEED]/=2;
      ship[Y_SPEED]/=2;            
      }
	
	//move ship
    ship[X]+=ship[X_SPEED];
    ship[Y]+=ship[Y_SPEED];
    // Speed decays to two thirds each tick, truncated toward zero: a press of 10 moves the ship by
    // 10, 6, 4, 2 and 1, so 23 pixels in all.
    ship[X_SPEED]=(ship[X_SPEED]<<1)/3;
    ship[Y_SPEED]=(ship[Y_SPEED]<<1)/3;            
    
    // Shield and laser costs go back to normal on the tick their timer drops to 1; the timer
    // reaches 0 on the tick after.
    if (ship[SUPER_SHIELD]>0 && --ship[SUPER_SHIELD]==1) shieldCost=SHIELD_COST;      
    if (ship[SUPER_LASER]>0) ship[SUPER_LASER]--;      
    if (ship[FLIPPED]>0) ship[FLIPPED]--;
    if (ship[SUPER_ENERGY]>0 && --ship[SUPER_ENERGY]==1) laserCost=LASER_COST;    
    
	//ship explosion count down
    if (ship[EXPLOSION]>=0) {
          ship[EXPLOSION]--;
          if (ship[EXPLOSION]==0) finished=true;
        }
	
    // A shield below zero starts the 3-tick ship explosion; it is not set again while one is
    // running.
    if (ship[SHIELD]<0 && ship[EXPLOSION]<0) ship[EXPLOSION]=3;
    
    //load shield & energy
    if (ship[SHIELD]<MAX_SHIELD) ship[SHIELD]++;
    // The laser refills by one per tick up to MAX_LASER, like the shield on the line above.
    if (ship[LASER]<MAX_LASER) ship[LASER]++;
    
    //check position
    if (ship[X]<0) { ship[X]=0;ship[X_SPEED]=0; }
    // The ship is kept within 0..WIDTH and 0..HEIGHT, and its speed is dropped at an edge.
    if (ship[X]>WIDTH) { ship[X]=WIDTH;ship[X_SPEED]=0; }
    if (ship[Y]<0) { ship[Y]=0;ship[Y_SPEED]=0; }
    if (ship[Y]>HEIGHT) { ship[Y]=HEIGHT;ship[Y_SPEED]=0; }
    
    //create new obstacles and items
    if (lvlChange==0 && randomInt(rockTimer--)==0) {
      // randomInt(rockTimer--) is called with 180, 179 and so on, so the spawn chance rises each
      // tick and is certain at 1, where the timer is reset; the argument therefore never reaches
      // zero, which randomInt requires.
      rockTimer=scaleInterval(rockIntervals[level % 4]);
              // The x offset moves by 0 to 543 and wraps past WIDTH, which spreads rocks across
              // the screen.
              rockOffsetX+=randomInt(WIDTH-160);
      int img=0;
      if (randomInt(2)==0) img=16474;
      if (rockOffsetX>WIDTH) rockOffsetX-=WIDTH;
	  // Rock layout is {x, y, level % 4, explosion, image}; starting at -6 means a normal shot
	  // alone does not set off the explosion.
	  rocks.addElement(new int[] {rockOffsetX,-ROCK_RADIUS,level % 4,-6,img});
	  }

    if (lvlChange==0 && randomInt(boulderTimer--)==0) {
      boulderTimer=scaleInterval(boulderIntervals[level % 4]);
      
      int img=0;        
      if (randomInt(2)==0) img=16474;
      // Boulders use the rock layout, with slot 2 one of three values from 3*(level % 4), e.g. 3,
      // 4 or 5 at level 1; they start at -1, so one hit sets them off.
      boulders.addElement(new int[] {randomInt(WIDTH),-BOULDER_RADIUS,randomInt(3)+3*(level % 4),-1,img});
      }

    for (int i=0;i<ITEM_CNT;i++) {
      // Each item kind has its own countdown that works like rockTimer and restarts from its
      // levelItemChances entry.
      if (lvlChange==0 && randomInt(itemChance[i]--)==0)  {
        itemChance[i]=scaleInterval(levelItemChances[level % 4][i]);
        // Item layout is {x, y, image frame, explosion, type}.
        items.addElement(new int[] {randomInt(WIDTH),-ITEM_RADIUS,0,-1,i});
        }
      }
    
    // At most one object takes the shot per tick: the one whose hit lies lowest on the screen,
    // nearest the ship.
    int[] hit=null;    
    int hitType=0;
    int hitScore=0; 
    
    // Copies are walked, so removing an object does not skip the next one, and a removed object
    // is not checked any further.
    Object[] list=new Object[rocks.size()];
    rocks.copyInto(list);
    int[] rock;
    
    for (int n=0;n<list.length;n++) {
          (rock=(int[])list[n])[Y]+=scrollSpeed;
          
          //explosion
          if (rock[EXPLOSION]>0) {
              rock[EXPLOSION]--;
              if (rock[EXPLOSION]==0) {rocks.removeElement(rock);continue;}
            }
            
          //remove rock from stage
          if (rock[Y]>HEIGHT+ROCK_RADIUS) {rocks.removeElement(rock);continue;}
          
          //check ship collision
          if (isHit(rock[X],rock[Y],ship[X],ship[Y],ROCK_RADIUS+SHIP_RADIUS)) {
			// Shield is lost on every tick of overlap, not once per rock.
			ship[SHIELD]-=shieldCost;
            }
          
          //check fire collision
          if (fire!=null && isFireHit(rock,ROCK_RADIUS) && (hit==null || hit[Y]<rock[Y]))  {
            // Among rocks the larger y wins, e.g. a rock at 400 beats one at 300.
            hit=rock;
            // With super laser, an intact rock below -1 gets hitType 9, so -6 + 10 = 4 starts its
            // explosion at once; a normal shot gives -6 + 5 = -1, and a second hit gives 4.
            hitType=4;
			smallHit[X]=fire[X]; //rock can be shot down at any place
			// The impact y is the rock's lower edge minus the sideways offset: a rock at y 300 hit
			// 30 pixels off center gives 300 + 80 - 30 = 350.
			smallHit[Y]=rock[Y]+ROCK_RADIUS-Math.abs(hit[X]-fire[X]);
			
			//super shot
			if (ship[SUPER_LASER]>0 && rock[EXPLOSION]<-1) hitType+=5; 
            hitScore=20;
            }
        }        
        
      
    list=new Object[boulders.size()];
    boulders.copyInto(list);
    int[] boulder;
    
    for (int n=0;n<list.length;n++) {
          (boulder=(int[])list[n])[Y]+=scrollSpeed;

          //explosion
          if (boulder[EXPLOSION]>0) {
              boulder[EXPLOSION]--;
              if (boulder[EXPLOSION]==0) {boulders.removeElement(boulder);continue;}
            }
          
          //remove boulder from stage
          if (boulder[Y]>HEIGHT+BOULDER_RADIUS) {boulders.removeElement(boulder);continue;}

          //check ship collision
          if (isHit(boulder[X],boulder[Y],ship[X],ship[Y],BOULDER_RADIUS+SHIP_RADIUS)) {
			  ship[SHIELD]-=shieldCost;
              // Touching a boulder costs shield and also starts its explosion.
              if (boulder[EXPLOSION]<0) boulder[EXPLOSION]=EXPL_LENGTH_BOULDER;
            }
          
          //check fire collision
          if (fire!=null && isFireHit(boulder,BOULDER_RADIUS) 
		  	&& (hit==null || smallHit[Y]<boulder[Y]+BOULDER_RADIUS-Math.abs(boulder[X]-fire[X])))  {
			
			// A boulder replaces an earlier hit only if its impact point lies lower than
			// smallHit's y.
			hit=boulder;
            hitType=3;
			smallHit[X]=fire[X]; //boulders can be shot down at any place
			smallHit[Y]=boulder[Y]+BOULDER_RADIUS-Math.abs(hit[X]-fire[X]);
			
			hitScore=20;
            } 
        }        

      
      
    int[] item;
    
    list=new Object[items.size()];
    items.copyInto(list);
    
    for (int n=0;n<list.length;n++) {
          (item=(int[])list[n])[Y]+=scrollSpeed;

          //explosion
          if (item[EXPLOSION]>0) {
              item[EXPLOSION]--;
              if (item[EXPLOSION]==0) {
		// An astronaut that explodes costs 1000 points and one that leaves the screen costs 500;
		// the score never goes below 0.
		if (item[TYPE]==ITEM_ASTRONAUT) { score-=1000;if (score<0) score=0;}
                items.removeElement(item);
                continue;
              }
            }
          
          //remove item from stage
          if (item[Y]>HEIGHT+ITEM_RADIUS) {
            if (item[TYPE]==ITEM_ASTRONAUT) {score-=500;if (score<0) score=0;}
            items.removeElement(item);
            continue;
	  }

          //change image
          switch (item[TYPE]) {
            case ITEM_ASTRONAUT: 
	    case ITEM_BOMB_2: 
	      // The astronaut and the energy bomb cycle through four frames, 0..3; the other two bombs
	      // cycle through three, 0..2.
	      if (++item[IMAGE]>3) item[IMAGE]=0; 
	      break;
            case ITEM_BOMB_1: 
	    case ITEM_BOMB_3: 
	      if (++item[IMAGE]>2) item[IMAGE]=0; 
	      break;
            }
            
          //immune bomb
          if (item[TYPE]==ITEM_BOMB_1 && Math.abs(item[Y]-ship[Y])<SHIP_RADIUS) { 
          	// Bombs go off when they are within SHIP_RADIUS of the ship vertically, wherever they
          	// are horizontally; this one sets FLIPPED for 225 ticks.
          	ship[FLIPPED]=ITEM_ENDURANCE;
	  	if (item[EXPLOSION]<0) item[EXPLOSION]=EXPL_LENGTH_BOMB;  
	  	}

          //energy bomb
          if (item[TYPE]==ITEM_BOMB_2 && Math.abs(item[Y]-ship[Y])<SHIP_RADIUS) { 
          	// The laser drain falls with horizontal distance: 30 when directly above the ship, and
          	// 30*(1408-704)/1408 = 15 at 704 pixels off.
          	ship[LASER]-=30*(2*WIDTH-Math.abs(item[X]-ship[X]))/(2*WIDTH); 
	  	if (item[EXPLOSION]<0) item[EXPLOSION]=EXPL_LENGTH_BOMB; 
	  	}

          //time bomb
          if (item[TYPE]==ITEM_BOMB_3 && Math.abs(item[Y]-ship[Y])<SHIP_RADIUS) { 
          	// The time bomb breaks the ship for 225 ticks, which halves its speed each tick.
          	ship[BROKEN]=ITEM_ENDURANCE; 
	  	if (item[EXPLOSION]<0) item[EXPLOSION]=EXPL_LENGTH_BOMB; 
	  	}

          //check ship collision
          if (isHit(item[X],item[Y],ship[X],ship[Y],ITEM_RADIUS+SHIP_RADIUS)) {
            // Picking up an item removes it; bombs are not picked up here, they only go off above.
            switch (item[TYPE]) {
              case ITEM_ASTRONAUT:
                score+=1000;
                success=true;
                items.removeElement(item);
                break;
              case ITEM_SHIELD:
                // The halved shield cost lasts until SUPER_SHIELD drops to 1.
                shieldCost=SHIELD_COST/2;
                ship[SHIELD]=MAX_SHIELD;
                ship[SUPER_SHIELD]=ITEM_ENDURANCE;
                success=true;
                items.removeElement(item);
                break;
              case ITEM_SHIELD_2:
                shieldCost=SHIELD_COST/4;
                ship[SHIELD]=MAX_SHIELD;
                ship[SUPER_SHIELD]=ITEM_ENDURANCE;
                success=true;
                items.removeElement(item);
                break;
              case ITEM_LASER:
                ship[SUPER_LASER]=ITEM_ENDURANCE;
                success=true;
                items.removeElement(item);
                break;
              case ITEM_ENERGY:
                laserCost=LASER_COST/2;
                ship[LASER]=MAX_LASER;
                ship[SUPER_ENERGY]=ITEM_ENDURANCE;
		success=true;
                items.removeElement(item);
                break;
              }
            }          
          
          
          //check fire collision
          if (fire!=null && isFireHit(item,ITEM_RADIUS) 
		  	  && (hit==null || smallHit[Y]<item[Y]+ITEM_RADIUS-Math.abs(item[X]-fire[X]))) {
            hit=item;
            // Bombs get hitType 7 and 100 points; other items get hitType 3, so a shot astronaut
            // explodes for 3 ticks.
            if (item[TYPE]==ITEM_BOMB_1||item[TYPE]==ITEM_BOMB_2||item[TYPE]==ITEM_BOMB_3) {
              hitType=7;
			  smallHit[X]=fire[X]; //bomb can be shot down at any place
			  smallHit[Y]=item[Y]+ITEM_RADIUS-Math.abs(hit[X]-fire[X]);

  			  hitScore=100;
              }
            else hitType=3;
            }
        }        
        
        if (hit!=null) {
          // The shot adds hitType + 1 to an intact object's negative counter, so from -1 the
          // object explodes for hitType ticks, e.g. 3 for boulders and 7 for bombs.
          if (hit[EXPLOSION]<0) hit[EXPLOSION]+=hitType+1;
          fire=null;
          score+=hitScore;
          }

	  if (fire!=null) {
	    // The shot moves after the collision checks, and isFireHit's window covers the stretch it
	    // moves.
	    fire[Y]-=fire[Y_SPEED];
	    if (fire[Y]<0) fire=null;
	  	}            

		  //score
		score++;
	
		  //next Level
		if (score/5000+1>level) nextLevel();
  }
  
  /**
   * Checks whether two circles whose radii sum to radius overlap, testing each axis before the
   * squared distance: a rock and the ship (140) at dx 100 and dy 100 give 20000, which is above
   * 19600, so no hit.
   */
  private boolean isHit(int x, int y, int ship_x, int ship_y, int radius) {
    boolean retVal=false;
  	int xd=Math.abs(x-ship_x);
  	if (xd<radius) {
          int yd=Math.abs(y-ship_y);
          if (yd<radius && xd*xd+yd*yd<radius*radius) {
    	    retVal=true;
            }
    	  }
    return retVal;
    }
    
  /**
   * Needs fire to be non-null. It is true for an intact object within buffer of the shot sideways
   * and vertically between fire[Y] + buffer and fire[Y] - speed - buffer, the stretch the shot is
   * about to travel; super laser widens buffer by 60.
   */
  private boolean isFireHit(int[] object, int buffer) {
  	if (ship[SUPER_LASER]>0) buffer+=SHIP_RADIUS;

  	if (Math.abs(object[X]-fire[X])<buffer 
  		&& object[EXPLOSION]<0 
  		&& object[Y]<fire[Y]+buffer && object[Y]>fire[Y]-fire[Y_SPEED]-buffer) return true;
  	return false; 
  	
  }

  /**
   * Places a fixed scene for levels 2, 3 and 4: ship position and meters, a shot in flight at
   * levels 3 and 4, and rocks, boulders and items, some already counting down an explosion (a
   * slot-3 value above 0); other levels add nothing.
   */
  private void setupTrailer() {
    System.out.println("demoTrailer");
    
    int img=16474;
    
    switch (level) {  
      case 2:
        ship[X]=200;
        ship[Y]=700;
        ship[LASER]=LASER_COST*4/5;
        ship[SHIELD]=MAX_SHIELD-20;
        ship[BROKEN]=0;
        ship[SUPER_SHIELD]=0;
        ship[SUPER_LASER]=0;            
        ship[SUPER_ENERGY]=0;            
        ship[FLIPPED]=0;
        fire=null;

        rocks.addElement(new int[] {30,400,level % 4,-1,0});//rock with explosion
        rocks.addElement(new int[] {230,300,level % 4,3,0});//rock with explosion
        rocks.addElement(new int[] {330,500,level % 4,-1,img});//rock with explosion and image change 
		rocks.addElement(new int[] {500,600,level % 4,-1,0});//rock with explosion
		rocks.addElement(new int[] {600,200,level % 4,-1,0});//rock with explosion

        boulders.addElement(new int[] {400,100,0+3*(level % 4),-1,0});//boulder with explosion
        boulders.addElement(new int[] {300,400,1+3*(level % 4),-1,0});//boulder with explosion
        boulders.addElement(new int[] {450,580,2+3*(level % 4),-1,0});//boulder with explosion
        boulders.addElement(new int[] {600,180,0+3*(level % 4),-1,img});//boulder with explosion and image change  
        boulders.addElement(new int[] {150,250,2+3*(level % 4),-1,img});//boulder with explosion and image change			
        
        items.addElement(new int[] {320,120,0,-1,1});//bomb with explosion
        
        break;

      case 3:
        ship[X]=650;
        ship[Y]=540;
        ship[LASER]=LASER_COST;
        ship[SHIELD]=MAX_SHIELD*2/5;
        ship[BROKEN]=5;
        ship[SUPER_SHIELD]=0;
        ship[SUPER_LASER]=0;
        ship[SUPER_ENERGY]=5;            
        ship[FLIPPED]=0;
        fire=new int[] {ship[X],380,laserSpeed};

        rocks.addElement(new int[] {100,120,level % 4,-1,0});//rock with explosion

        boulders.addElement(new int[] {100,400,0+3*(level % 4),-1,0});//boulder with explosion
        boulders.addElement(new int[] {400,300,1+3*(level % 4),-1,0});//boulder with explosion
        boulders.addElement(new int[] {580,390,2+3*(level % 4),-1,0});//boulder with explosion
        boulders.addElement(new int[] {180,600,0+3*(level % 4),-1,img});//boulder with explosion and image change  
        boulders.addElement(new int[] {150,230,2+3*(level % 4),-1,img});//boulder with explosion and image change			
        
        items.addElement(new int[] {645,150,1,-1,3});//bomb with explosion
        items.addElement(new int[] {515,130,0,-1,3});//bomb with explosion
        items.addElement(new int[] {222,540,1,4,2});//bomb with explosion
        items.addElement(new int[] {172,340,1,-1,2});//bomb with explosion
        
        break;

      case 4:
        ship[X]=400;
        ship[Y]=600;
        ship[LASER]=40;
        ship[SHIELD]=180;
        ship[BROKEN]=0;
        ship[SUPER_SHIELD]=0;
        ship[SUPER_LASER]=0;            
        ship[SUPER_ENERGY]=0;            
        ship[FLIPPED]=0;
        fire=new int[] {ship[X],500,laserSpeed};
        
        rocks.addElement(new int[] {30,400,level % 4,-1,0});//rock with explosion
        rocks.addElement(new int[] {170,550,level % 4,-1,img});//rock with explosion and image change
        rocks.addElement(new int[] {600,200,level % 4,-1,0});//rock with explosion

        boulders.addElement(new int[] {400,100,0+3*(level % 4),-1,0});//boulder with explosion
        boulders.addElement(new int[] {300,400,1+3*(level % 4),-1,0});//boulder with explosion
        boulders.addElement(new int[] {600,180,0+3*(level % 4),-1,img});//boulder with explosion and image change  
        boulders.addElement(new int[] {150,250,2+3*(level % 4),-1,img});//boulder with explosion and image change			
        boulders.addElement(new int[] {100,400,0+3*(level % 4),-1,0});//boulder with explosion
        boulders.addElement(new int[] {400,300,1+3*(level % 4),-1,0});//boulder with explosion
        
        boulders.addElement(new int[] {450,650,2+3*(level % 4),2,0});//boulder with explosion
        
        items.addElement(new int[] {440,450,0,-1,0});//astronaut with explosion
        items.addElement(new int[] {620,180,0,-1,0});//astronaut with explosion

        
      default: break;
      }
    }
      
  /**
   * Clears the items, sets every intact rock and boulder exploding for 4 and 3 ticks, then raises
   * the level; a lvlChange of 6 outlasts both explosions, so the field is empty when setupTrailer
   * runs.
   */
  private void nextLevel() {
    System.out.println("changeLevel");

	//cleanup
        items.removeAllElements();
        
    int[] rock;
    int[] boulder;
        
    Enumeration en=rocks.elements();

    while (en.hasMoreElements()) {
          if ((rock=(int[])en.nextElement())[EXPLOSION]<0) rock[EXPLOSION]=EXPL_LENGTH_ROCK;
          }

    en=boulders.elements();
        
    while (en.hasMoreElements()) {
          if ((boulder=(int[])en.nextElement())[EXPLOSION]<0) boulder[EXPLOSION]=EXPL_LENGTH_BOULDER;
          }

    level++;
    lvlChange=6;
    cntTrailer=35;
    }
  
  private int scaleInterval(int interval) {
    // Shortens intervals by one fifteenth for every four levels: at level 4, 180 becomes 180*14/15
    // = 168, while levels below 4 keep them unchanged.
    return interval*(15-level/4)/15;
    }
  
  
  private int randomInt(int ceiling) {
    // Returns a value in 0..ceiling-1; ceiling must be positive, since % by zero throws
    // ArithmeticException.
    return Math.abs(random.nextInt())%ceiling;
    }
}
