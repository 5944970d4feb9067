package ixvevo.plots.io;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Icons of the plot menus, read from the images folder beside this class.
 */
public final class ImageTools
{
	private ImageTools()
	{
	}

	/**
	 * The icon of the given name (images/NAME.png or .gif), or null when it is not shipped, which
	 * leaves a menu item without icon.
	 */
	public static ImageIcon getImageIcon(String name)
	{
		URL url = ImageTools.class.getResource("images/" + name + ".png");

		if (url == null)
			url = ImageTools.class.getResource("images/" + name + ".gif");
		return (url != null) ? new ImageIcon(url) : null;
	}
}
