/*
 * Shows a modal license dialog that reads the state of the Config2 held by the AppContext3 and
 * displays it in read-only fields, colours and three action buttons. refresh() is the central
 * update: it fills the product and key fields, then calls updateStatus, which uses
 * updateLicenseState and setActionState to choose the action that the primary, submit and file
 * buttons carry and to relabel them. Button clicks and file drops write back into the Config2 by
 * entering a key, choosing a mode, loading a license file, or starting the activation and
 * deactivation workers, and then call refresh again. Many branches return early only when
 * Config2.getSummary() is non-null; otherwise they fall through into the following branch. The
 * static activated flag and the list of file types are shared by all instances.
 */
package unnamed;

import com.license4j.HardwareID;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Date;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

/**
 * Disposing an instance while unlicensed ends the JVM, so the dialog is normally hidden with
 * closeDialog instead of being disposed.
 */
public class MainDialog extends JDialog {

    private static final long serialVersionUID = 1L;
    /**
     * Accepted license file types, built in the static initializer from three string-table
     * entries; used both for the chooser's extension filter and to accept a dropped file.
     */
    private static List<ConsoleSink> licenseFileTypes;
    private Icon dialogIcon = IconLoader.load(strings[80], strings[59], 24);

    /**
     * Host context; only submitLicense reads it, for its host info.
     */
    AppContext3 context;
    /**
     * Source of all license state shown here; taken once from the context in the constructor and
     * queried on every refresh.
     */
    Config2 license;
    /**
     * Bound to Escape in the constructor; it hides the dialog through closeDialog rather than
     * disposing it.
     */
    ActionListener escapeAction = e -> closeDialog();
    private JButton primaryButton;
    JButton importButton;
    private JTextField companyField;
    private JTextField mailField;
    private JPanel infoPanel;
    private JPanel userPanel;
    private JTextField expiryField;
    private JTextField messageField;
    private JTextField nameField;
    JLabel errorLabel;
    private JPanel buttonPanel;
    private JLabel productLabel;
    private JPanel statusPanel;
    private JButton toggleButton;
    private JTextField keyField;
    private JTextField machineIdField;
    JButton submitButton;
    private JTextField productCodeField;
    private JButton fileButton;

    /**
     * Shared by all instances; handleImport sets it to true once a key or mode entry succeeds, and
     * only the static initializer sets it back to false.
     */
    static boolean activated;

    public static boolean isActivated() {
        return activated;
    }

