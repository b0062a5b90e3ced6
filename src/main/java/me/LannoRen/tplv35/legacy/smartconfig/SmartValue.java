/*
 * Marks a field to be filled by SmartConfig from the config key in path. It is kept at runtime so
 * reflection can read it.
 */
package me.LannoRen.tplv35.legacy.smartconfig;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface SmartValue {

    String path();

    String defaultsTo() default "";

    char colorChar() default ' ';

}
