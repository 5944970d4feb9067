package ixvevo.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the section of the settings file a configuration class reads: its ConfigParam keys are
 * prefixed with this name and a dot. It is read from the runtime class only, so a subclass
 * carries its own.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ConfigRoot
{
	String name();
}
