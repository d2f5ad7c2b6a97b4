/*
 * Implicit list used as a game's main menu, with labels read through getString from MENU_
 * properties and an icon for each item. Subclasses add entries in the middle with insert and
 * handle selections in commandAction.
 */
package com.lanlevel.javagames;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public abstract class Menu extends List implements CommandListener{
    public String CONTINUE;
    public String NEW ;
    public String SOUND;
    public String NO_SOUND;
    public String ABOUT;
    public String HELP;
    public String EXIT;

    /**
     * Index where insert places the next item: just after NEW, whether or not CONTINUE heads the
     * list.
     */
    protected int insertPos=1;
    protected Command okCommand=new Command("OK",Command.OK,1);
    protected Command exitCommand=new Command("Exit",Command.EXIT, 1);
    protected GingerMIDlet midlet;

    public Menu(GingerMIDlet m,String title,boolean showCont) {
        super(title,Choice.IMPLICIT);

        CONTINUE=m.getString("MENU_CONTINUE");
        NEW=m.getString("MENU_NEW");
        SOUND=m.getString("MENU_SOUND");
        NO_SOUND=m.getString("MENU_NO_SOUND");
        ABOUT=m.getString("MENU_ABOUT");
        HELP=m.getString("MENU_HELP");
        EXIT=m.getString("MENU_EXIT");

        midlet=m;

        init(showCont);

        if (m.getSeries()==GingerMIDlet.SERIES_60)
            addCommand(okCommand);

        addCommand(exitCommand);
        setCommandListener(this);
    }

    public int insert(String txt,Image im) {
        super.insert(insertPos,txt,im);
        // Returns the index it used and then advances it, so successive inserts keep their order:
        // with CONTINUE shown, the first insert goes to 2 and the next to 3.
        return insertPos++; 
    }

    public abstract void commandAction(Command comm,Displayable d);

    protected void init(boolean showCont) {
        if (showCont) {
            append(CONTINUE,midlet.createImage("mi_cont"));
            // Moves the insertion point past CONTINUE, so inserted items still follow NEW.
            insertPos++;
        }
  
        append(NEW,midlet.createImage("mi_start"));
        append(HELP,midlet.createImage("mi_help"));
        append(ABOUT,midlet.createImage("mi_bullet"));
        append(EXIT,midlet.createImage("mi_exit"));
    }
}
