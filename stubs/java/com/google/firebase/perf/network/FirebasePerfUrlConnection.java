/*
 * Stand-in for Firebase Performance Monitoring's FirebasePerfUrlConnection. Nothing is traced
 * here: instrument hands the connection back unchanged.
 */
package com.google.firebase.perf.network;

public class FirebasePerfUrlConnection {

    public static Object instrument(Object connection) {
        return connection;
    }
}
