package unnamed;

import f.d_2;
import f.e_2;

import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import javax.swing.RowFilter;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;

import org.jdesktop.swingx.JXTable;

public class EntryManager {
	static ResourceLocator session;

	List<ManagedFile> entries = new CopyOnWriteArrayList<>();
	private final EntryTableModel model = new EntryTableModel(entries);
	public JXTable table = new JXTable(model);
	public EntryStatus status;
	public TableRowSorter<EntryTableModel> sorter = new TableRowSorter<>(model);
	public static final String label;
	private final Map<ManagedFile, List<WeakReference<ActionRecord>>> observers = new HashMap<>();
	ShareActionHandler checker;

	@d_2 private final AppContext7 app;
	@d_2 private final AppContext2 settings;

	final RowFilter<EntryTableModel, Object> baseFilter = new EntryRowFilter(this);

	@d_2 public AppContext2 getSettings() {
		return settings;
	}

	public static final ReportData options;

	private static int mode;
	private static final String[] STRINGS;

	static {
		String[] strings = new String[48];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0002';
		setMode(0);
		int seed = 102;
		boolean lastPart = false;
		int pos = -1;
		// two blocks of length-prefixed chunks; each character is masked with the block's seed and a seven-step key
		if (data.isEmpty()) {
			java.util.Arrays.fill(strings, "");
		} else
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
					case 0:
						key = 62;
						break;
					case 1:
						key = 104;
						break;
					case 2:
						key = 68;
						break;
					case 3:
						key = 15;
						break;
					case 4:
						key = 115;
						break;
					case 5:
						key = 1;
						break;
					default:
						key = 102;
						break;
				}
				chars[index] = (char) (chars[index] ^ (seed ^ key));
				index++;
			} while (index < chars.length);
			strings[count++] = new String(chars).intern();
			if ((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			lastPart = true;
			data = "";
			dataLength = "".length();
			chunkLength = '%';
			seed = 50;
			pos = -1;
		}
		STRINGS = strings;
		label = STRINGS[32];
		session = new ResourceLocator();
		options = new ReportData();
	}

