// Stand-in for the host program's repository: holds groups and models in memory and prints each save.
package se.conciliate.extensions.store;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * A repository of models, each in a permission group.
 */
public class MTRepository
{
	private final List<MTModel> models = new ArrayList<>();
	private final Map<Object, MTPermissions> stored = new HashMap<>();

	/**
	 * Creates a permission group in the repository
	 * 
	 * @param title the group's title
	 * @param permissions the group's scheme
	 * @return the new group
	 */
	public MTPermissionGroup createGroup(final String title, final MTPermissions permissions)
	{
		return new MTPermissionGroup(this, title, permissions);
	}

	/**
	 * Creates a model in a group of the repository
	 * 
	 * @param title the model's title
	 * @param group the group the model belongs to
	 * @param permissions the model's scheme
	 * @return the new model
	 */
	public MTModel createModel(final String title, final MTPermissionGroup group, final MTPermissions permissions)
	{
		final MTModel model = new MTModel(this, title, group, permissions);
		models.add(model);
		return model;
	}

	/**
	 * Returns the models of a group
	 * 
	 * @param group the permission group
	 * @return the group's models in the order they were created
	 */
	public List<MTModel> getModels(final MTPermissionGroup group)
	{
		return models.stream().filter(model -> model.getGroup() == group).collect(Collectors.toList());
	}

	/**
	 * Returns the scheme last saved for a group or model
	 * 
	 * @param item a group or model of the repository
	 * @return the saved scheme, or {@code null} if it was never saved
	 */
	public MTPermissions getStored(final Object item)
	{
		return stored.get(item);
	}

	/**
	 * Saves the scheme of a group or model and prints what was saved
	 * 
	 * @param item the group or model
	 * @param permissions its scheme
	 */
	protected void store(final Object item, final MTPermissions permissions)
	{
		stored.put(item, permissions);
		System.out.println("Saved " + item + ": " + permissions);
	}
}
