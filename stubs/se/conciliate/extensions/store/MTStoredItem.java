// Stand-in: what a group and a model of the in-memory MTRepository stand-in share.
package se.conciliate.extensions.store;

/**
 * A titled item of a repository with a permission scheme that is set and saved apart.
 */
abstract class MTStoredItem
{
	private final MTRepository repository;
	private final String title;
	private MTPermissions permissions;

	/**
	 * Creates an item of a repository
	 * 
	 * @param repository the repository that stores the item
	 * @param title the item's title
	 * @param permissions the item's scheme
	 */
	MTStoredItem(final MTRepository repository, final String title, final MTPermissions permissions)
	{
		this.repository = repository;
		this.title = title;
		this.permissions = permissions;
	}

	/**
	 * Returns the item's title
	 * 
	 * @return the title
	 */
	public String getTitle()
	{
		return title;
	}

	/**
	 * Returns the item's current scheme
	 * 
	 * @return the scheme, saved or not
	 */
	public MTPermissions getPermissions()
	{
		return permissions;
	}

	/**
	 * Sets the item's scheme without saving it
	 * 
	 * @param permissions the new scheme
	 */
	public void setPermissions(final MTPermissions permissions)
	{
		this.permissions = permissions;
	}

	/**
	 * Stores the item's scheme in its repository
	 */
	public void save()
	{
		repository.store(this, permissions);
	}
}
