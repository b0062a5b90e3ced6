/*
 * Holds the file name and TechClass for flat-file storage. FlatFileInterpreter reads both to place
 * the YAML file under the plugin's system directory.
 */
package me.LannoRen.tplv35.legacy.storage;

import me.LannoRen.tplv35.TechClass;

public class FlatFile implements SaveMethod {

    private String fileName;
    private TechClass tc;

    public FlatFile(String fileName, TechClass tc) {
        this.fileName = fileName;
        this.tc = tc;
    }

    public String getFileName() {
        return fileName;
    }

    public TechClass getTc() {
        return tc;
    }
}
