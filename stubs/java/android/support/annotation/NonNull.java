// Stand-in for android.support.annotation.NonNull (Android Support Library annotations):
// marks a parameter that must not be null. Only a marker, as in the library.
package android.support.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Parameters only here; the library's annotation also marks methods and fields.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.PARAMETER)
public @interface NonNull {
}