public EntryManager(@d_2 AppContext7 appContext,
					@d_2 AppContext2 settingsContext) {
	this.app = Objects.requireNonNull(appContext);
	this.settings = Objects.requireNonNull(settingsContext);
	table.addMouseListener(new TableMouseListener(this));
	table.setRowSorter(sorter);

		final TableColumnModel columnModel = table.getColumnModel();
		columnModel.getColumn(ColumnType3.selectionColumn.getIndex()).setCellRenderer(new SelectionCellRenderer());
		columnModel.getColumn(ColumnType3.stateColumn.getIndex()).setCellRenderer(new StateCellRenderer());
		columnModel.getColumn(ColumnType3.fileNameColumn.getIndex()).setCellRenderer(new FileNameCellRenderer());
		columnModel.getColumn(ColumnType3.dateColumn.getIndex()).setCellRenderer(new DateCellRenderer());
	}

	public void deleteFile(final ManagedFile file) {
		try {
			Files.delete(Paths.get(file.getPathString()));

		} catch (IOException e) {
			if (AppLog.logger != null) {
				AppLog.logger.error(STRINGS[2] + file.getPathString() +'\n'+ e.toString());
			}
		}
	}

	public void setEntries(@d_2 List<ManagedFile> list) {
		final DownloadQueue downloads = AppContext7.current().getDownloads();
		checker = downloads.getChecker();
		entries.clear();
		for (ManagedFile managedFile : list) {
			addEntry(managedFile);
		}
	}

	public void reportPending() {
		reload(false);
		final List<ManagedFile> pending = new ArrayList<>();
		int count = 0;
		for (ManagedFile file : entries) {
			if (file.isOutdated(false)) {
				continue;
			}
			ShareActionHandler checkerRef = checker;
			if (file.getState() == null) {
				count++;
				continue;
			}
			if (file.getState() == EntryState.PENDING && checkerRef != null && checkerRef.isPending(file) && checkerRef.canEdit()) {
				pending.add(file);
			}
		}
		DownloadQueue downloads = AppContext7.current().getDownloads();

		if (count > 0) {
			final ActionDispatcher dispatcher = app.getDispatcher();
			dispatcher.dispatch(dispatcher.createRecord(Messages.format(STRINGS[46], count), Messages.format(STRINGS[38]),
							Messages.format(STRINGS[36]), (ActionListener) e -> {
								app.openManager();

							}));}
		if (!pending.isEmpty()) {

			final ActionDispatcher dispatcher = app.getDispatcher();

			dispatcher.dispatch(dispatcher.createRecord(Messages.format(STRINGS[37], pending.size()), Messages.format(STRINGS[11]),
							Messages.format(STRINGS[7]), (ActionListener) e -> {
								for (ManagedFile file : pending) {
									if (file.getState() == EntryState.PENDING) {
										downloads.enqueue(file, false);
									}
								}
							}));
		}
	}

	public void reload(boolean fileMapUpdated) {
		for (ManagedFile file : entries) {

			ClassLoaderRef ref = file.getRef(false);


			if (ref != null && FileSyncHelper.lookup(ref) == null) {
				Layer layer = ref.getLayer();
				if (layer != null) {
					layer.getAttributes().put(STRINGS[5], (Object) file.getPath().toString());
				}
			}
		}
		if (fileMapUpdated) {
			updateAll();
		}
		scanSubscriptions();
		countByStatus(false);
	}

	public CompletableFuture<Boolean> updateAll() {
		final List<CompletableFuture<Void>> list = new LinkedList<>();
		final AtomicBoolean ok = new AtomicBoolean(true);
		for (int i = getEntryCount()-1 ; ; i--) {
			if (i < 0) {
				break;
			}
			ManagedFile file = getEntry(i);
			if (sorter.convertRowIndexToView(i) > -1) {
				AppLog.logger.debug(STRINGS[41]);
				list.add(applyStatus(file, file.getStatus()).thenAccept(b -> {
					if (!b) {
						ok.set(false);
					}
				}));
			}
		}
		clearModel();
		return CompletableFuture.allOf(list.toArray(new CompletableFuture[0])).thenApply(v -> ok.get());
	}

	public void saveSnapshot() {
		for (int i = getEntryCount()-1 ; ;i--) {
			if (i < 0) {
				break;
			}
			if (getEntry(i).getStatus() == EntryStatus.DELETED) {
				removeEntry(i);
			}
		}
		final Config config = AppContext9.current().getDefaultConfig();
		final Path path = getSettings().getDir(config, false).resolve(STRINGS[14]);
		writeReport(path, options);
		writeLines(path, new String[]{""});
	}

	private void writeLines(@d_2 Path path, @d_2 String[] lines) {
	}

		private void writeReport(@d_2 final Path dir, @d_2 final ReportData options) {
		final boolean verbose = options.verbose;
		final boolean recursive = options.recursive;
			final Path reportPath = options.reportPath;
			try (PrintWriter writer = new PrintWriter(new FileWriter(dir.toFile()))) {
				final String _t = STRINGS[6];
				writer.println(STRINGS[17]);
				writer.println(STRINGS[4] + _t + getSettings().getVersion());
				writer.println(STRINGS[18] + _t + Calendar.getInstance().getTimeInMillis());
				writer.println(STRINGS[8] + _t + String.valueOf(reportPath));
				writer.println(STRINGS[30] + _t + recursive);
				writer.println(STRINGS[16] + _t + verbose);
				writer.println(STRINGS[26]);
				writer.println(STRINGS[44]);
				final int count = getEntryCount();
				for (int i = 0; i < count; i++) {
					final ManagedFile file = getEntry(i);
					if(file.getStatus() == EntryStatus.DELETED) {
						continue;
					}
					if(file.getInfo().getType() == EntryType.Subscriptions) {
						writer.println(file.describe(_t));
					}
				}
				writer.println(STRINGS[25]);
				writer.println(STRINGS[42]);
				for(String line : options.lines) {
					writer.println(line);
				}
				writer.println(STRINGS[47]);
			} catch (IOException ex) {
				AppLog.logger.error(STRINGS[45] + AppLog.format(ex));
			}
	}

	public void hideColumn(int index) {
		if (model == null)
			return;
		table.getColumnModel().getColumn(index).setPreferredWidth(0);
		table.getColumnModel().getColumn(index).setMinWidth(0);
		table.getColumnModel().getColumn(index).setMaxWidth(0);
	}

	public void clearModel() {
		if (model == null)
			return;
		model.clear();
	}

	public void addEntry(ManagedFile file) {
		AppLog.logger.info(STRINGS[3], file.getName(), file.getDate(false), file.getPath());
		int i = entries.size();
		int pos = i;
		boolean replaced = false;
		ManagedFile existingFile = findEntry(file.getPath());
		if (existingFile != null) {
			file.setStatus(EntryStatus.OUTDATED);
			i = entries.indexOf(existingFile);
			entries.remove(existingFile);
			replaced = true;
		}
		if (file.isValid()) {
			entries.add(file);
			if (replaced) {
				model.fireTableRowsUpdated(i, i);
			} else {
				model.fireTableRowsInserted(pos, pos);
			}
		}
	}
	@e_2
	public ManagedFile findEntry(@e_2 Path path) {
		if (path == null) return null;
		for (ManagedFile file : entries) {
			if (file.getPath().equals(path)) {
				return file;
			}
		}
		return null;
	}


	@Deprecated
	public ManagedFile findEntryByPath(String pathString) {
		return findEntry(Paths.get(pathString).toAbsolutePath());
	}

	public ManagedFile getEntry(int rowIndex) {
		return entries.get(rowIndex);
	}

	public int getEntryCount() {
		return entries.size();
	}

	public void clearEntries() {
		int size = entries.size();
		entries.clear();
		if (size > 0) {
			model.fireTableRowsDeleted(0, size - 1);
		}
	}
	public void applyFilter(String str, String url, boolean regex, boolean loop) {
		final List<RowFilter<EntryTableModel, Object>> list = new ArrayList<>(3);
		RowFilter<EntryTableModel, Object> strFilter = null;
		RowFilter<EntryTableModel, Object> urlFilter = null;
		if (!str.isEmpty()) {
			strFilter = RowFilter.regexFilter("(?i)" + (regex ? STRINGS[12] + str + STRINGS[1] +str + STRINGS[29] : str), ColumnType3.originColumn.getIndex());
		}
		if (!url.isEmpty()) {
			urlFilter = RowFilter.regexFilter(regex ? url : STRINGS[39] + url + STRINGS[35], ColumnType3.nameColumn.getIndex());
		}
		if (strFilter != null) {
			list.add(strFilter);
		}
		if (urlFilter != null) {
			list.add(urlFilter);
		}
		list.add(baseFilter);
		RowFilter<EntryTableModel, Object> andFilterResult = RowFilter.andFilter(list);
		sorter.setRowFilter(andFilterResult);

		if (loop) {
			List<String> loopURLs = options.lines;
			final List<RowFilter<EntryTableModel, Object>> caseFilters = new ArrayList<>(loopURLs.size());
			if (!loopURLs.isEmpty()) {
				for (String url2 : loopURLs) {
					RowFilter<EntryTableModel, Object> caseFilter = null;
					if (STRINGS[22].equals(url2)) {
						caseFilter = new AllRowsFilter(this);
					} else {
						caseFilter = RowFilter.regexFilter(url2, ColumnType3.caseColumn.getIndex());
					}
					if (caseFilter != null) {
						caseFilters.add(caseFilter);
					}
				}
			}
			RowFilter<EntryTableModel, Object> caseFilter = RowFilter.orFilter(caseFilters);
			final List<RowFilter<EntryTableModel, Object>> finalFilters = new ArrayList<>(loopURLs.size());
			if (andFilterResult != null) {
				finalFilters.add(andFilterResult);
			}
			if (caseFilter != null) {
				finalFilters.add(caseFilter);
			}
			sorter.setRowFilter(RowFilter.andFilter(finalFilters));
		}
	}

	public void updateVisibility() {
		for (int i = 0; i < entries.size(); i++) {
			entries.get(i).setMissing(sorter.convertRowIndexToView(i) == -1);
		}
	}

	public void removeEntry(int index) {
		if (index < entries.size()) {
			entries.remove(index);
			model.fireTableRowsDeleted(index, index);
		}
	}

	public void removeEntry(ManagedFile file) {
		if (entries.contains(file))
			removeEntry(entries.indexOf(file));
	}

	@f.b_2
	public int[] countByStatus(boolean ignoreFilters) {
		int[] counts = new int[EntryStatus.values().length];
		for (ManagedFile file : entries) {
			if (file.isDisabled()) {
				continue;
			}
			EntryStatus status = file.getStatus();
			counts[status.getIndex()]++;
			if (!ignoreFilters) {
				continue;
			}
			switch (status) {
				case UNDEFINED:
				case UP_TO_DATE:
				case DELETED:
				case ERROR:
					break;
				case NEW:
				case OUTDATED:
					file.setReady(true);
					continue;
				default:
					continue;
			}
			file.setReady(false);
		}
		return counts;
	}
	@d_2
	public static List<ManagedFile> loadEntries(@d_2 final File file, @e_2 final Config config) {
		final List<ManagedFile> list = new ArrayList<>();
		if (!file.exists()) return list;
		final String str = STRINGS[19];
		try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
			String line = "";
			while (line != null) {
				final String s = line.split(STRINGS[6])[0];
				if (STRINGS[27].equals(s)) {
					List<String> lines = new ArrayList<>();
					line = reader.readLine();
					while (line != null && !line.equals(STRINGS[21])) {
						lines.add(line);
						line = reader.readLine();
					}
					options.lines = lines;
				} else if (STRINGS[23].equals(s)) {
					line = reader.readLine();
					while (line != null && !line.equals(STRINGS[10])) {
						final ManagedFile info = ManagedFile.parse(line, config);
						if (info != null) {
							list.add(info);
						}
						line = reader.readLine();
					}
					line = reader.readLine();
				} else if (STRINGS[43].equals(s)) {
					// skips the section up to the line that follows the one whose key is STRINGS[28]
					String key = s;
					line = reader.readLine();
					while (line != null && !key.equals(STRINGS[28])) {
						key = line.split(STRINGS[6])[0];
						line = reader.readLine();
					}
				} else {

					line = reader.readLine();
				}
			}
		} catch (Exception e) {
			AppLog.logger.error(STRINGS[33] + AppLog.format(e));
		}
		return list;
	}

	public List<WeakReference<ActionRecord>> getObservers(ManagedFile file) {
		return observers.get(file);
	}

	public void addObserver(ManagedFile file, ActionRecord infoRecord) {
		List<WeakReference<ActionRecord>> weakReferences = observers.get(file);
		if (weakReferences == null) {
			weakReferences = new ArrayList<>();
			observers.put(file, weakReferences);
		}
		weakReferences.add(new WeakReference<>(infoRecord));
	}

	/** Writes the entry's record file again and shows its row anew. */
	public void update(ManagedFile file) {
		try {
			file.writeRecord();
		} catch (java.io.IOException e) {
			AppLog.logger.error(e.getMessage());
		}
		int i = entries.indexOf(file);
		if (i >= 0) {
			model.fireTableRowsUpdated(i, i);
		}
	}

	public void notifyObservers(ManagedFile file) {
		if (getObservers(file) == null) {
			return;
		}
		for (WeakReference<ActionRecord> reference : getObservers(file)) {
			ActionRecord infoRecord = reference.get();
			if (infoRecord != null) {

				AppContext7.current().getDispatcher().refresh(infoRecord, true);
			}
		}
	}

	public void logEntries() {
		System.out.println(STRINGS[0]);

		for (ManagedFile managedFile : entries) {
			String state = String.valueOf(managedFile.getState());
			String status = String.valueOf(managedFile.getStatus());

			AppLog.logger.debug(managedFile.getPath() + STRINGS[40] + state + STRINGS[13] + status + STRINGS[13] +
							managedFile.getSize());
		}
	}

	@e_2
	ManagedFile addOrUpdate(@d_2 Path path, @e_2 EntryType type) {
		ManagedFile existing = findEntry(path);

		if (!path.toFile().exists()) {
			if (existing != null) {
				existing.changeStatus(EntryStatus.DELETED);
			}

			return existing;
		}
		if (type == null) {
			type = detectType(path);
		}

		ManagedFile file = ManagedFile.create(path, type);

		if (existing == null) {
			file.setStatus(EntryStatus.NEW);
			file.setConfig(AppContext9.current().getDefaultConfig());
			addEntry(file);
			return file;
		} else {

			if (existing.isOutdated(false)) {
				updateState(file, existing);
			}else {
				existing.copyFrom(file);
				existing.setStatus(EntryStatus.NEW);
			}
			return existing;
		}
	}

	@d_2
	private EntryType detectType(@e_2 Path path) {
		if (path == null) {
			return EntryType.NULL;
		}

		if (isSubscriptionPath(path)) {
			return EntryType.Subscriptions;
		}

		if (isAutoloadPath(path)) {
			return EntryType.AutoloadFiles;
		}
		return EntryType.NULL;
	}

	private boolean isSubscriptionPath(Path path) {
		if (path.startsWith(AppContext2.instance().getSubscriptionsDir())) {
			AppLog.logger.info(STRINGS[31], path);
			return true;
		} else
			return false;
	}

	private boolean isAutoloadPath(Path path) {
		AppContext9 context = AppContext9.current();
		if (context == null)
			return false;
		for (Config config : context.getConfigs()) {
			for (Path dir : config.getLocations().list()) {
				if (path.startsWith(dir)) {
					AppLog.logger.info(STRINGS[34], path);
					return true;
				}
			}
		}
		return false;
	}

	public void updateState(ManagedFile other, ManagedFile local) {
		Date remote = other.getDate(false);
		Date old = local.getDate(false);

		boolean stateChanged = local.getState() != other.getState();
		int comparison = remote.compareTo(old);
		if (comparison == 0 && other.getState() != null && !stateChanged) {
			local.setStatus(EntryStatus.UP_TO_DATE);
		} else {

			if (comparison > 0 || other.getState() != null && stateChanged) {
				local.copyFrom(other);
				local.setStatus(EntryStatus.OUTDATED);
			}else {
				local.setStatus(EntryStatus.UP_TO_DATE);
			}

		}
	}

	void scanSubscriptions() {

		final FileFormat format = AppContext2.SUFFIX_FILTER;
		final Path source = AppContext2.instance().getSubscriptionsDir();
		if (source == null || !source.toFile().exists()) {
			return;
		}
		final String suffix = format.getSuffix();
		final FileWalker walker = new FileWalker(STRINGS[9]
				+ suffix);
		
		try {
			Files.walkFileTree(source, walker);
		} catch (IOException e) {
			AppLog.logger.error(AppLog.format(e));
		}
		for (String pathStr : walker.found) {
			addOrUpdate(Paths.get(pathStr), EntryType.Subscriptions);
		}
		entries.stream().filter(f -> !f.getPath().toFile().exists()).forEach(f -> addOrUpdate(f.getPath(), EntryType.Subscriptions));
	}
	
	@e_2
	public ManagedFile findEntryByItem(@e_2 Layer item) {
		if (item == null) {
			return null;
		}
		for (ManagedFile file : entries) {
				if (file.getLayer(true) == item) {
				return file;
			}
		}
		return null;
	}

	@d_2
	public List<ManagedFile> filterEntries(@e_2 Config config, boolean outdatedOnly, boolean pinnedOnly) {
		List<ManagedFile> filteredEntries = new ArrayList<>();
		for (ManagedFile file : entries) {
			if (file.isLocked() ||
					file.getConfig() != config ||
					(pinnedOnly && !file.isPinned()) ||
					(outdatedOnly && file.isOutdated(true))) {
				continue;
			}
			filteredEntries.add(file);
		}
		return filteredEntries;
	}

	public boolean handleAction(ManagedFile file, EntryAction action) {
		if (!canApply(file, action)) {
			return false;
		}
		switch (action) {
			case SUBSCRIBE:
			case UPDATE:
				file.setReady(true);
				file.setDirty(false);
				if(!file.isNew()) {
					file.setStatus(EntryStatus.NEW);
				}
				applyStatus(file, EntryStatus.NEW);
				return true;
			case IGNORE:
				file.setDirty(true);
				file.setReady(false);
				FileSyncHelper.sync(file, file.getPath(), true);
				return true;

		}
		return false;
	}

	public static boolean canApply(ManagedFile file, EntryAction action) {
		FileInfo info = file.getInfo();
		if (info == null) {
			return false;
		}
		if (info.getType() == EntryType.AutoloadFiles) {
			if (action == EntryAction.IGNORE && file.getStatus() != EntryStatus.DELETED) {
				return false;
			}
		}
		return true;
	}

	public CompletableFuture<Boolean> applyStatus(ManagedFile file, EntryStatus loop) {
		boolean update = false;
		boolean backup = false;
		boolean delete = false;

		switch (loop) {
			case OUTDATED:
			case NEW:
				update = true;
				backup = true;
				break;
			case DELETED:
				update = true;
				delete = true;
				break;

			case ERROR:
			default:
				AppLog.logger.debug(STRINGS[15] + loop);
		}
		if (file.isLocked()) {
			update = true;
		}
		if (update) {
			FileSyncHelper.sync(file, file.getPath(), true);
		}

		if (delete) {
			removeEntry(file);
			return CompletableFuture.completedFuture(true);
		}
		if (backup) {
			file.refreshDate();
			Date date = file.getDate(false);
			if (date != null && !DateHelper.isSame(date, new Date(0L))) {
				return FileSyncHelper.fetch(FileSyncHelper.getSource(file), file, app);
			}
			AppLog.logger.warn(STRINGS[24], file.getPath());
			return CompletableFuture.completedFuture(false);
		}
		return CompletableFuture.completedFuture(false);
	}

	public void markOutdated(@e_2 Layer item, @d_2 ActionStatus status) {
		ManagedFile file = findEntryByItem(item);
		if (file == null) {
			return;
		}
		file.updateStatus(EntryStatus.OUTDATED);
		if (!"".equals(item.getName())){
		item.apply(status, true);
			}
		item.set((AttributeKey) ActionCategory.SHARE, (Object) null);
	}

	public void forEachEntry(@d_2 Consumer<ManagedFile> consumer) {
		for (final ManagedFile file : entries) {
			consumer.accept(file);
		}
	}

	public void removeSubscription(final ManagedFile file) {
		final ClassLoaderRef root = AppRoot.instance().getSession().getProject().getRef();
		final ClassLoaderRef ref = file.getRef(true);
		if (ref == null) {
			return;
		}
		final Layer layer = ref.getLayer();
		if (layer == null || layer.getFolder() == null || layer.getOwner() == null) {
			return;
		}
		layer.setActive(true);
		final EntryType type = file.getState() == null ? EntryType.Subscriptions : EntryType.ValidationProcess;
		final Layer backup = Layer.create(layer.getFolder().getChild(type), file.getPath());
		file.setReady(false);
		try {
			Files.delete(file.getPath());
		} catch (IOException e) {
			AppLog.logger.error(STRINGS[20]	+ file.getPathString() + '\n' + e.toString());
		}
		backup.setActive(true);
		if (!backup.getPolicy().isEmpty()) {
			layer.getOwner().transfer(backup.getRef(), root, true);
		}
	}

	public static void setMode(int mode) {
		EntryManager.mode = mode;
	}

	public static int getMode() {
		return mode;
	}

	public static int getInverseMode() {
		if (getMode() == 0) {
			return 75;
		}
		return 0;
	}
}
