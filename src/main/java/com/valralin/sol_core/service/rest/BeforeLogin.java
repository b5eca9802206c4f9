/*
 * Runtime-visible marker annotation with no members, inherited by subclasses of annotated classes.
 */
package com.valralin.sol_core.service.rest;

import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
public @interface BeforeLogin {
}
