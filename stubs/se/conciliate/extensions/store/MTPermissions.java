// Stand-in for the host program's permission scheme: an in-memory value, not the host's class.
package se.conciliate.extensions.store;

/**
 * A permission scheme: what members of a group and everyone else may do with a model.
 * 
 * @param members what members of the group may do: "edit", "read" or "none"
 * @param others what everyone else may do: "edit", "read" or "none"
 */
public record MTPermissions(String members, String others)
{
	/**
	 * Returns the scheme where members edit and everyone else reads
	 * 
	 * @return the group writeable scheme
	 */
	public static MTPermissions getGroupWrite()
	{
		return new MTPermissions("edit", "read");
	}

	/**
	 * Returns the scheme where members edit and everyone else has no access
	 * 
	 * @return the private to group scheme
	 */
	public static MTPermissions getGroupPrivate()
	{
		return new MTPermissions("edit", "none");
	}

	/**
	 * Returns the scheme where everyone edits
	 * 
	 * @return the scheme without access control
	 */
	public static MTPermissions getNoAccessControl()
	{
		return new MTPermissions("edit", "edit");
	}

	/**
	 * Compares two schemes by value
	 * 
	 * @param a a scheme or {@code null}
	 * @param b a scheme or {@code null}
	 * @return {@code true} if both are {@code null} or grant the same
	 */
	public static boolean equals(final MTPermissions a, final MTPermissions b)
	{
		return a == null ? b == null : a.equals(b);
	}
}
