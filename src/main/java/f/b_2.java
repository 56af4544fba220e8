package f;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** A marker the entry manager's members carry; it has no effect. */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface b_2 {
}
