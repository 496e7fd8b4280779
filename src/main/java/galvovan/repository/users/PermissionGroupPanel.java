/*
 * Shows and edits the access scheme of one permission group. It offers three mutually exclusive
 * radio buttons (group writeable, private to group, no access control), an Apply button and an
 * optional Remove button. Selecting a radio button or pressing Apply asks the user to confirm. On
 * OK, a SwingWorker may store the new scheme on the group, then has the model update the group's
 * content permissions while the progress bar shows how far it has got. On cancel or failure, the
 * radio buttons are reset to the group's stored scheme with ignoreSwitch set, so the reset does
 * not start another update.
 */
package galvovan.repository.users;

import galvovan.language.Babel;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.ExecutionException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import se.conciliate.extensions.store.MTPermissionGroup;
import se.conciliate.extensions.store.MTPermissions;
import se.conciliate.extensions.store.MTRepository;
import se.conciliate.mt.ui.laf.HiDpiIcon;

/**
 * A panel that shows information about a single permission group.
 */
public class PermissionGroupPanel extends javax.swing.JPanel
{
	/**
	 * Fetched once when the panel is created; all visible texts set in the constructor come from
	 * it and replace the designer defaults in initComponents.
	 */
	private final ResourceBundle langBundle = Babel.getInstance().getLanguageBundle();
	private final ServerUsersModel model;
	private final MTPermissionGroup group;
	/**
	 * Guard set only around programmatic calls to initScheme, so selections made by code reach
	 * updateContent and return at once instead of opening the confirmation dialog.
	 */
	private boolean ignoreSwitch = false;

	/**
	 * Creates new form PermissionGroupPanel
	 * 
	 * @param model model to use when operations are performed on a repository contents
	 * @param repository the repository
	 * @param group a reference to the selected group
	 * @param removeAction if not {@code null} creates a "Remove"-button for the panel that
	 *        initiates this action, if {@code null} the button is not visible
	 */
	public PermissionGroupPanel(
		final ServerUsersModel model, 
	    final MTRepository repository, 
	    final MTPermissionGroup group, 
	    final Action removeAction)
	{
		// Must run first, because every component used below is created here.
		initComponents();
		this.model = model;
		this.group = group;
		// The bundle text carries a "###" placeholder that is replaced with the group title in
		// bold; the html wrapper lets the label render the bold tag and wrap the long text.
		String desc = 
			langBundle.
				getString("PermGroupPanel.description").
				replace("###", "<b>"+group.getTitle()+"</b>");
		lblDescription.setText("<html>"+desc+"</html>");
		rbGroupWrite.setText(langBundle.getString("PermGroupPanel.groupWrite"));
		lblGroupWrite.setText(langBundle.getString("PermGroupPanel.groupWriteDesc"));
		rbGroupPrivate.setText(langBundle.getString("PermGroupPanel.groupPrivate"));
		lblGroupPrivate.setText(langBundle.getString("PermGroupPanel.groupPrivateDesc"));
		rbNoAccessControl.setText(langBundle.getString("PermGroupPanel.noAccessControl"));
		lblNoAccessControl.setText(langBundle.getString("PermGroupPanel.noAccessControlDesc"));
		// Without a remove action the button stays in the layout but is hidden.
		if (removeAction != null)
		{
			buttonRemove.setAction(removeAction);
			// The icon is copied from the action's SMALL_ICON value, so the button shows the same
			// small image the action carries.
			buttonRemove.setIcon((Icon)removeAction.getValue(Action.SMALL_ICON));
		}
		else
			buttonRemove.setVisible(false);
		
		// Apply re-runs the update with a null scheme, so the group's stored permissions are
		// reapplied to its content without being changed first.
		buttonApply.setAction(
			new AbstractAction(
				langBundle.getString("PermGroupPanel.apply"), 
				new HiDpiIcon("icon:o24/object_cube_edit.png"))
			{
				@Override
				public void actionPerformed(final ActionEvent e)
				{
					updateContent();
				}
			}
		);
		
		updateProgress.setVisible(false);
		// Called before the item listeners are attached, so selecting the stored scheme here opens
		// no dialog.
		initScheme(group.getPermissions());
		// Only SELECTED events are handled, because the button group also fires DESELECTED on the
		// previously chosen button; reacting to both would ask for confirmation twice per switch.
		rbGroupWrite.addItemListener(
			evt ->
			{
				if (evt.getStateChange() == ItemEvent.SELECTED)
					updateContent(MTPermissions.getGroupWrite());
			}
		);
		rbGroupPrivate.addItemListener(
			evt ->
			{
				if (evt.getStateChange() == ItemEvent.SELECTED)
					updateContent(MTPermissions.getGroupPrivate());
			}
		);
		rbNoAccessControl.addItemListener(
			evt ->
			{
				if (evt.getStateChange() == ItemEvent.SELECTED)
					updateContent(MTPermissions.getNoAccessControl());
			}
		);
	}
	
