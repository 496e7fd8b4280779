// Stand-in for a model of the host program: a title, a group and a scheme, kept in memory.
package se.conciliate.extensions.store;

/**
 * A model of a repository that belongs to a permission group.
 */
public class MTModel extends MTStoredItem
{
	private final MTPermissionGroup group;

	/**
	 * Creates a model of a repository
	 * 
	 * @param repository the repository that stores the model
	 * @param title the model's title
	 * @param group the group the model belongs to
	 * @param permissions the model's scheme
	 */
	MTModel(final MTRepository repository, final String title, final MTPermissionGroup group, final MTPermissions permissions)
	{
		super(repository, title, permissions);
		this.group = group;
	}

	/**
	 * Returns the group the model belongs to
	 * 
	 * @return the group
	 */
	public MTPermissionGroup getGroup()
	{
		return group;
	}

	@Override
	public String toString()
	{
		return "model " + getTitle();
	}
}
