/*
 * A field annotation kept at run time that holds an array of strings, readable by reflection.
 */
package c.a.x.c0;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The server version keys that have an HCI model's field. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface c_2 {
    String[] value();
}
