/*
 * Applies metadata values from a search spec, loaded from the task's output path, to the named
 * states in the project root's class loader index, then shows a summary. exportSelected lists the
 * states. findGroups matches each spec row's first cell against state names and writes the
 * remaining cells into those states. report then fills the shared reporter handle with counts and
 * names before reportError displays its content. The providers array holds the path and status
 * attributes that getItems exposes, and the static initializer builds the string table and report
 * keys once, before any instance exists.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class MetadataChangeTask extends BaseTask {
    @Nullable
    private final PackageBase context;
    @NotNull
    Handle reporter;
    /**
     * Report keys, each built in the static initializer from a strings entry passed through
     * Messages.
     */
    private static final String duplicatePathKey;
    private static final String pathKey;
    private static final String matchedKey;
    private static final String missingKey;
    private static final String missingName;
    private static final String duplicateEntryKey;
    private static final String duplicateFormat;
    private static final String excludedKey;
    /**
     * Two attributes: the output path, read and written through BaseTask, and the status log,
     * written through setStatus; both are always ENABLED.
     */
    private Attribute2[] providers;
    @NotNull
    private Attribute2 defaultProvider;
    private static final String[] strings;

    public MetadataChangeTask(@Nullable PackageBase packageBase, @Nullable Handle handle) {
        String[] flags = PackageBase.getFlags();
        this.providers = new Attribute2[]{Page2.create(ComponentFactory.PATH, strings[7], BaseTask::getOutputPath, BaseTask::setOutputPath, task -> {
            return AccessLevel.ENABLED;
        }), Page2.create(ComponentFactory.STRING_LOG, strings[3], BaseTask::getStatus, MetadataChangeTask::setStatus, task -> {
            return AccessLevel.ENABLED;
        })};
        this.context = packageBase;
        // providers must be built first, because the default is read from its second slot.
        this.defaultProvider = this.providers[1];
        if (handle == null) {
            this.reporter = new Handle();
            // the new handle is only kept while flags are present
            if (flags != null) {
                return;
            }
        }
        this.reporter = handle;
    }

    public MetadataChangeTask() {
        this(Packages.current(), null);
    }

    /**
     * Reads the old text before super.setStatus overwrites it, so listeners receive the previous
     * value; always returns true.
     */
    @Override
    public boolean setStatus(String text) {
        String previous = this.statusText;
        super.setStatus(text);
        fireChanged(this.defaultProvider, previous);
        return true;
    }

    @Override
    protected boolean exportSelected() {
        // States come from the root class loader's index, and the spec comes from the file at the
        // output path.
        List<ActiveState> listEntries = listEntries(this.context.getProject().getRoot().getClassLoader());
        SearchSpec spec = SearchSpec.load(getOutputPath());
        String[] flags = PackageBase.getFlags();
        ScanResult findGroups = findGroups(listEntries, spec);
        // An invalid spec still shows whatever the reporter holds, then the export is reported as
        // failed.
        if (!findGroups.valid) {
            reportError();
            return false;
        }
        Iterator<ActiveState> it = findGroups.matched.iterator();
        // without flags the first element is taken before any hasNext() check
        boolean skipCheck = flags == null;
        while (skipCheck || it.hasNext()) {
            skipCheck = false;
            // Each matched state has METADATA_SET_MODIFIED cleared once its spec values are
            // applied.
            it.next().setFlag(EventType2.METADATA_SET_MODIFIED, false);
        }
        report(findGroups.getPath(), findGroups);
        return true;
    }

    private List<ActiveState> listEntries(ClassLoaderRef classLoaderRef) {
        return classLoaderRef.getIndex().streamStates().toList();
    }

    /**
     * Returns the unfilled result at once when ScanResult judges the spec invalid.
     */
    public ScanResult findGroups(List<ActiveState> list, SearchSpec searchSpec) {
        String[] flags = PackageBase.getFlags();
        ScanResult scanResult = new ScanResult(this, searchSpec);
        if (!scanResult.valid) {
            return scanResult;
        }
        List<String[]> rows = searchSpec.getRows();
        String[] columns = searchSpec.getColumns().toArray(size -> {
            return new String[size];
        });
        Iterator<String[]> it = rows.iterator();
        // without flags each loop runs its first pass before the bound check
        boolean skipRowCheck = flags == null;
        while (skipRowCheck || it.hasNext()) {
            skipRowCheck = false;
            String[] next = it.next();
            // Cell 0 of a row is a state name, and cells from 1 on are values for the column
            // headers at the same index, so header 0 is never written. For example, headers [n,
            // c1, c2] and row [x, a, b] set c1=a and c2=b on every usable state named x.
            List<ActiveState> filterByName = filterByName(list, scanResult, next[0]);
            Iterator<ActiveState> it2 = filterByName.iterator();
            boolean skipEntryCheck = flags == null;
            while (skipEntryCheck || it2.hasNext()) {
                skipEntryCheck = false;
                ActiveState state = it2.next();
                int column = 1;
                boolean skipColumnCheck = flags == null;
                while (skipColumnCheck || column < next.length) {
                    skipColumnCheck = false;
                    Attribute2.setValue(state, columns[column], next[column]);
                    column++;
                }
            }
            // A state named in several rows is added once per row, and countDuplicates later
            // reports this.
            scanResult.matched.addAll(filterByName);
        }
        return scanResult;
    }

    /**
     * Matches names exactly. A name with no state goes to missing, while matching states that are
     * ready are dropped and their names go to excluded. A name whose states are all ready is
     * therefore counted as excluded, not missing.
     */
    private List<ActiveState> filterByName(List<ActiveState> list, ScanResult scanResult, String str) {
        List<ActiveState> list2 = list.stream().filter(h -> {
            return h.getName().equals(str);
        }).toList();
        if (list2.isEmpty()) {
            scanResult.missing.add(str);
        }
        return list2.stream().filter(state -> {
            return !collectIfReady(state, scanResult.excluded);
        }).toList();
    }

    /**
     * Serves as a filter predicate with a side effect: true means the state is ready and its name
     * has been recorded.
     */
    private boolean collectIfReady(ActiveState h, List<String> list) {
        if (!h.isReady()) {
            return false;
        }
        list.add(h.getName());
        return true;
    }

    private void report(String str, ScanResult scanResult) {
        // The chosen path comes first, then every other path in scanResult.paths under the
        // duplicate-path key, skipping the one equal to str.
        this.reporter.add(pathKey, str);
        scanResult.paths.forEach(name -> {
            if (name.equals(str)) {
                return;
            }
            this.reporter.add(duplicatePathKey, name);
        });
        String[] flags = PackageBase.getFlags();
        // Counts are written as decimal strings: matched, then missing followed by each missing
        // name, then duplicates and excluded.
        this.reporter.add(matchedKey, Integer.toString(scanResult.matched.size()));
        this.reporter.add(missingKey, Integer.toString(scanResult.missing.size()));
        scanResult.missing.forEach(name2 -> {
            this.reporter.add(missingName, name2);
        });
        // Duplicate lines follow HashMap iteration order, not the order of the matched list.
        Iterator<Map.Entry<String, Integer>> it = countDuplicates(scanResult.matched).entrySet().iterator();
        boolean skipCheck = flags == null;
        while (skipCheck || it.hasNext()) {
            skipCheck = false;
            Map.Entry<String, Integer> next = it.next();
            this.reporter.add(duplicateEntryKey, String.format(duplicateFormat, next.getKey(), next.getValue()));
        }
        this.reporter.add(excludedKey, Integer.toString(scanResult.excluded.size()));
        // Ends by showing the full report in the same dialog used for failures.
        reportError();
    }

    /**
     * Only names seen at least twice get an entry, and its value is the total count: the second
     * sighting stores the default 1 plus 1, giving 2, and a third stores 3. Names A, A, A, B yield
     * {A=3}.
     */
    private Map<String, Integer> countDuplicates(List<ActiveState> list) {
        String[] flags = PackageBase.getFlags();
        Map<String, Integer> hashMap = new HashMap<>();
        Set<String> hashSet = new HashSet<>();
        Iterator<ActiveState> it = list.iterator();
        boolean skipCheck = flags == null;
        while (skipCheck || it.hasNext()) {
            skipCheck = false;
            ActiveState next = it.next();
            if (!hashSet.add(next.getName())) {
                hashMap.put(next.getName(), hashMap.getOrDefault(next.getName(), 1) + 1);
            }
        }
        return hashMap;
    }

    /**
     * Shows a message titled by strings[15] with the reporter's accumulated content; it is called
     * for both invalid specs and finished reports.
     */
    private void reportError() {
        Messages title = new Messages(strings[15]);
        Messages message = new Messages(strings[5]);
        AppContext7.getInstance().showMessage(title, message, this.reporter.getContent());
    }

    @Override
    protected void refreshStatus() {
        String[] flags = PackageBase.getFlags();
        Path path = getOutputPath();
        List<Messages> arrayList = new ArrayList<>();
        checks: {
            // With flags present, a selected task lists only this message and skips every check
            // below.
            if (isSelected()) {
                arrayList.add(new Messages(strings[14]));
                if (flags != null) {
                    break checks;
                }
            }
            pathChecks: {
                // A missing output skips the writer check only when flags are present.
                if (!hasOutput()) {
                    arrayList.add(new Messages(strings[16], path));
                    if (flags != null) {
                        break pathChecks;
                    }
                }
                // Tests whether a writer can be opened at the output path.
                if (!ReportWriter.gbAreaLabel.openWriter(path)) {
                    arrayList.add(new Messages(strings[11], path));
                }
            }
            // Added last unless the selected branch broke out above.
            arrayList.add(new Messages(strings[13]));
        }
        // Messages are joined one per line, and going through setStatus also fires the status
        // change.
        setStatus(arrayList.stream().map((message) -> {
            return message.toString();
        }).collect(Collectors.joining("\n")));
    }

    @Override
    public Stream<Attribute2> getItems() {
        // Streams both attributes in array order: path, then status.
        return Stream.of(this.providers);
    }

    @Override
    public String getTitle() {
        return strings[2];
    }

    @Override
    protected String getHint() {
        return strings[12];
    }

    @Override
    protected String getDescription() {
        return strings[1];
    }

    // decodes the string table from two length-prefixed chunk lists
    static {
        // Fills 19 slots in order. Each chunk is XORed character by character with key ^ mask,
        // where mask cycles through seven constants by position; for example, position 8 uses the
        // case for 8 % 7 = 1.
        String[] decoded = new String[19];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        int chunkLength = 39;
        int key = 65;
        boolean secondPart = false;
        int index = -1;
        // An empty encoded text skips decoding and fills every slot, so later lookups never meet
        // null.
        if (encoded.isEmpty()) {
            java.util.Arrays.fill(decoded, "");
        } else
        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 6;
                        break;
                    case 1:
                        mask = 125;
                        break;
                    case 2:
                        mask = 46;
                        break;
                    case 3:
                        mask = 62;
                        break;
                    case 4:
                        mask = 97;
                        break;
                    case 5:
                        mask = 123;
                        break;
                    default:
                        mask = 90;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            // The character right after each chunk gives the next chunk's length. When the first
            // text ends, decoding restarts on a second text with its own first length and key, and
            // it stops after that second text.
            if ((index += chunkLength) < length) {
                chunkLength = encoded.charAt(index);
                continue;
            }
            if (secondPart) {
                break;
            }
            encoded = "";
            length = encoded.length();
            chunkLength = 32;
            index = -1;
            key = 52;
            secondPart = true;
        }
        // The report keys below read strings, so they must be built after it is assigned.
        strings = decoded;
        duplicatePathKey = new Messages(strings[17]).toString();
        pathKey = new Messages(strings[6]).toString();
        matchedKey = new Messages(strings[8]).toString();
        missingKey = new Messages(strings[4]).toString();
        missingName = new Messages(strings[18]).toString();
        duplicateEntryKey = new Messages(strings[9]).toString();
        duplicateFormat = new Messages(strings[0]).toString();
        excludedKey = new Messages(strings[10]).toString();
    }
}