    /**
     * The window is packed and centred on mainWindow only when the license asks to be shown at
     * start. The constructor leaves it ready to show only if Config2.getSummary() is also
     * non-null; in every other case closeDialog runs at once, which may show the link dialog.
     * Application modality means setVisible(true) blocks input to the application's other windows.
     */
    public MainDialog(Window mainWindow, AppContext3 context) {
        super(mainWindow, Dialog.ModalityType.APPLICATION_MODAL);
        String version = Config2.getSummary();
        this.context = context;
        this.license = context.getLicenseConfig();
        BufferedImage img = IconLoader.load(strings[20]);
        if (img != null) {
            this.setIconImage(img);
        }
        setResizable(false);
        this.addComponentListener(new ComponentHandler(this));
        this.addWindowListener(new DialogWindowListener(this));
        // The layout must exist before any refresh, because refresh writes to the fields created
        // here.
        this.initLayout();
        // WHEN_IN_FOCUSED_WINDOW lets Escape work whichever child component has focus.
        this.getRootPane().registerKeyboardAction(escapeAction,
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        if (this.license.shouldShowAtStart()) {
            this.pack();
            this.setLocationRelativeTo(mainWindow);
            if (version != null) {
                return;
            }
        }
        this.closeDialog();

    }

    private Product getProduct() {
        LicenseManager2 mgr = license.getLicenseManager();
        return mgr != null && mgr.getProduct() != null ? mgr.getProduct() : Product.MYSURVEYAPPLICATION;
    }

    /**
     * Because the dialog is application-modal, setVisible(true) does not return until the dialog
     * is hidden or disposed.
     */
    public void showRelativeTo(JFrame parent) {
        this.setLocationRelativeTo(parent);
        this.setVisible(true);
    }

    @Override
    public void dispose() {
        // Closing the window from the title bar ends up here, because initLayout sets
        // DISPOSE_ON_CLOSE. If the license is not licensed, the process exits with status -1
        // before the dialog is released.
        if (!this.license.isLicensed()) {
            System.exit(-1);
        }
        super.dispose();
    }

    /**
     * Brings every field in line with the current license. Both detail panels are made visible
     * first, so computeHeight measures the user panel. The action buttons are enabled only when a
     * license is present. With a license and a non-null summary, the product name and key are
     * shown and the method returns. Otherwise the product label is reset, the message turns red
     * and the user fields are cleared before updateStatus rewrites them from the license.
     */
    final void refresh() {
        String licenseFile;
        this.statusPanel.setVisible(true);
        this.userPanel.setVisible(true);
        licenseFile = Config2.getSummary();
        // The read-only product code field shows the machine id, not a product code.
        this.productCodeField.setText(this.license.getMachineId());
        boolean licensed = this.license.hasLicense();
        setButtonsEnabled(licensed);
        this.updateToggleButton(licensed);
        if (licensed) {
            this.productLabel.setText(this.license.getProductName());
            this.keyField.setText(this.license.getKey());
            this.keyField.setToolTipText(this.license.getKey());
            if (licenseFile != null) {
                this.updateStatus();
                // The height is set before pack so the window follows whether the user panel is
                // present; see computeHeight.
                this.setSize(this.getWidth(), this.computeHeight());
                this.pack();
                return;
            }
        }
        this.productLabel.setText(strings[113]);
        this.messageField.setText(Messages2.message(strings[68]));
        this.messageField.setForeground(Color.red);
        this.nameField.setText("");
        this.mailField.setText("");
        this.companyField.setText("");
        this.updateStatus();
        this.setSize(this.getWidth(), this.computeHeight());
        this.pack();
    }

    /**
     * The height is 50, plus the bottom edge of the lowest visible panel, plus the button panel's
     * height. For example, a user panel ending at y=300 and a 40-pixel button panel give
     * 50+300+40=390. If the user panel is hidden, the info panel's bottom edge is used instead.
     */
    private int computeHeight() {
        int height = 50 + (int) this.infoPanel.getBounds().getMaxY();
        if (this.userPanel.isVisible()) {
            height = 50 + (int) this.userPanel.getBounds().getMaxY();
        }

        height += this.buttonPanel.getHeight();
        return height;
    }

    /**
     * Starts from the license's status text. A licensed state goes through updateLicenseState, may
     * get the warning suffix, and returns after filling the expiry, hardware id and user fields.
     * Any other state, or a licensed one while the summary is null, replaces the text with the
     * error message and logs it. It then hides the three action buttons, resets the toggle button
     * and fills the same fields.
     */
    private void updateStatus() {
        String licenseFile;
        licenseFile = Config2.getSummary();
        this.messageField.setText(this.license.getStatusText());
        if (this.license.isLicensed()) {
            this.updateLicenseState();
            if (licenseFile != null) {
                if (this.license.hasWarning()) {
                    this.messageField.setText(this.messageField.getText() + " " + Messages2.message(strings[87]));
                }

                this.updateExpiry();
                this.machineIdField.setText(this.license.getHardwareId());
                this.nameField.setText(this.license.getUserField(UserField.USER_NAME));
                this.mailField.setText(this.license.getUserField(UserField.USER_MAIL));
                this.companyField.setText(this.license.getUserField(UserField.USER_COMPANY));
                return;
            }
        }

        String error = this.license.getErrorMessage();
        this.messageField.setText(error);
        Log.logger.error(strings[99] + error);
        this.messageField.setForeground(Color.red);
        // NONE reaches the default branch of setActionState, which hides and disables all three
        // buttons.
        this.setActionState(ActionType.NONE);
        this.updateToggleButton(false);
        if (this.license.hasWarning()) {
            this.messageField.setText(this.messageField.getText() + " " + Messages2.message(strings[87]));
        }

        this.updateExpiry();
        this.machineIdField.setText(this.license.getHardwareId());
        this.nameField.setText(this.license.getUserField(UserField.USER_NAME));
        this.mailField.setText(this.license.getUserField(UserField.USER_MAIL));
        this.companyField.setText(this.license.getUserField(UserField.USER_COMPANY));
    }

    /**
     * An expired license is shown in red and forces the toggle button into its false state. Blue
     * is applied otherwise, and also after the expired case when the summary is null.
     */
    private void updateExpiry() {
        String licenseFile;
        licenseFile = Config2.getSummary();
        this.expiryField.setText(this.license.getExpiryText());
        if (this.license.isExpired()) {
            this.expiryField.setForeground(Color.RED);
            this.updateToggleButton(false);
            if (licenseFile != null) {
                return;
            }
        }

        this.expiryField.setForeground(Color.BLUE);
    }

    /**
     * Checks three states in order: activated, trial, then not yet activated. For Cryptlex
     * providers the message text from getStatusText is kept and only the colours change. Activated
     * leads to the deactivate actions, trial to no actions, and the remaining case to the activate
     * actions. Each earlier branch returns only when the summary is non-null; otherwise the next
     * branch also runs and overrides it.
     */
    private void updateLicenseState() {
        String licenseFile;
        licenseFile = Config2.getSummary();
        if (this.license.isActivated()) {
            if (this.license.getProviderType() != ProviderType.CRYPTLEX) {
                this.messageField.setText(Messages2.message(strings[64]));
            }

            // The activated message uses a dark green, RGB (0,130,0).
            this.messageField.setForeground(new Color(0, 130, 0));
            this.updateToggleButton(true);
            this.setActionState(ActionType.DEACTIVATE_LICENSE);
            this.toggleButton.setEnabled(true);
            if (licenseFile != null) {
                return;
            }
        }

        if (this.license.isTrialLicense()) {
            if (this.license.getProviderType() != ProviderType.CRYPTLEX) {
                this.messageField.setText(Messages2.message(strings[45]));
            }

            this.messageField.setForeground(new Color(0, 130, 0));
            this.expiryField.setText(Messages2.message(strings[3]));
            this.messageField.setForeground(Color.blue);
            this.expiryField.setForeground(Color.blue);
            this.setActionState(ActionType.NONE);
            this.updateToggleButton(true);
            this.toggleButton.setEnabled(true);
            if (licenseFile != null) {
                return;
            }
        }

        if (this.license.getProviderType() != ProviderType.CRYPTLEX) {
            this.messageField.setText(Messages2.message(strings[90]));
        }

        // formatExpiry is called with null here, so the expiry text is a fixed prefix followed by
        // whatever formatExpiry returns for no date.
        this.expiryField.setText(Messages2.message(strings[1]) + this.license.formatExpiry((Date)null));
        this.messageField.setForeground(Color.blue);
        this.expiryField.setForeground(Color.blue);
        this.setActionState(ActionType.ACTIVATE_LICENSE);
        this.updateToggleButton(false);
    }

    /**
     * Sets the label, action command, visibility and enabled state of the primary, submit and file
     * buttons for one ActionType. onPrimaryAction and submitLicense later read the action command
     * written here to decide what a click means. The cases have no break and each returns only
     * when the summary is non-null. With a null summary, ACTIVATE_LICENSE runs into
     * DEACTIVATE_LICENSE and then into default, which ends with all three buttons hidden.
     */
    private void setActionState(ActionType activationState) {
        String licenseFile;
        licenseFile = Config2.getSummary();
        switch(activationState) {
        case ACTIVATE_LICENSE:
            // In online mode the label is taken directly from the string table; otherwise it is
            // looked up through Messages2.
            this.primaryButton.setText(this.license.isOnlineMode() ? strings[83] : Messages2.message(strings[12]));
            this.primaryButton.setActionCommand(activationState.name());
            this.primaryButton.setVisible(true);
            this.primaryButton.setEnabled(true);
            // For activation the submit and file buttons depend on canQueryServer; for
            // deactivation they depend on canSubmit and canOpenFile.
            this.submitButton.setEnabled(this.license.canQueryServer());
            this.submitButton.setVisible(true);
            this.submitButton.setActionCommand(activationState.name());
            this.submitButton.setText(Messages2.message(strings[103]));
            this.fileButton.setText(Messages2.message(strings[110]));
            this.fileButton.setEnabled(this.license.canQueryServer());
            this.fileButton.setVisible(true);
            if (licenseFile != null) {
                return;
            }
        case DEACTIVATE_LICENSE:
            this.primaryButton.setActionCommand(activationState.name());
            this.primaryButton.setText(Messages2.message(strings[104]));
            this.primaryButton.setText(this.license.isOnlineMode() ? strings[15] : Messages2.message(strings[50]));
            // isPrimaryLocked blocks deactivation by disabling the primary button while leaving it
            // visible.
            this.primaryButton.setEnabled(!this.license.isPrimaryLocked());
            this.primaryButton.setVisible(true);
            this.submitButton.setActionCommand(activationState.name());
            this.submitButton.setText(Messages2.message(strings[82]));
            this.submitButton.setEnabled(this.license.canSubmit());
            this.submitButton.setVisible(true);
            this.fileButton.setActionCommand(activationState.name());
            this.fileButton.setText(Messages2.message(strings[69]));
            this.fileButton.setEnabled(this.license.canOpenFile());
            this.fileButton.setVisible(true);
            if (licenseFile != null) {
                return;
            }
        default:
            this.primaryButton.setActionCommand(ActionType.NONE.name());
            this.primaryButton.setVisible(false);
            this.primaryButton.setEnabled(false);
            this.submitButton.setActionCommand(ActionType.NONE.name());
            this.submitButton.setVisible(false);
            this.submitButton.setEnabled(false);
            this.fileButton.setActionCommand(ActionType.NONE.name());
            this.fileButton.setVisible(false);
            this.fileButton.setEnabled(false);
        }
    }

    /**
     * When advanced mode is supported, the user first picks a license mode; if the summary is
     * null, the key entry dialog then runs too and its result replaces that of the mode choice.
     * Without advanced mode only key entry runs. A true result sets the shared activated flag and
     * refreshes the dialog; cancelling leaves everything unchanged.
     */
    private void handleImport(ActionEvent e) {
        String version = Config2.getSummary();
        boolean entered;
        if (this.license.supportsAdvancedMode()) {
            entered = this.enterLicenseKey();
            if (version == null) {
                entered = this.activateLicense();
            }
        } else {
            entered = this.activateLicense();
        }

        if (entered) {
            activated = true;
            this.refresh();
        }

    }

    /**
     * Opens the mode choice dialog with the current mode preselected. A result of 0 counts as
     * confirmation and stores the chosen mode; any other result leaves the mode unchanged.
     */
    private boolean enterLicenseKey() {
        EdfMode savedType = this.license.getLicenseMode();
        EdfChoiceDialog ecd = new EdfChoiceDialog(this, savedType);
        ecd.setVisible(true);
        if (ecd.getResult() == 0) {
            this.license.setLicenseMode(ecd.getMode());
            return true;
        } else {
            return false;
        }
    }

    /**
     * A result of 0 from the key entry dialog means the user confirmed, and a null key skips
     * validation. A key that validateKey rejects produces an error box, but the method still
     * returns true, so the caller refreshes in both cases. Only cancelling returns false.
     */
    private boolean activateLicense() {
        KeyEntryDialog entryDialog = new KeyEntryDialog(this);
        entryDialog.setVisible(true);
        if (entryDialog.getResult() != 0) {
            return false;
        } else {
            String key = entryDialog.getEnteredKey();
            if (key != null && !this.license.validateKey(key)) {
                String msg = this.license.getErrorMessage();
                // Message type 0 is JOptionPane.ERROR_MESSAGE.
                JOptionPane.showMessageDialog(this, strings[25] + msg, strings[94], 0);
            }

            return true;
        }
    }

    /**
     * Resets the toggle button before dispatching. The action is chosen from the command that
     * setActionState stored on the primary button. After activation the method returns only when
     * the summary is non-null; otherwise control falls into deactivation as well.
     */
    private void onPrimaryAction(ActionEvent e) {
        this.updateToggleButton(false);
        String licenseFile = Config2.getSummary();
        ActionType actionType = ActionType.fromCommand(this.primaryButton.getActionCommand());
        switch(actionType) {
        case ACTIVATE_LICENSE:
            this.runActivation(e);
            if (licenseFile != null) {
                return;
            }
        case DEACTIVATE_LICENSE:
            this.runDeactivation(e);
        default:
        }
    }

    /**
     * All buttons, including import, are disabled before the worker starts, so no second request
     * can be started from the dialog meanwhile. The error label is reused for a progress message.
     */
    private void runActivation(ActionEvent e) {
        this.setButtonsEnabled(false);
        this.importButton.setEnabled(false);
        (new ActivateWorker(this)).execute();
        this.errorLabel.setText(Messages2.message(strings[114]));
        this.setButtonsEnabled(false);
        this.importButton.setEnabled(false);
    }

    /**
     * The primary button follows status directly; the submit and file buttons also need
     * canQueryServer and canOpenFile respectively.
     */
    private void setButtonsEnabled(boolean status) {
        this.primaryButton.setEnabled(status);
        this.submitButton.setEnabled(status && this.license.canQueryServer());
        this.fileButton.setEnabled(status && this.license.canOpenFile());
    }

    /**
     * Unlike runActivation, the buttons are disabled only after the worker has been started.
     */
    private void runDeactivation(ActionEvent e) {
        (new DeactivateWorker(this)).execute();
        this.errorLabel.setText(Messages2.message(strings[100]));
        this.setButtonsEnabled(false);
        this.importButton.setEnabled(false);
    }

    /**
     * A true status applies one label and icon pair, and returns if the summary is non-null.
     * Otherwise, and for false, the other pair is applied. Both icons load from the same group at
     * size 24.
     */
    private void updateToggleButton(boolean status) {
        String licenseFile = Config2.getSummary();
        String iconGroup = strings[47];
        if (status) {
            this.toggleButton.setText(Messages2.message(strings[88]));
            this.toggleButton.setIcon(IconLoader.load(iconGroup, strings[60], 24));
            if (licenseFile != null) {
                return;
            }
        }

        this.toggleButton.setText(Messages2.message(strings[28]));
        this.toggleButton.setIcon(IconLoader.load(iconGroup, strings[98], 24));
    }

    /**
     * Hides the dialog instead of disposing it, so the exit in dispose is never reached from here.
     * Any current AppContext7 is closed first. If no license mode has been chosen yet, the link
     * dialog is shown before the dialog is hidden.
     */
    final void closeDialog() {
        if (AppContext7.getCurrent() != null) {
            AppContext7.getCurrent().close();
        }

        if (this.license.getLicenseMode() == EdfMode.UNDEFINED) {
            Launcher.showLinkDialog(this);
        }

        this.setVisible(false);
    }

    private void confirmQuit() {
        boolean doExit;
        String licenseFile = Config2.getSummary();
        doExit = true;

        if (!isActivated()) {
            return;
        }

        confirm: {
            if (doExit) {
                JOptionPane.showMessageDialog(this, Messages2.message(strings[77]),
                        Messages2.message(strings[36]),
                        JOptionPane.INFORMATION_MESSAGE);
                if (licenseFile != null) {
                    break confirm;
                }
            }

            int result = JOptionPane.showOptionDialog(this,
                    Messages2.message(strings[22]),
                    Messages2.message(strings[13]),
                    JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, (Icon)null, (Object[])null, (Object)null);
            if (result != 1) {
                return;
            }
        }

        App app = App.getInstance();
        AppContext host = app == null ? null : app.getHost();
        if (host != null) {
            host.shutdown();
        }

    }

    /**
     * DISPOSE_ON_CLOSE sends the window's close box to dispose. Panels are built in a fixed order:
     * identity (which builds the status panel and the action buttons), then user, then bottom. So
     * every field that refresh touches exists once this method returns.
     */
    private void initLayout() {
        this.setDefaultCloseOperation(2);
        this.setTitle(Messages2.message(strings[4]));
        this.getContentPane().setLayout(new MigLayout("", strings[71], strings[112]));
        JPanel headerPanel = new JPanel();
        // Bevel type 0 is BevelBorder.RAISED.
        headerPanel.setBorder(new BevelBorder(0, (Color)null, (Color)null, (Color)null, (Color)null));
        headerPanel.setLayout(new MigLayout(strings[0], strings[48], strings[24]));
        JLabel logoHintLabel = new JLabel("");
        BufferedImage logoImg = IconLoader.load(strings[23]);
        // A missing logo image leaves the label empty instead of failing.
        if (logoImg != null) {
            logoHintLabel.setIcon(new ImageIcon(logoImg));
        }

        headerPanel.add(logoHintLabel, strings[75]);
        this.getContentPane().add(headerPanel, strings[57]);
        JCheckBox importCheck = new JCheckBox(Messages2.message(strings[29]));
        this.getContentPane().add(importCheck, strings[30]);
        importCheck.setVisible(false);
        this.initIdentityPanel();
        this.initUserPanel();
        this.initBottomPanel();
    }

    private void initIdentityPanel() {
        this.infoPanel = new JPanel();
        // Title justification 4 is TitledBorder.LEADING and title position 2 is TitledBorder.TOP.
        this.infoPanel.setBorder(new TitledBorder(UIManager.getBorder(strings[14]), Messages2.message(strings[89]), 4, 2, (Font)null));
        this.infoPanel.setLayout(new MigLayout("", strings[86], strings[10]));
        JLabel lblLogin = new JLabel(Messages2.message(strings[66]));
        this.infoPanel.add(lblLogin, strings[109]);
        this.productLabel = new JLabel();
        // Style 1 is Font.BOLD.
        this.productLabel.setFont(new Font(strings[41], 1, 14));
        this.infoPanel.add(this.productLabel, strings[39]);
        JLabel urlLabel = new JLabel(Messages2.message(strings[106]));
        this.infoPanel.add(urlLabel, strings[101]);
        this.productCodeField = new JTextField();
        // The field is disabled as well as non-editable, so it appears greyed out and cannot be
        // changed.
        this.productCodeField.setEnabled(false);
        this.productCodeField.setEditable(false);
        this.productCodeField.setColumns(10);
        this.infoPanel.add(this.productCodeField, strings[17]);
        this.initStatusPanel();
        this.getContentPane().add(this.infoPanel, strings[37]);
    }

    /**
     * Builds the message, expiry, hardware id and key rows, then the three action buttons through
     * initButtons, then a one-line error label for progress and error text. The whole panel is
     * then nested inside infoPanel.
     */
    private void initStatusPanel() {
        this.statusPanel = new JPanel();
        this.statusPanel.setLayout(new MigLayout(strings[96], strings[42], strings[95]));
        JLabel messageLabel = new JLabel();
        messageLabel.setText(Messages2.message(strings[97]));
        this.statusPanel.add(messageLabel, strings[26]);
        this.messageField = new JTextField();
        this.messageField.setEditable(false);
        this.statusPanel.add(this.messageField, strings[65]);
        JLabel expiryLabel = new JLabel();
        expiryLabel.setText(Messages2.message(strings[67]));
        this.statusPanel.add(expiryLabel, strings[11]);
        this.expiryField = new JTextField();
        this.expiryField.setEditable(false);
        this.statusPanel.add(this.expiryField, strings[81]);
        JLabel lblNewLabel = new JLabel();
        lblNewLabel.setText(Messages2.message(strings[34]));
        this.statusPanel.add(lblNewLabel, strings[72]);
        this.machineIdField = new JTextField();
        this.machineIdField.setFont(new Font(strings[41], 0, 11));
        this.machineIdField.setEditable(false);
        this.statusPanel.add(this.machineIdField, strings[93]);
        JLabel lblNewLabel_1 = new JLabel();
        lblNewLabel_1.setText(Messages2.message(strings[105]));
        this.statusPanel.add(lblNewLabel_1, strings[115]);
        this.keyField = new JTextField();
        // Style 2 is Font.ITALIC; the key field uses a smaller italic font than the hardware id
        // field's plain one.
        this.keyField.setFont(new Font(strings[41], 2, 10));
        this.keyField.setEditable(false);
        this.statusPanel.add(this.keyField, strings[6]);
        this.initButtons();
        JPanel errorPanel = new JPanel();
        errorPanel.setLayout(new MigLayout(strings[96], strings[53], strings[18]));
        this.errorLabel = new JLabel();
        this.errorLabel.setForeground(Color.red);
        // A single space keeps the label at its full height when no message is shown.
        this.errorLabel.setText(" ");
        errorPanel.add(this.errorLabel, strings[85]);
        this.statusPanel.add(errorPanel, strings[61]);
        this.infoPanel.add(this.statusPanel, strings[5]);
    }

    /**
     * All three buttons start with ACTIVATE_LICENSE as their action command, so a click before the
     * first setActionState is treated as activation.
     */
    private void initButtons() {
        this.primaryButton = new JButton(Messages2.message(strings[46]));
        this.primaryButton.setFont(new Font(strings[35], 1, 11));
        this.statusPanel.add(this.primaryButton, strings[33]);
        this.primaryButton.addActionListener(e -> {
            this.onPrimaryAction(e);
        });
        this.primaryButton.setActionCommand(ActionType.ACTIVATE_LICENSE.name());
        this.submitButton = new JButton(Messages2.message(strings[40]));
        this.submitButton.addActionListener(e -> this.submitLicense());
        this.submitButton.setFont(new Font(strings[41], 1, 11));
        this.submitButton.setActionCommand(ActionType.ACTIVATE_LICENSE.name());
        this.statusPanel.add(this.submitButton, strings[111]);
        this.fileButton = new JButton(Messages2.message(strings[78]));
        this.fileButton.addActionListener(e -> this.chooseLicenseFile());
        this.fileButton.setFont(new Font(strings[41], 1, 11));
        this.fileButton.setActionCommand(ActionType.ACTIVATE_LICENSE.name());
        // Files handed to the binder for fileButton are passed on to onFilesDropped.
        new ButtonActionBinder(this.fileButton, this::onFilesDropped);
        this.statusPanel.add(this.fileButton, strings[84]);
    }

    /**
     * requestMode is true when the submit button carries the activate command. In the other mode,
     * the license file at getLicenseFilePath(false) is deleted before any dialog opens. Cryptlex
     * providers get CryptlexActivationForm and all others get ShareDialog; both receive the host
     * info and the hardware id derived from the host name. The dialog is refreshed once setVisible
     * returns.
     */
    private void submitLicense() {
        boolean requestMode;
        String preset = "";
        requestMode = this.submitButton.getActionCommand().equals(ActionType.ACTIVATE_LICENSE.name());
        String hostInfo = this.context.getHostInfo();
        String hardwareId = HardwareID.getHardwareIDFromHostName();
        if (!requestMode) {
            FileUtils2.delete(this.license.getLicenseFilePath(false));
        }

        ShareDialog dialog = null;
        if (this.license.getProviderType() == ProviderType.CRYPTLEX) {
            dialog = new CryptlexActivationForm(this, requestMode, hostInfo, hardwareId, this.license);
        } else {
            dialog = new ShareDialog(this, requestMode, hostInfo, hardwareId, this.license);
        }

        dialog.setVisible(true);
        this.refresh();
    }

    /**
     * Offers files only (selection mode 0) in an open dialog (type 0), filtered to the license
     * extensions, with no all-files filter. The loop ends with proceed still false only when the
     * user approves a non-null file and the summary is non-null. Cancelling, or a null summary,
     * sets proceed and nothing is loaded. If an approved selection returns null, the chooser is
     * shown again.
     */
    private void chooseLicenseFile() {
        ExtendedFileChooser fileChooser = new ExtendedFileChooser();
        fileChooser.setMultiSelectionEnabled(false);
        String licenseFile = Config2.getSummary();
        fileChooser.setDialogTitle(Messages2.message(strings[62]));
        fileChooser.setFileSelectionMode(0);
        fileChooser.setAcceptAllFileFilterUsed(false);
        fileChooser.setDialogType(0);
        fileChooser.addChoosableFileFilter(new FileNameExtensionFilter(Messages2.message(strings[63]), ConsoleSink.extensionsOf(licenseFileTypes)));
        boolean proceed = false;
        File selectedFile = null;

        while(!proceed && selectedFile == null) {
            int result = fileChooser.showOpenDialog(this);
            // 0 is JFileChooser.APPROVE_OPTION.
            if (result == 0) {
                selectedFile = fileChooser.getSelectedFile();
                if (licenseFile != null) {
                    continue;
                }
            }

            proceed = true;
        }

        // If loading the file does not leave the license activated, an error box reports the
        // file's path.
        if (!proceed) {
            selectedFile = fileChooser.getSelectedFile();
            this.license.setLicenseFile(selectedFile);
            this.refresh();
            if (!this.license.isActivated()) {
                JOptionPane.showMessageDialog(this,
                        Messages2.message(strings[107]) + this.license.getFilePath() + strings[108],
                        Messages2.message(strings[16]), 0);
            }
        }

    }

    /**
     * The import button stays disabled for the dialog's whole life if isImportLocked is true at
     * build time; runActivation and runDeactivation also disable it. The second button only ever
     * closes the dialog, whatever label updateToggleButton gives it.
     */
    private void initBottomPanel() {
        this.buttonPanel = new JPanel();
        this.buttonPanel.setLayout(new MigLayout(strings[96], strings[27], strings[8]));
        this.importButton = new JButton();
        this.importButton.setIcon(IconLoader.load(strings[47], strings[32], 24));
        this.importButton.setText(Messages2.message(strings[38]));
        this.importButton.setEnabled(!this.license.isImportLocked());
        this.importButton.addActionListener(this::handleImport);
        this.buttonPanel.add(this.importButton, strings[54]);
        this.toggleButton = new JButton(Messages2.message(strings[52]));
        this.toggleButton.addActionListener(e -> this.closeDialog());
        this.toggleButton.setIcon(IconLoader.load(strings[47], strings[70], 24));
        this.buttonPanel.add(this.toggleButton, strings[31]);
        this.getContentPane().add(this.buttonPanel, strings[92]);
    }

    /**
     * Three read-only rows for name, mail and company. updateStatus fills them from the license's
     * user fields, and refresh clears them when no license is present.
     */
    private void initUserPanel() {
        this.userPanel = new JPanel();
        this.userPanel.setBorder(new TitledBorder(UIManager.getBorder(strings[91]), Messages2.message(strings[117]), 4, 2, (Font)null));
        this.userPanel.setLayout(new MigLayout("", strings[74], strings[58]));
        JLabel personLabel = new JLabel();
        personLabel.setText(Messages2.message(strings[9]));
        this.nameField = new JTextField();
        this.nameField.setEditable(false);
        this.userPanel.add(personLabel, strings[116]);
        this.userPanel.add(this.nameField, strings[2]);
        JLabel mailLabel = new JLabel();
        mailLabel.setText(Messages2.message(strings[44]));
        this.mailField = new JTextField();
        this.mailField.setEditable(false);
        this.userPanel.add(mailLabel, strings[51]);
        this.userPanel.add(this.mailField, strings[73]);
        JLabel companyLabel = new JLabel();
        companyLabel.setText(Messages2.message(strings[76]));
        this.companyField = new JTextField();
        this.companyField.setEditable(false);
        this.userPanel.add(companyLabel, strings[19]);
        this.userPanel.add(this.companyField, strings[21]);
        this.getContentPane().add(this.userPanel, strings[7]);
    }

    private void onFilesDropped(File[] files) {
        // Only the first file is used, and only if its type is one of licenseFileTypes; an empty
        // array or any other type is ignored without a message. The rest works like
        // chooseLicenseFile: the file is loaded, the dialog is refreshed, and a file that does not
        // activate is reported.
        if (!CollectionUtils.isEmpty(files) && licenseFileTypes.contains(ConsoleSink.fromFile(files[0]))) {
            File licenseFile = files[0];
            this.license.setLicenseFile(licenseFile);
            this.refresh();
            if (!this.license.isActivated()) {
                JOptionPane.showMessageDialog(this,
                        Messages2.message(strings[56]) + this.license.getFilePath() + strings[79],
                        Messages2.message(strings[102]), 0);
            }

        }
    }

    /**
     * Lookup table for the labels, layout constraints, icon names and message keys used above; the
     * static initializer fills it once.
     */
    private static final String[] strings;

    // Decodes the string table in two segments, then sets up the static fields.
    static {
        // The 118 slots cover the highest index this class uses, 117.
        String[] decoded = new String[118];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int chunkLength = 5;
        int position = -1;

        if (data.isEmpty()) {
            java.util.Arrays.fill(decoded, "");
        } else
        decode:
        while (true) {
            int key = 102;
            ++position;
            String chunk = data.substring(position, position + chunkLength);
            int mode = -1;

            while (true) {
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int charIndex = 0;
                boolean checkBounds = charCount > 1;

                while (true) {
                    if (checkBounds) {
                        if (charCount <= charIndex) {
                            String value = new String(chars).intern();
                            switch (mode) {
                            case 0:
                                decoded[count++] = value;
                                if ((position += chunkLength) < dataLength) {
                                    chunkLength = data.charAt(position);
                                    break;
                                }
                                break decode;
                            default:
                                decoded[count++] = value;
                                if ((position += chunkLength) < dataLength) {
                                    chunkLength = data.charAt(position);
                                    continue decode;
                                }
                                data = "";
                                dataLength = "".length();
                                chunkLength = 34;
                                position = -1;
                                break;
                            }

                            key = 69;
                            ++position;
                            chunk = data.substring(position, position + chunkLength);
                            mode = 0;
                            break;
                        }
                        checkBounds = false;
                        continue;
                    }

                    int xorKey = key;
                    int target = charIndex;
                    while (true) {
                        int mask;
                        switch (charIndex % 7) {
                        case 0:
                            mask = 91;
                            break;
                        case 1:
                            mask = 52;
                            break;
                        case 2:
                            mask = 63;
                            break;
                        case 3:
                            mask = 127;
                            break;
                        case 4:
                            mask = 6;
                            break;
                        case 5:
                            mask = 12;
                            break;
                        default:
                            mask = 112;
                            break;
                        }
                        chars[target] = (char) (chars[target] ^ (xorKey ^ mask));
                        ++charIndex;
                        if (key != 0) {
                            checkBounds = true;
                            break;
                        }
                        xorKey = key;
                        target = key;
                    }
                }
            }
        }

        strings = decoded;
        // Three file types, each built from one table entry; the chooser filter and the drop check
        // both read this list.
        licenseFileTypes = List.of(new ConsoleSink(strings[49]), new ConsoleSink(strings[43]), new ConsoleSink(strings[55]));
        // The activated flag starts false each time the class is loaded.
        activated = false;
    }

}
