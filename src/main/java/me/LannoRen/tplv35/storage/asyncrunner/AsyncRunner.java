/*
 * Single-method hook that hands a Runnable to whatever executes it.
 */
package me.LannoRen.tplv35.storage.asyncrunner;

public interface AsyncRunner {

    void run(Runnable runnable);

}
