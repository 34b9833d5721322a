package com.cytavel.startup.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a module's start step: its name, its group, and whether the main thread waits for it. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface StartUp {
    String name();

    String group() default "";

    boolean mainThreadWait() default false;
}
