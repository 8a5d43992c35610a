// Stand-in for the Icepick library (not served here): only the members this app calls.
package icepick;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a field saved and restored by the committed {@code <class>$$Icepick} injector. */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.CLASS)
public @interface State {
}
