package brasaria.android.callback;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names a channel action that the annotated Channel_Spreads method answers.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@Repeatable(Brasaria_Spreads_Handlers.class)
public @interface Brasaria_Spreads_Handler {
	String value();
}
