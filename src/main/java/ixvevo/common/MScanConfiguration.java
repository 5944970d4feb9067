package ixvevo.common;

import java.io.Serializable;
import java.lang.reflect.Field;

import ixvevo.io.MScanXMLConfigFileReader;

/**
 * Base of the configuration objects that are filled from an XML settings file (read into
 * MScanParameters by MScanXMLConfigFileReader).
 * Fields annotated with ConfigParam are set by setDefaultParameters from the parameter
 * "root.name", where root is the ConfigRoot name of the runtime class (no prefix without one).
 */
public abstract class MScanConfiguration implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Sets this configuration from the parameters.
	 */
	public abstract void setParameters(MScanParameters parameters);

	/**
	 * Puts this configuration's own settings into the parameters.
	 */
	public abstract void getParameters(MScanParameters parameters);

	/**
	 * Checks the parameters supplied by the user before they are set.
	 */
	public abstract void checkParameters(MScanParameters parameters);

	/**
	 * Reads the XML settings file, checks and sets its parameters.
	 * @return the parameters read
	 * @throws MScanException when the file cannot be read or parsed
	 */
	public MScanParameters loadConfig(String file) throws MScanException
	{
		MScanXMLConfigFileReader reader = new MScanXMLConfigFileReader(file);
		MScanParameters parameters = null;

		reader.parse();
		parameters = reader.getParameters();
		checkParameters(parameters);
		setParameters(parameters);

		return parameters;
	}

	/**
	 * Sets every ConfigParam field (of this class and its superclasses) from the parameters.
	 * A missing or unreadable value, or one outside [min, max], is replaced by the field's def; a
	 * field without def keeps its value then. Supported types: boolean, int, long, double, String,
	 * int[] and double[] (comma separated lists).
	 */
	public void setDefaultParameters(MScanParameters parameters)
	{
		ConfigRoot root = getClass().getAnnotation(ConfigRoot.class);
		String prefix = (root != null && root.name().length() > 0 ? root.name() + "." : "");

		for (Class<?> c = getClass(); c != null && c != Object.class; c = c.getSuperclass())
		{
			for (Field field : c.getDeclaredFields())
			{
				ConfigParam param = field.getAnnotation(ConfigParam.class);

				if (param == null)
					continue;

				String key = prefix + param.name();
				Object value = null;

				if (parameters.getValue(key) != null)
					value = parseValue(field.getType(), parameters.getValue(key), param);
				if (value == null && param.def().length() > 0)
					value = parseValue(field.getType(), param.def(), null);

				if (value != null)
				{
					try
					{
						field.setAccessible(true);
						field.set(this, value);
					}
					catch (IllegalAccessException e)
					{
						throw new IllegalStateException("Cannot set parameter " + key, e);
					}
				}
			}
		}
	}

	/**
	 * @return the value of the given type, or null when it cannot be read or is out of the range
	 *         of param (no range check when param is null)
	 */
	private static Object parseValue(Class<?> type, String text, ConfigParam param)
	{
		MScanParameters single = new MScanParameters();
		Object value = null;

		single.setValue("v", text);
		try
		{
			if (type == boolean.class || type == Boolean.class)
			{
				// an unknown text gives null, whatever the default
				if (single.getBooleanValue("v", true) == single.getBooleanValue("v", false))
					value = single.getBooleanValue("v", false);
			}
			else if (type == int.class || type == Integer.class)
				value = Integer.valueOf(text.trim());
			else if (type == long.class || type == Long.class)
				value = Long.valueOf(text.trim());
			else if (type == double.class || type == Double.class)
				value = MScanParameters.parseDouble(text);
			else if (type == String.class)
				value = text.trim();
			else if (type == int[].class)
				value = single.getIntArray("v");
			else if (type == double[].class)
				value = single.getDoubleArray("v");
		}
		catch (NumberFormatException e)
		{
			return null;
		}

		if (param != null && value instanceof Number)
		{
			double d = ((Number) value).doubleValue();

			if ((param.min().length() > 0 && d < MScanParameters.parseDouble(param.min())) ||
				(param.max().length() > 0 && d > MScanParameters.parseDouble(param.max())))
				return null;
		}

		return value;
	}

	/**
	 * The base holds no settings: configurations of the same class are equal here, subclasses
	 * compare their own fields.
	 */
	@Override
	public boolean equals(Object o)
	{
		return o != null && o.getClass() == getClass();
	}

	@Override
	public int hashCode()
	{
		return 1;
	}
}
