package galvovan.repository.users;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import galvovan.language.Babel;
import se.conciliate.extensions.store.MTModel;
import se.conciliate.extensions.store.MTPermissionGroup;
import se.conciliate.extensions.store.MTPermissions;
import se.conciliate.extensions.store.MTRepository;

/**
 * Runs each job of PermissionGroupPanel on an in-memory repository, answering the confirm dialog
 * as a user would.
 */
class PermissionGroupPanelTest
{
	private boolean failSaves = false;
	// Fails each save while failSaves is set, as a repository that cannot be written would.
	private final MTRepository repository = new MTRepository()
	{
		// Both groups and models save through store, so this override fails every save.
		@Override
		protected void store(final Object item, final MTPermissions permissions)
		{
			if (failSaves)
				throw new IllegalStateException("repository not writeable");
			super.store(item, permissions);
		}
	};
	/**
	 * JUnit makes a new instance for each test, so each test starts with a fresh repository and
	 * panel.
	 */
	private final MTPermissionGroup group = repository.createGroup("Design", MTPermissions.getGroupPrivate());
	private final MTModel map = repository.createModel("Map", group, MTPermissions.getGroupWrite());
	private final MTModel chart = repository.createModel("Chart", group, MTPermissions.getGroupPrivate());
	/**
	 * This model belongs to another group, so its scheme must stay unchanged and unsaved.
	 */
	private final MTModel pipeline = repository.createModel("Pipeline", repository.createGroup("Sales", MTPermissions.getGroupWrite()), MTPermissions.getGroupWrite());
	private final Action remove = new AbstractAction("Remove")
	{
		@Override
		public void actionPerformed(final ActionEvent e)
		{
		}
	};
	private final PermissionGroupPanel panel = new PermissionGroupPanel(new ServerUsersModel(repository), repository, group, remove);

	/**
	 * Shows the group's title in bold, its stored scheme and the remove action, if any
	 */
	@Test
	void showsGroup()
	{
		// The title is expected to be the first label of the panel.
		assertTrue(find(panel, JLabel.class).get(0).getText().contains("<b>Design</b>"));
		assertTrue(radio("PermGroupPanel.groupPrivate").isSelected());
		assertTrue(find(panel, JButton.class).stream().anyMatch(button -> button.getAction() == remove && button.isVisible()));
		final PermissionGroupPanel withoutRemove = new PermissionGroupPanel(new ServerUsersModel(repository), repository, group, null);
		// Without a remove action, only one button stays visible.
		assertEquals(1, find(withoutRemove, JButton.class).stream().filter(Component::isVisible).count());
	}

	/**
	 * Saves a confirmed scheme for the group and each of its models, and only those
	 */
	@Test
	void changesSchemeWhenConfirmed() throws Exception
	{
		answer(radio("PermGroupPanel.noAccessControl"), JOptionPane.OK_OPTION);
		awaitUpdateEnd();
		assertEquals(MTPermissions.getNoAccessControl(), repository.getStored(group));
		for (MTModel model : List.of(map, chart))
		{
			assertEquals(MTPermissions.getNoAccessControl(), model.getPermissions());
			assertEquals(MTPermissions.getNoAccessControl(), repository.getStored(model));
		}
		assertEquals(MTPermissions.getGroupWrite(), pipeline.getPermissions());
		// Null means the model was never saved.
		assertNull(repository.getStored(pipeline));
	}

	/**
	 * Selects the stored scheme again when the change is cancelled, without asking twice
	 */
	@Test
	void keepsSchemeWhenCancelled() throws Exception
	{
		answer(radio("PermGroupPanel.groupWrite"), JOptionPane.CANCEL_OPTION);
		// Read on the event thread, where the selection is reset; no open pane means the user was
		// not asked again.
		assertTrue(onEventThread(() -> radio("PermGroupPanel.groupPrivate").isSelected() && optionPane() == null));
		assertNull(repository.getStored(group));
		assertNull(repository.getStored(map));
		assertNull(repository.getStored(chart));
	}

	/**
	 * Applies the group's scheme to its models without saving the group
	 */
	@Test
	void appliesGroupSchemeToModels() throws Exception
	{
		// The first button of the panel is expected to be the one that applies the group's scheme.
		answer(find(panel, JButton.class).get(0), JOptionPane.OK_OPTION);
		awaitUpdateEnd();
		assertEquals(MTPermissions.getGroupPrivate(), repository.getStored(map));
		assertEquals(MTPermissions.getGroupPrivate(), repository.getStored(chart));
		assertNull(repository.getStored(group));
	}

