// Local stand-in written for this project: replaces Firebase Realtime Database's
// @IgnoreExtraProperties. The stand-in's DataSnapshot.getValue ignores unknown keys anyway.
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IgnoreExtraProperties {
}
