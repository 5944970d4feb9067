package ixvevo.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a configuration field that MScanConfiguration.setDefaultParameters fills from the
 * parameter named name (under the ConfigRoot section). def is the value used when the parameter
 * is missing or out of the [min, max] range; empty strings mean no default and no bound.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ConfigParam
{
	String name();

	String def() default "";

	String min() default "";

	String max() default "";
}
