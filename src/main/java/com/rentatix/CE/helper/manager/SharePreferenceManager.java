/*
 * An empty class that declares no fields, methods or constructors.
 */
package com.rentatix.CE.helper.manager;

public class SharePreferenceManager {
}