	/**
	 * Enables or disables all components
	 * 
	 * @param editable if {@code true} components are enabled, otherwise disabled
	 */
	private void setEditable(boolean editable)
	{
		// Disabling the radio buttons and both buttons while a worker runs keeps a second update
		// from starting before the first one ends.
		rbGroupPrivate.setEnabled(editable);
		rbGroupWrite.setEnabled(editable);
		rbNoAccessControl.setEnabled(editable);
		buttonRemove.setEnabled(editable);
		buttonApply.setEnabled(editable);
	}

	/**
	 * Updates the permissions for all models in the group using the group's current
	 * permissions. User is prompted to accept the change
	 */
	private void updateContent()
	{
		updateContent(null);
	}

	/**
	 * Ask the user for confirmation first before changing the permissions for all
	 * items in this groups. If the user agrees to change permissions, adjusts the
	 * settings of the selected permission group before updating all models. Otherwise
	 * the selected access scheme is reset
	 * 
	 * @param permissions new permission scheme to apply
	 */
	private void updateContent(final MTPermissions permissions)
	{
		// True only while initScheme is restoring a selection, so the item events it fires are
		// ignored.
		if (ignoreSwitch)
			return;
			
		// The dialog is modal, so the radio button the user clicked is already selected while the
		// question is shown.
		int result = 
			JOptionPane.showConfirmDialog(
				this, 
				langBundle.getString("PermGroupPanel.updateContentMsg"),
				langBundle.getString("PermGroupPanel.updateContent"), 
				JOptionPane.OK_CANCEL_OPTION);
		synchronized (this)
		{
			if (result == JOptionPane.OK_OPTION)
			{
				setEditable(false);
				// Reset to 0 so a bar left over from an earlier run does not show its old value.
				updateProgress.setValue(0);
				updateProgress.setVisible(true);
				new SwingWorker<Void, Integer>()
				{
					@Override
					protected Void doInBackground() throws Exception
					{
						// A null scheme comes from the Apply button and skips changing the group.
						// Otherwise the new scheme is set and saved before the content update
						// reads the group.
						if (permissions != null)
						{
							group.setPermissions(permissions);
							group.save();
						}
						// Each value the model reports is published from the worker thread and
						// reaches process on the event thread.
						model.updateContentPermissions(group, progress -> publish(progress));
						// Delays completion by 500 ms, so the bar stays visible for that long
						// after the update ends, before done hides it.
						Thread.sleep(500);
						return null;
					}
					@Override
					protected void process(List<Integer> chunks)
					{
						// Several published values can arrive in one chunk list. They are applied
						// in order, so the last value wins. For example, chunks [10, -1] leave the
						// bar indeterminate.
						chunks.forEach(
							value ->
							{
								// A value of 0 or more is shown as a determinate value in the
								// bar's default 0 to 100 range. Any negative value switches the
								// bar to indeterminate mode.
								if (value >= 0)
								{
									updateProgress.setIndeterminate(false);
									updateProgress.setValue(value);
								}
								else
									updateProgress.setIndeterminate(true);
							}
						);
					}
					@Override
					protected void done()
					{
						// get() brings any exception from doInBackground to the event thread,
						// wrapped in an ExecutionException.
						try { get(); }
						catch (ExecutionException | InterruptedException ex)
						{
							// On failure, the radio buttons are set back to the group's current
							// scheme with the guard raised, so the reset does not open another
							// dialog. The error is then rethrown as a RuntimeException once the
							// finally block has run.
							ignoreSwitch = true;
							initScheme(group.getPermissions());
							ignoreSwitch = false;
							throw new RuntimeException(ex);
						}
						finally 
						{
							// Runs on success and on failure, so the controls are always
							// re-enabled and the bar hidden.
							updateProgress.setVisible(false);
							setEditable(true);
						}
					}
				}.execute();
			}
			else // Reset permission scheme to old values (since canceled)
			{
				// The user's click has already changed the selection, so it is put back to the
				// stored scheme. The guard keeps the listener for the restored button from asking
				// again.
				ignoreSwitch = true;
				initScheme(group.getPermissions());
				ignoreSwitch = false;
			}
		}
	}
	
	/**
	 * Initializes the UI object based on the selected model scheme for the repository
	 * 
	 * @param permissions selected scheme on access control to use
	 */
	private void initScheme(final MTPermissions permissions)
	{
		// Only private and no-access-control are matched explicitly. Any other scheme selects
		// Group writeable, which makes it the fallback.
		if (MTPermissions.equals(permissions, MTPermissions.getGroupPrivate()))
			rbGroupPrivate.setSelected(true);
		else if (MTPermissions.equals(permissions, MTPermissions.getNoAccessControl()))
			rbNoAccessControl.setSelected(true);
		else
			rbGroupWrite.setSelected(true);
	}

