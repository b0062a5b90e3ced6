/*
 * Lets a subclass store objects as string rows without knowing the backend. The subclass turns
 * objects into rows and back through Storable, and the constructor picks the interpreter that
 * matches the given SaveMethod. Each protected method converts objects to rows, or rows to
 * objects, around a single interpreter call.
 */
package me.LannoRen.tplv35.legacy.storage;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class OldStorage<OBJ> implements Storable<OBJ> {

    private Interpreter interpreter;

    /**
     * Picks the interpreter matching the given SaveMethod.
     * @param saveMethod a object representing the SaveMethod. This can be a FlatFile or MySQL
     */
    public OldStorage(SaveMethod saveMethod) {

        if(saveMethod instanceof MySQL) {
            // columns() runs inside this constructor, before the subclass's fields are set, so it
            // must not rely on them. A SaveMethod that is neither MySQL nor FlatFile leaves
            // interpreter null, and every later call then throws NullPointerException.
            this.interpreter = new MySQLInterpreter((MySQL) saveMethod, columns());
        }

        if(saveMethod instanceof FlatFile) {
            this.interpreter = new FlatFileInterpreter((FlatFile) saveMethod, columns());
        }
    }

    private ArrayList<OBJ> deserializeList(ArrayList<String[]> input) {
        ArrayList<OBJ> output = new ArrayList<>();

        for(String[] flatSet : input) {
            output.add(deserialize(flatSet));
        }

        return output;
    }

    protected ArrayList<OBJ> getAllDataSets() {
        return deserializeList(interpreter.getAll());
    }

    protected ArrayList<OBJ> getWhere(Equalization... equalizations) {
        return deserializeList(interpreter.getWhere(new ArrayList<>(Arrays.asList(equalizations))));
    }

    protected void addDataSet(OBJ data) {
        interpreter.add(serialize(data));
    }

    protected void deleteAllDataSets() {
        interpreter.deleteAll();
    }

    protected void deleteExactDataSet(OBJ data) {
        interpreter.deleteExact(serialize(data));
    }

    protected void deleteWhere(Equalization... equalizations) {
        interpreter.deleteWhere(new ArrayList<>(Arrays.asList(equalizations)));
    }

}
