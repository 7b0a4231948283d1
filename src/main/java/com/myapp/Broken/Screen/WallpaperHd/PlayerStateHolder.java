/*
 * Holds only the State enum, which names three player states: stopped, playing and paused.
 */
package com.myapp.Broken.Screen.WallpaperHd;

public final class PlayerStateHolder {
    private PlayerStateHolder() {
    }

    public enum State {
        Stopped, Playing, Paused
    }
}
