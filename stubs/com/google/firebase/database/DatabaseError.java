/*
 * Stand-in for com.google.firebase.database.DatabaseError (Firebase Realtime Database; the real
 * client syncs with Google's servers, and firebase-database is not served to this build). Reads of
 * the in-memory tree cannot be refused, so no error is ever made; the type is here for
 * ValueEventListener.onCancelled.
 */
package com.google.firebase.database;

public class DatabaseError {

    private DatabaseError() {
    }
}
