package com.rentatix.CE.enums;

/**
 * Role of the signed-in user, read by name from the user details response. Only drivers are asked
 * to confirm their identity before a test or module start.
 */
public enum UserRole {
    ADMINISTRATOR,
    MANAGER,
    DRIVER
}
