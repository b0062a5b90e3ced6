/*
 * Result a command returns; COMPLETED is its only value.
 */
package me.LannoRen.tplv35.command;

public enum Outcome {
    COMPLETED
}
