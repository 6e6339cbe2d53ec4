/*
 * Mutable holder for a single sign-on login's carrier alias, user alias and alias type id, all set
 * by the constructor and changeable through setters.
 */
package com.rentatix.CE.components.login.model;

public class SsoUserDetails {

    private String carrierAlias;
    private String userAlias;
    /**
     * A raw int rather than AliasTypeId, so any number is accepted; AliasTypeId.getId() yields
     * values of this kind (1 or 3).
     */
    private int aliasTypeId;

    public SsoUserDetails(String carrierAlias, String userAlias, int aliasTypeId) {
        this.carrierAlias = carrierAlias;
        this.userAlias = userAlias;
        this.aliasTypeId = aliasTypeId;
    }

    public String getCarrierAlias() {
        return carrierAlias;
    }

    public void setCarrierAlias(String carrierAlias) {
        this.carrierAlias = carrierAlias;
    }

    public String getUserAlias() {
        return userAlias;
    }

    public void setUserAlias(String userAlias) {
        this.userAlias = userAlias;
    }

    public int getAliasTypeId() {
        return aliasTypeId;
    }

    public void setAliasTypeId(int aliasTypeId) {
        this.aliasTypeId = aliasTypeId;
    }
}
