package unnamed;

import java.awt.event.ActionEvent;
import java.io.DataOutputStream;
import java.io.FileOutputStream;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

class ExportAction2 extends AbstractAction {
    private final MainWindow4 dialogParent;
    final MainWindow4 owner;
    private static final String[] strings;

    // Decodes the packed string table of this class.
    static {
        String[] decoded = new String[7];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u0003';
        int position = -1;
        int key = 109;
        boolean lastPart = false;
        if (packed.isEmpty()) {
            java.util.Arrays.fill(decoded, "");
        } else
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 84;
                        break;
                    case 1:
                        mask = 59;
                        break;
                    case 2:
                        mask = 44;
                        break;
                    case 3:
                        mask = 78;
                        break;
                    case 4:
                        mask = 65;
                        break;
                    case 5:
                        mask = 32;
                        break;
                    default:
                        mask = 98;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += partLength;
            if (position < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            partLength = '\u0003';
            position = -1;
            key = 119;
            lastPart = true;
        }
        strings = decoded;
    }

    ExportAction2(MainWindow4 owner, String title, MainWindow4 dialogParent) {
        super(title);
        this.owner = owner;
        this.dialogParent = dialogParent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        final ExtendedFileChooser fc;
        fc = new ExtendedFileChooser();
        fc.setDialogTitle(Messages.get(strings[3]));
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        var tokens = Workspace.getTokens();
        fc.setAcceptAllFileFilterUsed(false);
        fc.addChoosableFileFilter(MainWindow4.FIFTH_FILE_FILTER);
        fc.addChoosableFileFilter(MainWindow4.SIXTH_FILE_FILTER);
        fc.setFileFilter(MainWindow4.FIFTH_FILE_FILTER);
        int result = fc.showDialog(dialogParent, Messages.get(strings[6]));

        if (result != JFileChooser.APPROVE_OPTION)
            return;
        var select = fc.getSelectedFile().getAbsolutePath();
        String suffix;
        if (fc.getFileFilter().getDescription().equals(strings[1])) {
            suffix = strings[0];
        } else {
            suffix = strings[5];
        }
        select += suffix;
        try (var os = new FileOutputStream(select)) {
            var out = new DataOutputStream(os);
            var controller = owner.controller;
            FormBuilder.write(out, controller.getHeader());
            var entries = controller.getEntries().entrySet();
            var iterator = entries.iterator();
            boolean skipCheck = tokens != null;
            while (skipCheck || iterator.hasNext()) {
                skipCheck = false;
                var entry = iterator.next();
                var name = entry.getKey();
                var backing = entry.getValue();
                backing.writeTo(out);
                var sizes = Sizes.getInstance();
                sizes.print(sizes.format(strings[4]));
            }
            out.flush();
            out.close();
        } catch (Exception ex) {
            String stackTrace = Log.getStackTrace(ex);
            Log.logger.error(strings[2] + stackTrace);
        }
        owner.setVisible(true);
    }
}
