/*
 * Asks for a player's name after a game and, on OK, inserts it with the score into the score
 * arrays handed in by the caller, changing them in place. Either command, OK or back, then passes
 * control to midlet.nextDisplay. The text box starts with the given label and allows 20, 10 or 8
 * characters depending on the device series.
 */
package com.lanlevel.javagames;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public class SpaScoreInput extends TextBox implements CommandListener {

	protected SpaceQuest midlet;
	/**
	 *  Result to add to record
	 */
	protected long score;
	
	protected String label;
	
	/**
	 * Record collection
	 */
	protected long[] scores;

	protected String[] labels;


	//  Commands
	protected Command okCommand;
	protected Command backCommand;


	public SpaScoreInput( SpaceQuest midlet, long score, String[] labels, long[] scores, String label ) {
		super(midlet.getString("ENTER_NAME"), "", 8, TextField.ANY );
		
		this.midlet = midlet;
		
		this.score = score;
		this.scores = scores;
	    this.labels = labels;

		okCommand = new Command(midlet.getString("OK"), Command.SCREEN, 1 );
		backCommand = new Command(midlet.getString("BACK"), Command.BACK, 1 );
		addCommand( okCommand );
		addCommand( backCommand );
		setCommandListener( this );

		if (midlet.getSeries()==GingerMIDlet.SERIES_60)
			setMaxSize(20);
		else if (midlet.getSeries()==GingerMIDlet.SERIES_40)
			setMaxSize(10);
		else
			setMaxSize(8);
			
		setString( label );
	}


	public void commandAction( Command c, Displayable d ) {
		if ( c == okCommand ) {
			addRecord( getString(), score );
		}
		midlet.nextDisplay(d,c);
	}


  /**
   *  Inserts a result into the records, keeping them ordered by score
   */
  public void addRecord(String label, long result) {
    // A null label marks the first free slot. The first entry with a lower score moves down one
    // place and the last entry is dropped, so equal scores keep the older entry first; e.g. 500,
    // 300 and a result of 400 give 500, 400, 300. If no entry is lower, the record goes into the
    // first free slot, or is lost when the list is full.
    int p=0;
    boolean added=false;
    
    while (p<labels.length && labels[p]!=null && !added) {
      if (scores[p]<result) {
        for (int i=labels.length-1;i>p;i--) {
          labels[i]=labels[i-1];
          scores[i]=scores[i-1];
          }
        labels[p]=label;
        scores[p]=result;
        added=true;
        }
      p++;
      }
    if (!added && p<labels.length) {labels[p]=label;scores[p]=result;}
    }
  
}
