/*
 * Builds an in-memory repository and opens a window with the PermissionGroupPanel of its Design
 * group, backed by a ServerUsersModel over the same repository. The repository prints each save,
 * so the console shows what a change in the panel writes.
 */
package galvovan.repository.users;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import se.conciliate.extensions.store.MTPermissionGroup;
import se.conciliate.extensions.store.MTPermissions;
import se.conciliate.extensions.store.MTRepository;
import se.conciliate.mt.ui.laf.HiDpiIcon;

/**
 * Does the host program's part: shows a PermissionGroupPanel for a group of an in-memory
 * repository.
 */
public class PermissionGroupPanelExample
{
	/**
	 * Creates a repository with two groups and shows the panel of the first
	 * 
	 * @param args not used
	 */
	public static void main(final String[] args)
	{
		final MTRepository repository = new MTRepository();
		final MTPermissionGroup design = repository.createGroup("Design", MTPermissions.getGroupWrite());
		repository.createModel("Process map", design, MTPermissions.getGroupWrite());
		repository.createModel("Org chart", design, MTPermissions.getGroupPrivate());
		// Design's three models start on three different schemes, so applying Design's
		// group-writeable scheme to them changes only Org chart and Data flow.
		repository.createModel("Data flow", design, MTPermissions.getNoAccessControl());
		// Sales and its model lie outside Design, so none of Design's updates saves them.
		final MTPermissionGroup sales = repository.createGroup("Sales", MTPermissions.getGroupPrivate());
		repository.createModel("Pipeline", sales, MTPermissions.getGroupPrivate());
		// HiDpiIcon loads this name from /o24/object_cube_edit.png on the classpath.
		final Action remove = new AbstractAction("Remove", new HiDpiIcon("icon:o24/object_cube_edit.png"))
		{
			@Override
			public void actionPerformed(final ActionEvent e)
			{
				System.out.println("Remove requested for " + design);
			}
		};
		// The Swing components are created and shown on the event thread.
		SwingUtilities.invokeLater(
			() ->
			{
				final JFrame frame = new JFrame("Permission group");
				frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
				frame.add(new PermissionGroupPanel(new ServerUsersModel(repository), repository, design, remove));
				frame.pack();
				frame.setVisible(true);
			}
		);
	}
}
