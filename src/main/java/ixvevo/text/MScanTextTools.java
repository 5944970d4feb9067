/*
 * Static string helpers that strip or replace whitespace, remove HTML tags, and wrap text in an
 * <html> string with bold, italic and colors. Each helper builds its result piece by piece in a
 * new buffer.
 */
package ixvevo.text;

import java.awt.Color;

import ixvevo.ui.MScanGuiTools;

public final class MScanTextTools
{
	private MScanTextTools() {}
	
	public static String removeWhiteSpaces(String str)
	{
		char c = 0;
		int i = 0;
		
		StringBuffer result = new StringBuffer("");

		for (i = 0; i < str.length(); i++) 
		{
			c = str.charAt(i);

			if (Character.isWhitespace(c) == false)
				result.append(c);	     
		}
		
		return result.toString();
	}

	/**
	 * Each whitespace character is replaced one for one, so "a  b" with "_" gives "a__b"; a null
	 * sep drops whitespace, as the one-argument version does.
	 */
	public static String removeWhiteSpaces(String str, String sep)
	{
		char c = 0;
		int i = 0;
		
		StringBuffer result = new StringBuffer("");

		for (i = 0; i < str.length(); i++) 
		{
			c = str.charAt(i);

			if (Character.isWhitespace(c) == true)
			{
				if(sep != null)
					result.append(sep);
			}
			else
				result.append(c);	     
		}
		
		return result.toString();
	}
	
	public static String removeHTML(String rawString)
	{
		return removeHTML(rawString, false);
	}
	
	/**
	 * After "&nbsp;" becomes a space, everything from '<' to the next '>' is dropped, so "<b>x</b>
	 * y" gives "x y"; a '<' with no closing '>' drops the rest of the string.
	 */
	public static String removeHTML(String rawString, boolean allowtranslation)
	{
		StringBuffer result = new StringBuffer("");
		char c;
		int mode = 0;
		
		rawString = rawString.replace("&nbsp;", " ");
		
		for (int i = 0; i < rawString.length(); i++)
		{
			c = rawString.charAt(i);
			if (c == '<') {
				mode = 1;
				continue;
			} else if (c == '>') {
				mode = 0; 
				continue;
			} else if (mode == 1) {
				continue;
			}
			
			result.append(c);
		}
		
		return result.toString();
	}
	
	/**
	 * With both colors, the output starts with one tag holding both attributes, <font color="…"
	 * bgcolor="…">; the quote that closes the first attribute is added only when the second
	 * attribute follows.
	 */
	public static String formatHTML(String str, boolean bold, boolean italic, Color fontColor, Color bgColor)
	{
		StringBuffer sb = new StringBuffer("<html>");
		
		if(fontColor != null)
			sb.append("<font color=\"").append(MScanGuiTools.colorToHex(fontColor));
		
		if(bgColor != null)
		{
			if(fontColor == null)
				sb.append("<font");
			else
				sb.append("\"");
				
			sb.append(" bgcolor=\"").append(MScanGuiTools.colorToHex(bgColor));
		}
		
		if(fontColor != null || bgColor != null)
			sb.append("\">");
		
		if(bold)
			sb.append("<b>");
		
		if(italic)
			sb.append("<i>");
		
		sb.append(str);
		
		if(bold)
			sb.append("</b>");
		
		if(italic)
			sb.append("</i>");
		
		sb.append("</html>");
		
		return sb.toString();
	}
	
	public static String formatHTML(String str, boolean bold, boolean italic, Color fontColor)
	{
		return formatHTML(str, bold, italic, fontColor, null);
	}
	
	public static String formatHTML(String str, boolean bold, boolean italic)
	{
		return formatHTML(str, bold, italic, null, null);
	}
}
