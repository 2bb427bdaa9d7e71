/*
 * Stand-in for the Parse Android SDK 1.x (com.parse): names the Parse class of a ParseObject
 * subclass; see Parse.java.
 */
package com.parse;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ParseClassName {
	String value();
}
