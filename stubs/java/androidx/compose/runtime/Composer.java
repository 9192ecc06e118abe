/*
 * Stand-in for Jetpack Compose's Composer (compose can't be had here): it keeps the keys of the
 * open groups; startReplaceableGroup(key) starts a group and endReplaceableGroup() ends the latest
 * one.
 */
package androidx.compose.runtime;

import java.util.ArrayDeque;

public class Composer {
    private final ArrayDeque<Integer> groups = new ArrayDeque<>();

    public void startReplaceableGroup(int key) {
        groups.push(key);
    }

    public void endReplaceableGroup() {
        if (groups.isEmpty()) {
            throw new IllegalStateException("no group to end");
        }
        groups.pop();
    }
}
