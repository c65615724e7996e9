/*
 * Stand-in for the Firebase Realtime Database client: what a read hands its value to.
 */
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
