/*
 * Stand-in for DBFlow (com.raizlabs.android:DBFlow, not served): a small working ORM on Android's
 * SQLite with the members the app calls. Tables are made from the @Column/@PrimaryKey fields of
 * @Table classes when first used.
 */
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface Database {
    String name(); int version();
}
