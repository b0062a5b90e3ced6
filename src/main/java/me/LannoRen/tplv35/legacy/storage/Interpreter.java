/*
 * Row operations that both storage backends implement. Each row is a String array whose positions
 * follow the storage's columns.
 */
package me.LannoRen.tplv35.legacy.storage;

import java.util.ArrayList;

public interface Interpreter {

    public void add(String[] data);

    public ArrayList<String[]> getAll();

    public ArrayList<String[]> getWhere(ArrayList<Equalization> equalizations);

    public void deleteAll();

    public void deleteWhere(ArrayList<Equalization> equalizations);

    public void deleteExact(String[] data);

}
