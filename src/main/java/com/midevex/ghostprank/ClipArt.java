/*
 * Keeps one static selection, which disableAll clears by setting it to null.
 */
package com.midevex.ghostprank;

public class ClipArt {

    // The clip art item selected on the editing screen; nothing creates one yet
    public static ClipArt current;

    public static void disableAll() {
        current = null;
    }
}
