// Stand-in for the host program's icon class: loads the named image from the classpath.
package se.conciliate.mt.ui.laf;

import javax.swing.ImageIcon;

/**
 * An icon whose image is named "icon:" followed by its path on the classpath.
 */
public class HiDpiIcon extends ImageIcon
{
	/**
	 * Loads an icon
	 * 
	 * @param name "icon:" followed by the image's path on the classpath
	 */
	public HiDpiIcon(final String name)
	{
		super(HiDpiIcon.class.getResource("/" + name.substring("icon:".length())));
	}
}
