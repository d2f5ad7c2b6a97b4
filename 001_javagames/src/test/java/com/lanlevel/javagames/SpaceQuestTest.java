/*
 * Walks the SpaceQuest screens as a user would, starting each test from a wiped store and a
 * freshly started MIDlet, and stopping any canvas timer afterwards. Menu texts are looked up
 * through getString with MENU_ keys, so the asserts do not depend on the wording. Exiting and
 * restarting in the same JVM, with the stores kept in memory, shows what survives between runs:
 * the sound setting, a left game, the scores and the storage version.
 */
package com.lanlevel.javagames;

import static com.lanlevel.javagames.Phone.*;
import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The screens around the play: menu, texts, scores, name entry, leaving, sound and storage, driven
 * through SpaceQuest as the phone drives it.
 */
public class SpaceQuestTest {
    private SpaceQuest game;

    @Before
    public void start() throws Exception {
        STORES.deleteStores();
        game = Phone.start();
    }

    /**
     * Stops a running canvas timer so it cannot tick into the next test.
     */
    @After
    public void stopTimer() {
        if (current(game) instanceof GingerCanvas) {
            ((GingerCanvas) current(game)).stop();
        }
    }

    private String[] menuItems(String... items) {
        String[] texts = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            texts[i] = game.getString("MENU_" + items[i]);
        }
        return texts;
    }

    /**
     * Soft key -6 takes a canvas back to the menu before Exit is chosen; the new start() then
     * reads back whatever the exit stored.
     */
    private void exitAndRestart() throws Exception {
        if (!(current(game) instanceof SpaMenu)) {
            ((GingerCanvas) current(game)).keyPressed(-6);
        }
        choose(game, game.getString("MENU_EXIT"));
        assertTrue(destroyed);
        game = Phone.start();
    }

    private String text(Form form, int item) {
        return ((StringItem) form.get(item)).getText();
    }

    @Test
    public void startShowsTheMenuAndContinueOnceAGameRuns() throws Exception {
        SpaMenu menu = menu(game);
        assertArrayEquals(menuItems("NEW", "SOUND", "SCORES", "HELP", "ABOUT", "EXIT"), items(menu));
        for (int i = 0; i < menu.size(); i++) {
            assertNotNull(menu.getString(i), menu.getImage(i));
        }
        // After a game has run, -7 goes back to the menu, which now starts with Continue.
        play(game).keyPressed(-7);
        assertArrayEquals(menuItems("CONTINUE", "NEW", "SOUND", "SCORES", "HELP", "ABOUT", "EXIT"), items(menu(game)));
    }

    @Test
    public void aLeftGameContinuesWhereItWas() throws Exception {
        final SpaCanvas canvas = play(game);
        // A known score lets the test see the timer ticking again after Continue.
        canvas.position.score = 777;
        canvas.keyPressed(-6);
        menu(game);
        choose(game, game.getString("MENU_CONTINUE"));
        assertSame(canvas, shown(game, SpaCanvas.class));
        await("the timer to run again", new Condition() {
            public boolean holds() { return canvas.position.score > 777; }
        });
    }

    @Test
    public void aMIDletResumedAfterAPauseKeepsItsGame() throws Exception {
        SpaCanvas canvas = play(game);
        canvas.keyPressed(-6);
        menu(game);
        // Pausing and restarting the MIDlet must keep the game available to Continue.
        MIDletBridge.getMIDletAccess(game).pauseApp();
        MIDletBridge.getMIDletAccess(game).startApp();
        choose(game, game.getString("MENU_CONTINUE"));
        assertSame(canvas, shown(game, SpaCanvas.class));
    }

    @Test
    public void aHiddenGamePausesUntilAKey() throws Exception {
        final SpaCanvas canvas = play(game);
        canvas.start();
        Display display = Display.getDisplay(game);
        // Another screen covering the canvas, as an incoming call would, pauses the game.
        display.setCurrent(new Form("call"));
        shown(game, Form.class);
        display.setCurrent(canvas);
        shown(game, SpaCanvas.class);
        // The first sleep lets the canvas settle; the score must then stay still for 300 ms, until
        // a key is pressed.
        Thread.sleep(150);
        final long score = canvas.position.score;
        Thread.sleep(300);
        assertEquals("paused", score, canvas.position.score);
        canvas.keyPressed(canvas.getKeyCode(GingerCanvas.DOWN));
        await("the key to resume the game", new Condition() {
            public boolean holds() { return canvas.position.score > score; }
        });
    }

    @Test
    public void soundSettingIsKeptAcrossStarts() throws Exception {
        assertTrue(game.getSoundState());
        // Choosing Sound turns it off and renames item 1 to the no-sound text.
        choose(game, game.getString("MENU_SOUND"));
        assertEquals(game.getString("MENU_NO_SOUND"), items(menu(game))[1]);
        assertFalse(game.getSoundState());
        exitAndRestart();
        assertFalse(game.getSoundState());
        assertEquals(game.getString("MENU_NO_SOUND"), items(menu(game))[1]);
        choose(game, game.getString("MENU_NO_SOUND"));
        assertTrue(game.getSoundState());
    }

    @Test
    public void exitStoresTheGameAndTheNextStartContinuesIt() throws Exception {
        SpaCanvas canvas = play(game);
        canvas.position.score = 1234;
        // A rock with x 100 and explosion -6 can be recognised again after the restart.
        canvas.position.rocks.addElement(new int[] {100, 200, 1, -6, 0});
        canvas.keyPressed(-6);
        SpaMenu menu = menu(game);
        menu.commandAction(menu.exitCommand, menu);
        assertTrue(destroyed);
        game = Phone.start();
        assertEquals(game.getString("MENU_CONTINUE"), items(menu(game))[0]);
        choose(game, game.getString("MENU_CONTINUE"));
        canvas = shown(game, SpaCanvas.class);
        canvas.stop();
        // The score keeps 1234 and can only have grown by the few ticks before stop().
        assertTrue(canvas.position.score >= 1234 && canvas.position.score < 2000);
        // A tick before stop() may already have added a new rock, so the stored one is looked up.
        int[] rock = null;
        // Stops at the first rock with x 100; if there is none, elementAt throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; rock == null || rock[SpaPosition.X] != 100; i++) {
            rock = (int[]) canvas.position.rocks.elementAt(i);
        }
        assertEquals(-6, rock[SpaPosition.EXPLOSION]);
    }

    @Test
    public void aChangedStorageVersionWipesTheStore() throws Exception {
        choose(game, game.getString("MENU_SOUND"));
        play(game);
        exitAndRestart();
        // Opening the store with version 2 drops the stored data, so the next start has sound on
        // again and no game to continue.
        new GingerStorage("SPACE_QUEST", (byte) 2);
        game = Phone.start();
        assertTrue(game.getSoundState());
        assertArrayEquals(menuItems("NEW", "SOUND", "SCORES", "HELP", "ABOUT", "EXIT"), items(menu(game)));
    }

    @Test
    public void helpTurnsTagsIntoImages() throws Exception {
        choose(game, game.getString("MENU_HELP"));
        final GingerText help = shown(game, GingerText.class);
        String text = game.getString("HELP_TEXT");
        // With limit -1, split keeps trailing empty parts, so the part count minus one is the
        // number of '<' tags.
        final int tags = text.split("<", -1).length - 1;
        await("the help text", new Condition() {
            // Two leading items, then one image and one following text for each tag, gives 2 *
            // tags + 2.
            public boolean holds() { return help.size() == 2 * tags + 2; }
        });
        // A literal backslash-n in the resource text becomes a real line break.
        assertTrue(text(help, 1).startsWith(text.substring(0, text.indexOf("\\n")) + "\n"));
        for (int i = 2; i < help.size() - 1; i += 2) {
            assertNotNull(((ImageItem) help.get(i)).getImage());
        }
        // Counting the tags before the kosmo tag finds its image item, which must be the kosmo
        // picture cut to a quarter of its width.
        int kosmo = text.substring(0, text.indexOf("<\"kosmo,0,4\">")).split("<", -1).length - 1;
        assertEquals(game.createImage("kosmo").getWidth() / 4, ((ImageItem) help.get(2 * kosmo + 2)).getImage().getWidth());
        // The text after the last tag, with its line breaks made real, is the last item.
        String tail = game.strReplace(text.substring(text.lastIndexOf('>') + 1), "\\n", "\n");
        assertEquals(tail, text(help, help.size() - 1));
        help.commandAction(null, help);
        menu(game);
    }

    @Test
    public void aboutShowsTheDescriptor() throws Exception {
        choose(game, game.getString("MENU_ABOUT"));
        final GingerText about = shown(game, GingerText.class);
        await("the about text", new Condition() {
            public boolean holds() { return about.size() == 2; }
        });
        // This text is built from the properties of the descriptor that Phone loaded.
        assertEquals("SpaceQuest, \nver. 1.0\n\u00a9 2003 Lanlevel\nLanlevel Java games\nGinger engine", text(about, 1));
        about.commandAction(null, about);
        menu(game);
    }

    private String[] scoreLines() throws InterruptedException {
        final SpaScores scores = shown(game, SpaScores.class);
        await("the score lines", new Condition() {
            // One item before the RECORD_COUNT score lines.
            public boolean holds() { return scores.size() == SpaStorage.RECORD_COUNT + 1; }
        });
        String[] lines = new String[SpaStorage.RECORD_COUNT];
        for (int i = 0; i < lines.length; i++) {
            lines[i] = text(scores, i + 1);
        }
        return lines;
    }

    private TextBox gameOver(long score) throws InterruptedException {
        Phone.gameOver(game, score);
        // The default table ends at 4899, so only higher scores lead to name entry.
        return score > 4899 ? shown(game, SpaScoreInput.class) : null;
    }

    @Test
    public void theDefaultTableShowsUntilAScoreIsStored() throws Exception {
        choose(game, game.getString("MENU_SCORES"));
        String[] lines = scoreLines();
        // The default table runs from 99817 at the top down to 4899 at rank ten.
        assertTrue(lines[0], lines[0].startsWith(game.getString("TOPTEN_LBL_0")) && lines[0].endsWith(" 99817\n"));
        assertTrue(lines[9], lines[9].startsWith(game.getString("TOPTEN_LBL_9")) && lines[9].endsWith(" 4899\n"));
        game.commandAction(null, current(game));
        menu(game);
    }

    @Test
    public void aRankingScoreIsNamedRankedAndStored() throws Exception {
        SpaScoreInput input = (SpaScoreInput) gameOver(4990);
        assertEquals("", input.getString());
        input.setString("Ace");
        input.commandAction(input.okCommand, input);
        String[] lines = scoreLines();
        assertTrue(lines[8], lines[8].startsWith(game.getString("TOPTEN_LBL_8")));
        // Four ticks before the crash raise 4990 to 4994, which takes rank ten; rank nine keeps
        // its default label.
        assertTrue(lines[9], lines[9].startsWith("Ace") && lines[9].endsWith(" 4994\n"));
        game.commandAction(null, current(game));
        assertArrayEquals(menuItems("NEW", "SOUND", "SCORES", "HELP", "ABOUT", "EXIT"), items(menu(game)));

        exitAndRestart();
        choose(game, game.getString("MENU_SCORES"));
        assertTrue(scoreLines()[9].startsWith("Ace"));
        game.commandAction(null, current(game));
        // Name entry starts with the last name stored.
        assertEquals("Ace", gameOver(4995).getString());
    }

    @Test
    public void backFromNameEntryStoresNothing() throws Exception {
        SpaScoreInput input = (SpaScoreInput) gameOver(4990);
        input.setString("Nobody");
        // Back leaves without storing the typed name.
        input.commandAction(input.backCommand, input);
        menu(game);
        exitAndRestart();
        choose(game, game.getString("MENU_SCORES"));
        assertEquals(-1, Arrays.toString(scoreLines()).indexOf("Nobody"));
    }

    @Test
    public void aScoreThatDoesNotRankGoesBackToTheMenu() throws Exception {
        assertNull(gameOver(10));
        assertArrayEquals(menuItems("NEW", "SOUND", "SCORES", "HELP", "ABOUT", "EXIT"), items(menu(game)));
    }

    @Test
    public void rankingKeepsOrderPutsEqualScoresAfterAndDropsTheLast() throws Exception {
        String[] names = {"a", "b", null};
        long[] scores = {500, 300, 0};
        // Three slots, the last empty: 'c' at 300 goes after the equal 'b', then 'd' at 400 goes
        // before 'b' and pushes 'c' off the end.
        SpaScoreInput input = new SpaScoreInput(game, 0, names, scores, "");
        input.addRecord("c", 300);
        assertArrayEquals(new String[] {"a", "b", "c"}, names);
        input.addRecord("d", 400);
        assertArrayEquals(new String[] {"a", "d", "b"}, names);
        assertArrayEquals(new long[] {500, 400, 300}, scores);
        assertEquals(0, game.highScore(4899));
        // highScore gives the rank a score would take against the default table: 0 if it does not
        // beat 4899, 10 just above it, 4 for 50000.
        assertEquals(10, game.highScore(4900));
        assertEquals(4, game.highScore(50000));
    }

    @Test
    public void anEmptyTableSaysSo() throws Exception {
        // Ten empty slots give a single no-results line after the first item.
        final SpaScores scores = new SpaScores(game, new String[10], new long[10], SpaScores.KEY_BACK);
        await("the empty table", new Condition() {
            public boolean holds() { return scores.size() == 2; }
        });
        assertEquals(game.getString("NO_RESULTS"), text(scores, 1));
    }
}
