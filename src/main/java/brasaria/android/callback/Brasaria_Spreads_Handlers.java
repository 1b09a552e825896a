/*
 * Container that lets Brasaria_Spreads_Handler be repeated on one method; Java wraps repeated
 * annotations in it, and it too is kept at runtime.
 */
package brasaria.android.callback;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Brasaria_Spreads_Handlers {
	Brasaria_Spreads_Handler[] value();
}
