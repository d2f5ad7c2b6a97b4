package com.lanlevel.javagames;

/**
 * An ObjectGroup that GingerCanvas also runs on every tick.
 */
public interface AnimatedGroup extends ObjectGroup {
    public void run();
}
