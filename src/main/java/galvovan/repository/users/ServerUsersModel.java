package galvovan.repository.users;

import java.util.List;
import java.util.function.IntConsumer;

import se.conciliate.extensions.store.MTModel;
import se.conciliate.extensions.store.MTPermissionGroup;
import se.conciliate.extensions.store.MTPermissions;
import se.conciliate.extensions.store.MTRepository;

/**
 * Performs the operations of the user administration on the contents of a repository.
 */
public class ServerUsersModel
{
	private final MTRepository repository;

	/**
	 * Creates a model for a repository
	 * 
	 * @param repository the repository whose contents are changed
	 */
	public ServerUsersModel(final MTRepository repository)
	{
		this.repository = repository;
	}

	/**
	 * Sets every model of the group to the group's current permissions and saves it. Models of
	 * other groups are left alone
	 * 
	 * @param group the permission group whose models are updated
	 * @param progress receives a negative value while the total is not known, then the percentage
	 *        done after each model
	 */
	public void updateContentPermissions(final MTPermissionGroup group, final IntConsumer progress)
	{
		// The negative value goes out before the models are fetched, as the total is only known
		// after getModels.
		progress.accept(-1);
		final List<MTModel> models = repository.getModels(group);
		final MTPermissions permissions = group.getPermissions();
		for (int i = 0; i < models.size(); i++)
		{
			// Every model gets the same permissions object as the group.
			models.get(i).setPermissions(permissions);
			// A save that throws ends the loop, so earlier models stay saved and later ones keep
			// their old scheme.
			models.get(i).save();
			// Integer percentage after each model: with three models this gives 33, 66, 100, so
			// the last report is always 100.
			progress.accept((i + 1) * 100 / models.size());
		}
		// A group with no models is done at once.
		if (models.isEmpty())
			progress.accept(100);
	}
}
