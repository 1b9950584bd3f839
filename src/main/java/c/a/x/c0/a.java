/*
 * A field annotation kept at run time that holds one string, readable by reflection while the app
 * runs.
 */
package c.a.x.c0;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The default value of an HCI model's field, as its wire text. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface a {
    String value();
}
