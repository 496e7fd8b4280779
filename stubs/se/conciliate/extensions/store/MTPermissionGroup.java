// Stand-in for the host program's permission group: kept in memory by the MTRepository stand-in.
package se.conciliate.extensions.store;

/**
 * A permission group of a repository with the scheme used for its models.
 */
public class MTPermissionGroup extends MTStoredItem
{
	/**
	 * Creates a group of a repository
	 * 
	 * @param repository the repository that stores the group
	 * @param title the group's title
	 * @param permissions the group's scheme
	 */
	MTPermissionGroup(final MTRepository repository, final String title, final MTPermissions permissions)
	{
		super(repository, title, permissions);
	}

	@Override
	public String toString()
	{
		return "group " + getTitle();
	}
}
