/*
 * Enumerates alias types, each tied to the fixed numeric id returned by getId.
 */
package com.rentatix.CE.components.login.model;

public enum AliasTypeId {
    ZONAR(1),
    ISAAC(3);

    private final int id;

    private AliasTypeId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
