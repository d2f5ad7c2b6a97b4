/*
 * Builds the game's list menu with a sound-toggle entry, whose index is kept, and a scores entry.
 * It then relabels the toggle from saved settings and forwards select, OK and exit commands to the
 * midlet.
 */
package com.lanlevel.javagames;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * The menu.
 */
public class SpaMenu extends Menu {

    public String SCORES;

    private int soundIndex;

    /** Construct the menu in the specified midlet. */
    public SpaMenu(GingerMIDlet midlet, boolean sound) {
	super(midlet, midlet.getAppProperty("MIDlet-Name"), sound);
	SCORES = midlet.getString("MENU_SCORES");
	// The empty label is a placeholder that updateSettings replaces with the sound on or off
	// entry.
	soundIndex = insert("", null);
	insert(SCORES, midlet.createImage("mi_bullet"));
    }

    public void updateSettings(byte [] settings) {
	// Only a first byte of 1 shows sound on; any other value shows it off.
	if (settings[0] == 1) {
	    set(soundIndex, super.SOUND, super.midlet.createImage("mi_soundOn"));
	} else {
	    set(soundIndex, super.NO_SOUND, super.midlet.createImage("mi_soundOff"));
	}
    }

    public void commandAction(Command command, Displayable nextDisplay) {

	// Select and OK both hand the given display to the midlet. Commands other than these and exit
	// are ignored.
	if ((command == List.SELECT_COMMAND) || (command == super.okCommand)) {
	    super.midlet.nextDisplay(nextDisplay, command);
	} else if (command == super.exitCommand) {
	    super.midlet.exitRequested();
	}
    }
}
