/*
 * Saves and loads a game as one zip archive holding several named entries: the data and state of
 * an AppContext10, the AppContext3 contents, game options, detected settings and a folder of
 * per-entry files. Saving writes everything into a sibling temporary archive and moves it over the
 * target only after the archive has closed without error. Loading reads the same kinds of entries
 * back in a fixed order, then copies matching entries out of the zip into the save directory. Each
 * entry is handled in its own try block, so one failing entry is logged and the rest still go
 * through.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.zip.ZipFile;

public class GameSaveManager {
    
    public static void save(AppContext10 appctx10) {
        FileChooserResult result = FileDialogs.show(ChooserMode.SAVE_ONE,
                null, strings[2], List.of(ReportWriter.SAVE.getFileFilter()), null,
                new Messages(strings[12]));

        // A null result or a cancelled dialog ends the save without writing anything.
        if(result == null || !result.isApproved()) {
            return;
        }
        
        Path resultPath = result.getFile().toPath();

        if(resultPath == null) return;
        // The chosen file's parent must be an existing directory, otherwise nothing is written.
        if(!FileUtils2.isDirectory(resultPath.getParent())) return;
        
        saveToFile(appctx10, ReportWriter.SAVE.withExtension(resultPath, false));
    }
    
    /**
     * On any failure while building the archive, the existing save file is left untouched, because
     * only the final move replaces it.
     */
    public static void saveToFile(AppContext10 appctx10, Path saveFile) {
        // the archive is written beside the save file and replaces it only once it is complete
        Path tempFile = saveFile.resolveSibling(saveFile.getFileName() + "~");
        // The check uses deleteRecursively, so a leftover file or directory with the temporary
        // name is cleared before the archive is created.
        if(tempFile.toFile().exists()) {
            FileUtils2.deleteRecursively(tempFile);
        }
        try(ZipArchive archive = new ZipArchive(tempFile, ArchiveOption.AUTO_MOUNT, ArchiveOption.CREATE)) {
            Path root = archive.getRoot();
            // Each entry is written inside its own try, so an exception is logged as a warning and
            // the archive simply lacks that entry while the others are still written.
            try(DataOutputStream out = new DataOutputStream(archive.openOutput(WriteOption.CREATE_OR_TRUNCATE,
                    root.resolve(strings[11])))) {
                appctx10.writeData(out);
            } catch(Exception ex) {
                Log.warn(ex.toString());
            }
            
            try(DataOutputStream out = new DataOutputStream(archive.openOutput(WriteOption.CREATE_OR_TRUNCATE,
                    root.resolve(strings[14])))) {
                appctx10.writeState(out);
            } catch(Exception ex) {
                Log.warn(ex.toString());
            }
            
            try(DataOutputStream out = new DataOutputStream(archive.openOutput(WriteOption.CREATE_OR_TRUNCATE,
                    root.resolve(strings[8])))) {
                AppContext3.getInstance().writeTo(out);
            } catch(Exception ex) {
                Log.warn(ex.toString());
            }
            
            try(DataOutputStream out = new DataOutputStream(archive.openOutput(WriteOption.CREATE_OR_TRUNCATE,
                    root.resolve(strings[15])))) {
                GameOptions.save(AppContext7.getInstance(), out);
            } catch(Exception ex) {
                Log.warn(ex.toString());
            }
            
            try(DataOutputStream out = new DataOutputStream(archive.openOutput(WriteOption.CREATE_OR_TRUNCATE,
                    root.resolve(strings[10])))) {
                // The PrintWriter turns the binary stream into a text stream for the settings,
                // which write themselves as text.
                try(PrintWriter writer = new PrintWriter(out)) {
                    Settings6.detectSettings().writeTo(writer);
                }
            } catch(Exception ex) {
                Log.warn(ex.toString());
            }
            
            // This runs last, while the archive is still open, so the entry folder is part of the
            // same temporary archive.
            writeEntries(archive);
        } catch(Exception ex) {
            Log.error(ex, strings[0]);
            // Removing the partial temporary archive means the next save starts clean and no
            // half-written file can be moved over the real save.
            FileUtils2.deleteRecursively(tempFile);
            return;
        }
        try {
            // REPLACE_EXISTING lets the move overwrite an earlier save. A failure here is only
            // logged, so the temporary archive may stay beside the save file.
            Files.move(tempFile, saveFile, StandardCopyOption.REPLACE_EXISTING);
        } catch(IOException ex) {
            Log.error(ex, strings[0]);
        }
    }

    private static void writeEntries(ZipArchive archive) {
        try {
            Path root = archive.getRoot(strings[16]);
            // Deleting the folder first means entries that no longer exist are not left in the
            // archive.
            archive.delete(root);
            for(DataEntry entry : AppContext3.getInstance().getEntries()) {
                // Entries of this type are not written to the save.
                if(entry instanceof SkippableEntry) {
                    continue;
                }
                try(DataOutputStream out = new DataOutputStream(archive.openOutput(WriteOption.CREATE_OR_TRUNCATE,
                        root.resolve(entry.getFile().getName())))) {
                    entry.write(out);
                } catch(Exception ex) {
                    Log.warn(strings[17], entry.toString(), ex.getMessage());
                }
            }
        } catch(IOException ex) {
            // If the folder cannot be obtained or cleared, no entry is written at all and the save
            // still goes ahead.
            Log.info(strings[9], ex.getMessage());
        }
    }
    
    public static void load(AppContext10 appctx10) {
        FileChooserResult result = FileDialogs.show(ChooserMode.OPEN_ONE,
                null, null, List.of(ReportWriter.SAVE.getFileFilter()), null, new Messages(strings[1]));

        if(result == null || !result.isApproved()) {
            return;
        }
        
        Path saveFile = result.getFile().toPath();

        if(saveFile == null) return;
        
        // A missing file ends the load quietly, without any message.
        if(!saveFile.toFile().exists()) {
            return;
        }
        
        loadFromFile(appctx10, saveFile);
    }
    
    private static void loadFromFile(AppContext10 appctx10, Path saveFile) {
        if(!saveFile.toFile().exists()) {
            return;
        }
        
        try(ZipArchive archive = new ZipArchive(saveFile, ArchiveOption.READONLY, ArchiveOption.AUTO_MOUNT)) {
            Path root = archive.getRoot();
            try(InputStream input = archive.openInput(root.resolve(strings[4]))) {
                appctx10.readData(input, null);
            } catch(Exception ex) {
                Log.warn(ex.toString());
            }
            
            try(InputStream input = archive.openInput(root.resolve(strings[5]))) {
                appctx10.readState(input, null, 0);
                // finishLoad runs only when readState returned without throwing, because both
                // calls are in the same try.
                appctx10.finishLoad();
            } catch(Exception ex) {
                Log.warn(ex.toString());
            }
            try(InputStream input = archive.openInput(root.resolve(strings[6]))) {
                appctx10.getLoader().load(input, saveFile.toString());
            } catch(Exception ex) {
                Log.warn(ex.toString());
            }
            try(InputStream input = archive.openInput(root.resolve(strings[3]))) {
                GameOptions options = new GameOptions(AppContext7.getInstance());
                options.load(AppContext7.getInstance(), input);
                // The loaded options are dispatched as a command and then persisted through
                // saveToFile, so they also become the stored options outside this save.
                AppContext7.getInstance().dispatch(Command.LOAD_GRAPHICAL_SETTINGS, options);
                GameOptions.saveToFile(AppContext7.getInstance());
            } catch(Exception ex) {
                Log.warn(ex.toString());
            }
            try(InputStream input = archive.openInput(root.resolve(strings[13]))) {
                Settings6.readStream(input, false);
                // The settings are read from the stream first, and then the newly detected
                // settings are saved through the panel.
                GraphicsSettingsPanel.saveSettings(appctx10, Settings6.detectSettings());
            } catch(Exception ex) {
                Log.warn(ex.toString());
            }
        } catch(Exception ex) {
            Log.error(ex, strings[7]);
        }
        
        // Extraction runs even when opening the archive above failed. In that case the ZipFile
        // constructor usually fails as well, and that error is only logged at info level.
        extractArchive(saveFile);
    }

    private static void extractArchive(Path saveFile) {
        try(ZipFile zipFile = new ZipFile(saveFile.toFile())) {
            zipFile.stream()
                    .filter(entry -> !entry.isDirectory() && entry.getName().endsWith(DataEntry.ENTRY_TYPE.getSuffix()))
                    .forEach(entry -> {
                        try {
                            Path saveDirectory = AppContext3.getInstance().getSaveDirectory();
                            Path path = saveDirectory.resolve(entry.getName());
                            // entries must not land outside the save directory
                            if(!path.normalize().startsWith(saveDirectory.normalize())) return;
                            if(!path.getParent().toFile().exists()) {
                                Files.createDirectories(path.getParent());
                            }
                            try(InputStream is = zipFile.getInputStream(entry)) {
                                // An existing file at the target path is overwritten. An
                                // IOException affects only this entry, and the stream moves on to
                                // the next.
                                Files.copy(is, path, StandardCopyOption.REPLACE_EXISTING);
                            }
                        } catch(IOException ex) {
                            Log.warn(ex.toString());
                        }
                    });
        } catch(IOException ex) {
            Log.info(ex.toString());
        }
    }
    
    /**
     * Indexed by the code above for dialog titles, archive entry names and log messages, and
     * filled once when the class loads.
     */
    private static final String[] strings;
    
    // Decodes the string table: two blocks of length-prefixed chunks, each XORed with its own key
    static {
        // There are eighteen slots, enough for the highest index used above, which is 17.
        String[] decoded = new String[18];
        int stringIndex = 0;
        String string = "";
        int lastIndex = "".length();
        char chunkSize = '\u001e';
        int position = -1;
        int value = 82;
        boolean secondBlock = false;
        
        if (string.isEmpty()) {
            java.util.Arrays.fill(decoded, "");
        } else
        while(true) {
            ++position;
            char[] charArray = string.substring(position, position + chunkSize).toCharArray();
            int e = 0;
            do {
                int subValue;
                switch(e % 7) {
                    case 0 -> subValue = 73;
                    case 1 -> subValue = 43;
                    case 2 -> subValue = 24;
                    case 3 -> subValue = 21;
                    case 4 -> subValue = 122;
                    case 5 -> subValue = 58;
                    default -> subValue = 101;
                }
                // Each character is combined with value and one of seven constants picked by its
                // position modulo 7, so positions 0, 7 and 14 use the same key within a chunk.
                charArray[e] = (char)(charArray[e] ^ (value ^ subValue));
                ++e;
            } while(e < charArray.length);
            
            String decryptedString = new String(charArray).intern();
            decoded[stringIndex++] = decryptedString;
            position += chunkSize;
            // While the current block has text left, the character after a chunk gives the length
            // of the next chunk.
            if(position < lastIndex) {
                chunkSize = string.charAt(position);
                continue;
            }
            // After the second block is used up the loop stops. After the first, the block's text,
            // length, chunk size, position and key are reset for the second block.
            if(secondBlock) {
                break;
            }
            secondBlock = true;
            string = "";
            lastIndex = "".length();
            chunkSize = '\b';
            position = -1;
            value = 109;
        }
        
        strings = decoded;
    }
}
