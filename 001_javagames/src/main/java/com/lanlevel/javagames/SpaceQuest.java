/*
 * Runs the game's screen flow as a MIDlet. The constructor shows a splash screen. The first
 * startApp loads settings, high scores, the last player name and any saved position from
 * SpaStorage, then ends the splash. Ending the splash calls nextDisplay, and every later screen
 * calls it too, directly or through commandAction. nextDisplay picks the next screen from the
 * displayable that finished and clears references to closed screens. destroyApp writes settings
 * and the current game position back to storage.
 */
package com.lanlevel.javagames;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public class SpaceQuest extends GingerMIDlet implements CommandListener {

	/**
	 * Stays null until the first startApp, which uses it to tell whether loading has already
	 * happened.
	 */
	public SpaStorage storage;
	private byte[] settings;
	/**
	 * highScores and highScoreNames are parallel arrays of RECORD_COUNT entries, where an index is
	 * a rank; the same arrays are passed to the score input and score screens.
	 */
	private long[] highScores;
	private String[] highScoreNames;
	private String lastName;
	private SpaCanvas canvas;
	private Splash splash;
	private SpaMenu menu;
	private GingerText helpText;
	private GingerText aboutText;
	private SpaScoreInput scoreInput;
	private SpaScores scores;
	
	public SpaceQuest() {
		super();
	    showText(getString("LOADING"));
	    // The splash lasts 15000 ms and ignores key presses, so only the timer or startApp's
	    // setFinished can end it.
	    splash = new Splash(this, "splash", 15000, false);
	    Display.getDisplay(this).setCurrent(splash);
	    splash.start();
	}

	public void startApp() {
		// The phone calls startApp again when it resumes the MIDlet after pauseApp; the loading
		// below is done only the first time.
		if (storage != null) {
			return;
		}
		storage = new SpaStorage();
		settings = storage.retrieveSettings();
		setSoundState(settings[0] == 1);
		highScores = new long[SpaStorage.RECORD_COUNT];
		highScoreNames = new String[SpaStorage.RECORD_COUNT];
		storage.retrieveHighScores(highScoreNames, highScores);
		// No stored scores were read, so default names come from the resource strings TOPTEN_LBL_0
		// to TOPTEN_LBL_9, paired with fixed scores.
		if (highScoreNames[0] == null) {
			for (int i = 0; i < SpaStorage.RECORD_COUNT; i++) {
				highScoreNames[i] = getString("TOPTEN_LBL_" + i);
			}
			highScores = new long[] { 99817, 81432, 57495, 49565, 40808, 30646,
					20741, 15946, 10227, 4899 };
		}
		byte[] b;
		if ((b = storage.retrieveRecord(SpaStorage.LAST_NAME)) == null) {
			lastName = "";
		} else {
			// Decoded with the default charset, matching the getBytes call that stores the name.
			lastName = new String(b);
		}
		SpaPosition position;
		// A saved position creates the canvas early, so showMenu offers to continue while that
		// position is unfinished.
		if ((position = storage.retrievePosition()) != null) {
			canvas = new SpaCanvas(this);
			canvas.init(position);
		}
		// This must come last: it calls nextDisplay, which builds the menu from settings and
		// canvas.
		splash.setFinished();
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
		// Settings and the game position are saved only here; high scores are saved as soon as a
		// name is entered.
		storage.storeSettings(settings);
		if (canvas != null) {
			storage.storePosition(canvas.position);
		}
	}

	public void commandAction(Command cmd, Displayable disp) {
		nextDisplay(disp, cmd);
	}

	public void nextDisplay(Displayable disp, Command cmd) {
		if (disp == splash) {
			showMenu();
			splash = null;
		} else if (disp == menu) {
			String selected = menu.getString(menu.getSelectedIndex());
			if (selected == menu.HELP) {
				helpText = new GingerText(this, menu.HELP, strReplace(
						getString("HELP_TEXT"), "\\n", "\n"));
				Display.getDisplay(this).setCurrent(helpText);
			} else if (selected == menu.NEW) {
				if (canvas == null) {
					showText(getString("LOADING"));
					canvas = new SpaCanvas(this);
					canvas.init();
				} else {
					canvas.reinit();
				}
				canvas.show();
				// Dropping the menu makes the next showMenu build a new one, so the continue
				// option reflects the canvas state at that time.
				menu = null;
			} else if (selected == menu.CONTINUE) {
				canvas.show();
				menu = null;
			} else if (selected == menu.SOUND) {
				// The SOUND entry turns sound off and NO_SOUND turns it on; both rebuild nothing
				// and redisplay the cached menu.
				settings[0] = 0;
				menu.updateSettings(settings);
				setSoundState(false);
				showMenu();
			} else if (selected == menu.NO_SOUND) {
				settings[0] = 1;
				menu.updateSettings(settings);
				setSoundState(true);
				showMenu();
			} else if (selected == menu.SCORES) {
				scores = new SpaScores(this, highScoreNames, highScores, 1);
				Display.getDisplay(this).setCurrent(scores);
			} else if (selected == menu.ABOUT) {
				aboutText = new GingerText(this, menu.ABOUT, getAboutText());
				Display.getDisplay(this).setCurrent(aboutText);
			} else if (selected == menu.EXIT) {
				exitRequested();
			}
		} else if (disp == canvas) {
			// A finished game whose score ranks in the table goes to name entry; otherwise play
			// returns to the menu.
			if (canvas.position.finished && highScore(canvas.position.score) > 0) {
				scoreInput = new SpaScoreInput(this, canvas.position.score,
						highScoreNames, highScores, lastName);
				Display.getDisplay(this).setCurrent(scoreInput);
			} else {
				showMenu();
			}
		} else if (disp == scoreInput) {
			if (cmd == scoreInput.okCommand) {
				lastName = scoreInput.getString();
				// The arrays saved here are the same ones handed to SpaScoreInput.
				storage.storeHighScores(highScoreNames, highScores);
				storage.storeRecord(SpaStorage.LAST_NAME, lastName.getBytes());
				scores = new SpaScores(this, highScoreNames, highScores, 2);
				Display.getDisplay(this).setCurrent(scores);
			} else {
				showMenu();
			}
			scoreInput = null;
		} else if (disp == scores) {
			showMenu();
			scores = null;
		} else if (disp == helpText) {
			showMenu();
			helpText = null;
		} else if (disp == aboutText) {
			showMenu();
			aboutText = null;
		}
		// Asks the runtime to reclaim the screens just dropped after each transition.
		System.gc();
	}

	/**
	 * Returns the one-based rank a score would take, or 0 if it doesn't place. With the default
	 * table, 50000 passes 99817, 81432 and 57495 and beats 49565, giving 4. 4899 ties the last
	 * entry and, because the comparison is strict, returns 0. A null name marks a free slot that
	 * any score takes.
	 */
	public int highScore(long score) {
		int i = 0;
		for (; i < highScoreNames.length && highScoreNames[i] != null; i++) {
			if (highScores[i] < score) {
				return i + 1;
			}
		}

		if (i < highScoreNames.length) {
			return i + 1;
		}

		return 0;
	}

	/**
	 * The menu is cached; it is rebuilt only after a transition has set it to null.
	 */
	private void showMenu() {
		if (menu == null) {
			menu = new SpaMenu(this, canvas != null && !canvas.position.finished);
			menu.updateSettings(settings);
		}
		Display.getDisplay(this).setCurrent(menu);
	}

}