	/**
	 * Reports an unknown total first and 100 at the end, with or without models
	 */
	@Test
	void reportsProgressFromUnknownToDone()
	{
		for (MTPermissionGroup updated : List.of(group, repository.createGroup("Empty", MTPermissions.getGroupWrite())))
		{
			final List<Integer> progress = new ArrayList<>();
			new ServerUsersModel(repository).updateContentPermissions(updated, progress::add);
			// For the empty group, the negative value and 100 are the only reports.
			assertTrue(progress.get(0) < 0);
			assertEquals(100, progress.get(progress.size() - 1));
		}
	}

	/**
	 * Leaves the panel usable when a save fails
	 */
	@Test
	void recoversFromFailedUpdate() throws Exception
	{
		failSaves = true;
		answer(radio("PermGroupPanel.groupWrite"), JOptionPane.OK_OPTION);
		awaitUpdateEnd();
		// The scheme stays set in memory although its save threw.
		assertEquals(MTPermissions.getGroupWrite(), group.getPermissions());
		assertTrue(radio("PermGroupPanel.groupWrite").isSelected());
	}

	/**
	 * Clicks a button on the event thread and answers the confirm dialog it opens
	 * 
	 * @param button the button to click
	 * @param answer the option the user chooses
	 */
	private static void answer(final AbstractButton button, final int answer) throws Exception
	{
		// The click may not return while the confirm dialog is open, so invokeAndWait here would
		// block the test thread.
		SwingUtilities.invokeLater(button::doClick);
		await(() -> optionPane() != null);
		// Setting the value closes the dialog and hands the answer back to the code that showed
		// it.
		SwingUtilities.invokeAndWait(() -> optionPane().setValue(answer));
	}

	/**
	 * Waits until the update has ended: the progress bar hidden and the controls enabled again
	 */
	private void awaitUpdateEnd() throws Exception
	{
		// Only visible buttons are checked, as the remove button is hidden when there is no remove
		// action.
		await(
			() ->
				!find(panel, JProgressBar.class).get(0).isVisible() &&
				find(panel, AbstractButton.class).stream().filter(Component::isVisible).allMatch(Component::isEnabled));
	}

	/**
	 * Waits up to ten seconds for a condition, checked on the event thread
	 * 
	 * @param condition the condition
	 */
	private static void await(final BooleanSupplier condition) throws Exception
	{
		// 10000 ms is the ten-second limit; with the 20 ms pause, that is about 500 checks.
		final long end = System.currentTimeMillis() + 10000;
		while (!onEventThread(condition))
		{
			if (System.currentTimeMillis() > end)
				fail("timed out");
			Thread.sleep(20);
		}
	}

	/**
	 * Evaluates a condition on the event thread
	 * 
	 * @param condition the condition
	 * @return its value
	 */
	private static boolean onEventThread(final BooleanSupplier condition) throws Exception
	{
		final AtomicBoolean value = new AtomicBoolean();
		// invokeAndWait throws when called on the event thread, so this may only be used from the
		// test thread.
		SwingUtilities.invokeAndWait(() -> value.set(condition.getAsBoolean()));
		return value.get();
	}

	/**
	 * Returns the option pane of the dialog that is showing
	 * 
	 * @return the option pane, or {@code null} if no dialog shows
	 */
	private static JOptionPane optionPane()
	{
		// Closed dialogs can still be listed by getWindows, so only showing ones count.
		for (Window window : Window.getWindows())
			if (window.isShowing() && !find(window, JOptionPane.class).isEmpty())
				return find(window, JOptionPane.class).get(0);
		return null;
	}

	/**
	 * Returns the radio button of a scheme
	 * 
	 * @param key the bundle key of the button's text
	 * @return the button
	 */
	private JRadioButton radio(final String key)
	{
		final String text = Babel.getInstance().getLanguageBundle().getString(key);
		// Buttons are found by their text in the default locale's bundle; get throws if no button
		// matches.
		return find(panel, JRadioButton.class).stream().filter(button -> button.getText().equals(text)).findFirst().get();
	}

	/**
	 * Returns the components of a type below a container, in the order they were added
	 * 
	 * @param container the container
	 * @param type the type of component
	 * @return the components found
	 */
	private static <T> List<T> find(final Container container, final Class<T> type)
	{
		final List<T> found = new ArrayList<>();
		// A container comes before its children, so the order matches a depth-first walk of the
		// added components.
		for (Component component : container.getComponents())
		{
			if (type.isInstance(component))
				found.add(type.cast(component));
			if (component instanceof Container)
				found.addAll(find((Container)component, type));
		}
		return found;
	}
}
