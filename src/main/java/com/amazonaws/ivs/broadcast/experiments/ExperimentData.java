/*
 * Holds one experiment's id, assignment, version and type as final fields, all set once by the
 * constructor.
 */
package com.amazonaws.ivs.broadcast.experiments;

public class ExperimentData {
    final String id;
    final String assignment;
    final int version;
    final String type;

    public ExperimentData(String id, String assignment, int version, String type){
        this.id = id;
        this.assignment = assignment;
        this.version = version;
        this.type = type;
    }
}
