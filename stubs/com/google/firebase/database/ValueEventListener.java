/*
 * Stand-in for com.google.firebase.database.ValueEventListener (Firebase Realtime Database; the
 * real client syncs with Google's servers, and firebase-database is not served to this build).
 */
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
