package me.LannoRen.tplv35.storage.processors;

import me.LannoRen.tplv35.mysql.MySQLConnectionManager;

/**
 * init must be called before update; update binds the values to the query's ? in order;
 * onComplete reports finished work.
 */
public interface MySQLProcessor {

    void init(MySQLConnectionManager mySQLConnectionManager, Runnable onComplete);

    void update(String query, String... values);

}
