package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Part of the small ActiveAndroid replacement: the table a Model class is stored in.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
    /**
     * ActiveAndroid's Table also has id(), the key column's name; in this stub the key column is
     * always Id.
     */
    String name();
}
