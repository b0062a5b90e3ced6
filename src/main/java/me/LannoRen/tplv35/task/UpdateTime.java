/*
 * The three rates at which TaskManager raises UpdateEvent.
 */
package me.LannoRen.tplv35.task;

public enum UpdateTime {
    TICK, SEC, QUARTER_HOUR
}
