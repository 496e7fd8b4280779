package galvovan.language;

import java.util.ResourceBundle;

/**
 * Hands out the program's texts in the language of the default locale.
 */
public final class Babel
{
	private static final Babel INSTANCE = new Babel();
	/**
	 * The bundle is looked up once, when the class loads; if none is found, getBundle throws and
	 * the class cannot initialise.
	 */
	private final ResourceBundle languageBundle = ResourceBundle.getBundle("galvovan.language.Language");

	/**
	 * Returns the one instance
	 * 
	 * @return the shared instance
	 */
	public static Babel getInstance()
	{
		return INSTANCE;
	}

	/**
	 * Returns the program's texts for the default locale
	 * 
	 * @return the language bundle
	 */
	public ResourceBundle getLanguageBundle()
	{
		return languageBundle;
	}
}
