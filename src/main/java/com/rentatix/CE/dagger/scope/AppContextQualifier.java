/*
 * Runtime-retained Dagger qualifier, with an optional string value, for telling same-typed
 * bindings apart.
 */
package com.rentatix.CE.dagger.scope;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface AppContextQualifier {
    String value() default "";
}
