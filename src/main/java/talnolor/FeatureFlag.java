/*
 * Annotation for classes that carries one boolean, true by default and readable through reflection
 * at run time.
 */
package talnolor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target( { ElementType.TYPE} )
@Retention( RetentionPolicy.RUNTIME )
public @interface FeatureFlag {
     boolean value() default true;
}
