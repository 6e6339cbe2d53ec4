/*
 * Scope annotation: Dagger keeps one instance per scoped component for bindings marked with it.
 */
package com.rentatix.CE.dagger.scope;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface ApplicationScope {
}
