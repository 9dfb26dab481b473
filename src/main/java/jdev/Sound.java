package jdev;

/** Sound settings; the game has no sounds to play, only the switch that a save keeps. */
final class Sound {
    static boolean enabled = true;
}