	/**
	 * This method is called from within the constructor to
	 * initialize the form.
	 * WARNING: Do NOT modify this code. The content of this method is
	 * always regenerated by the Form Editor.
	 */
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents()
    {

        // All texts below are placeholders that the constructor overwrites from the language
        // bundle.
        buttonGroup1 = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        lblDescription = new javax.swing.JLabel();
        rbGroupWrite = new javax.swing.JRadioButton();
        lblGroupWrite = new javax.swing.JLabel();
        lblGroupPrivate = new javax.swing.JLabel();
        rbGroupPrivate = new javax.swing.JRadioButton();
        rbNoAccessControl = new javax.swing.JRadioButton();
        lblNoAccessControl = new javax.swing.JLabel();
        jPanel4 = new javax.swing.JPanel();
        buttonApply = new javax.swing.JButton();
        buttonRemove = new javax.swing.JButton();
        updateProgress = new javax.swing.JProgressBar();

        // The description is drawn 2 points larger than the default label font.
        lblDescription.setFont(lblDescription.getFont().deriveFont(lblDescription.getFont().getSize()+2f));
        lblDescription.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lblDescription.setText("<html> Users in the repository can work in any of the permission groups they are members of. Select the permissions to use for models created by users while working in this group.</html>");

        // Adding all three radio buttons to one ButtonGroup makes them exclusive. Selecting one
        // deselects the others and fires the item events the constructor listens to.
        buttonGroup1.add(rbGroupWrite);
        // Each option title is bold and 1 point larger, to set it apart from the plain description
        // label below it.
        rbGroupWrite.setFont(rbGroupWrite.getFont().deriveFont(rbGroupWrite.getFont().getStyle() | java.awt.Font.BOLD, rbGroupWrite.getFont().getSize()+1));
        // Only a default; initScheme in the constructor selects the stored scheme.
        rbGroupWrite.setSelected(true);
        rbGroupWrite.setText("Group writeable");
        rbGroupWrite.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);

        lblGroupWrite.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        lblGroupWrite.setText("Members of the group can edit models, everyone else can only read");

        lblGroupPrivate.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        lblGroupPrivate.setText("Models are only accessible to members of the group");

        buttonGroup1.add(rbGroupPrivate);
        rbGroupPrivate.setFont(rbGroupPrivate.getFont().deriveFont(rbGroupPrivate.getFont().getStyle() | java.awt.Font.BOLD, rbGroupPrivate.getFont().getSize()+1));
        rbGroupPrivate.setText("Private to group");
        rbGroupPrivate.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);

        buttonGroup1.add(rbNoAccessControl);
        rbNoAccessControl.setFont(rbNoAccessControl.getFont().deriveFont(rbNoAccessControl.getFont().getStyle() | java.awt.Font.BOLD, rbNoAccessControl.getFont().getSize()+1));
        rbNoAccessControl.setText("No access control");
        rbNoAccessControl.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);

        lblNoAccessControl.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        lblNoAccessControl.setText("Everyone can read and edit models");

        // Apply and Remove sit side by side, left aligned, in this inner panel.
        jPanel4.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        buttonApply.setFont(buttonApply.getFont().deriveFont(buttonApply.getFont().getSize()+3f));
        buttonApply.setText("Apply");
        jPanel4.add(buttonApply);

        buttonRemove.setFont(buttonRemove.getFont().deriveFont(buttonRemove.getFont().getSize()+3f));
        buttonRemove.setText("Remove");
        jPanel4.add(buttonRemove);

        // Every component shares one leading column that stretches between container gaps; the 615
        // minimum of the group-write label sets the form's smallest width.
        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(lblDescription, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                    .addComponent(rbGroupWrite, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(lblGroupWrite, javax.swing.GroupLayout.DEFAULT_SIZE, 615, Short.MAX_VALUE)
                    .addComponent(rbGroupPrivate, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(lblGroupPrivate, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(rbNoAccessControl, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(lblNoAccessControl, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel4, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(updateProgress, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        // The vertical order is description, then each radio button followed by its explanation,
        // then the buttons and the progress bar, with fixed 18 and 32 pixel gaps between blocks.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(lblDescription, javax.swing.GroupLayout.PREFERRED_SIZE, 87, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(rbGroupWrite)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblGroupWrite)
                .addGap(18, 18, 18)
                .addComponent(rbGroupPrivate)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblGroupPrivate)
                .addGap(18, 18, 18)
                .addComponent(rbNoAccessControl)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblNoAccessControl)
                .addGap(32, 32, 32)
                .addComponent(jPanel4, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(updateProgress, javax.swing.GroupLayout.DEFAULT_SIZE, 19, Short.MAX_VALUE)
                .addContainerGap())
        );

        // The whole form is built inside jPanel1, which is the only child added to this panel.
        add(jPanel1);
    }// </editor-fold>//GEN-END:initComponents


	// Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton buttonApply;
    /**
     * Holds the three radio buttons so at most one is selected at a time.
     */
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JButton buttonRemove;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JLabel lblDescription;
    private javax.swing.JLabel lblGroupPrivate;
    private javax.swing.JLabel lblGroupWrite;
    private javax.swing.JLabel lblNoAccessControl;
    private javax.swing.JRadioButton rbGroupPrivate;
    private javax.swing.JRadioButton rbGroupWrite;
    private javax.swing.JRadioButton rbNoAccessControl;
    /**
     * Hidden except while an update worker runs.
     */
    private javax.swing.JProgressBar updateProgress;
    // End of variables declaration//GEN-END:variables
}
