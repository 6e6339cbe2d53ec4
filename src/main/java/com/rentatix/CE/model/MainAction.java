package com.rentatix.CE.model;

/**
 * Gson model of a home module's main action, read from the module's "mainActions" list. It has the
 * keys of an Action; its linkType is what the action opens, e.g. "moduleStart", "takeTest",
 * "retakeTest", "review", "event" or "none", and params a query string such as
 * "testType=3&courseId=77", passed on as it is.
 */
public class MainAction extends Action {
}
