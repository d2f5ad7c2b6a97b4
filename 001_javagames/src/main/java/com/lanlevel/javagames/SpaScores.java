/*
 * Shows the score list as a form of lines "name ... score", each padded with dots to a column
 * width chosen by device series (160, 110 or 85). The constructor picks back and OK commands from
 * the allowedKeys bit flags, sends command events to the midlet and starts a thread running run(),
 * which appends the lines. The list ends at the first null label, and a no-results text is shown
 * when the first label is null.
 */
package com.lanlevel.javagames;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;

public class SpaScores extends Form implements Runnable {
	
	//  Bit flags to select allowed buttons
	public static final int KEY_BACK	=	0x01;
	public static final int KEY_OK		=	0x02;

  protected SpaceQuest midlet;

  protected long[] scores;
  protected String[] labels;
  
  private int columnWidth;

  //  Commands
	protected Command okCommand;
	protected Command backCommand;
	
  public SpaScores(SpaceQuest midlet, String[] labels, long scores[], int allowedKeys) {
    super(midlet.getString("MENU_SCORES"));
    
    
    this.midlet=midlet;
    
    this.scores=scores;
    // A copy, so that names shortened to fit are not stored shortened.
    this.labels=new String[labels.length];
    System.arraycopy(labels,0,this.labels,0,labels.length);

		okCommand = new Command(midlet.getString("OK"), Command.SCREEN, 1 );
		backCommand = new Command(midlet.getString("BACK"), Command.BACK, 1 );

		if (midlet.getSeries()==GingerMIDlet.SERIES_60) { 
			if ((allowedKeys & KEY_OK)==0) addCommand( okCommand );
			columnWidth=160; 
		} else if (midlet.getSeries()==GingerMIDlet.SERIES_40) { 
			columnWidth=110; 
		} else {
			columnWidth=85;
		}

		if ((allowedKeys & KEY_BACK)!=0) addCommand( backCommand );
		if ((allowedKeys & KEY_OK)!=0) addCommand( okCommand );
		
		setCommandListener( midlet );
		append( "" );

		(new Thread( this )).start();
  }

	public void run() {
		long score;
		String dots, scoreString;
		
		int i;
		
		Font font = Font.getDefaultFont();

		for (i=0;i<labels.length && labels[i]!=null;i++) {
			// Dots grow five at a time until the line reaches the column width, then shrink one at
			// a time until it fits, so each line ends at the widest dot count that is not wider
			// than the column.
			dots = "...............";
      score = scores[i];
		  scoreString = Long.toString(score);
			
			//  Cut label just to be able to show any score
			while ( font.stringWidth( labels[i] + "  " + scoreString ) > columnWidth ) {
				// Shortens only this screen's copy of the name.
				labels[i] = labels[i].substring( 0, labels[i].length() - 1 );
			}
			
			while ( font.stringWidth( labels[i] + " " + dots + " " + scoreString ) < columnWidth ) dots += ".....";
			while ( font.stringWidth( labels[i] + " " + dots + " " + scoreString ) > columnWidth ) dots = dots.substring( 0, dots.length() - 1 );
			
			append( labels[i] + " " + dots + " " + scoreString + "\n" );
		}
		if (i==0) append(midlet.getString("NO_RESULTS"));
	}
	
}
