package com.rentatix.CE.components.ModuleDetails.model;

/**
 * Gson model of one entry of an event's "users" list. The app reads none of its fields, so any
 * JSON object parses into it. Not the Room entity of the same name in helper.database.entity.
 */
public class User {
}
