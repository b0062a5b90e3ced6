/*
 * Single-method interface that receives one output value of type O.
 */
package me.LannoRen.tplv35;

public interface Callback<O> {
    void run(O output);
}
