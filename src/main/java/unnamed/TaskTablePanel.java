package unnamed;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.table.DefaultTableModel;

import org.apache.logging.log4j.Logger;

public class TaskTablePanel extends JPanel implements TaskListener, ChainListener {

	private static final String[] labels;
	private static final String title;

	static {
		String[] decoded = new String[23];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = '\u0004';
		int key = 25;
		int position = -1;
		boolean secondPart = false;
		if (data.isEmpty()) {
			java.util.Arrays.fill(decoded, "");
		} else
		while (true) {
			String chunk = data.substring(++position, position + chunkLength);
			char[] chars = chunk.toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 81;
					break;
				case 1:
					mask = 113;
					break;
				case 2:
					mask = 20;
					break;
				case 3:
					mask = 89;
					break;
				case 4:
					mask = 83;
					break;
				case 5:
					mask = 28;
					break;
				default:
					mask = 19;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			// each following chunk is prefixed by its length
			if ((position += chunkLength) < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (secondPart) {
				break;
			}
			secondPart = true;
			data = "";
			dataLength = data.length();
			chunkLength = '\b';
			key = 102;
			position = -1;
		}
		labels = decoded;
		title = labels[15];
	}

	private static final ImageIcon icon = new ImageIcon();
	private static int itemCount = 3;
	private static int minCount = 0;
	private static int maxCount = 3;
	private static int minScale = 1;
	private static int maxScale = 2;
	private DefaultTableModel tableModel;

	public DefaultTableModel getTableModel() {
		return tableModel;
	}

	private TaskTable table;

	public TaskTable getTable() {
		return table;
	}

	private AppContext7 owner = null;
	private String[] columnNames = null;
	private String[] columnKeys = null;
	private boolean[] columnFlags = null;
	private TaskChain dataSource = null;
	ArrayList<Integer> linkColumns = new ArrayList<>();
	PropertyMap columnButtons = new PropertyMap();
	private PropertyMap rowButtons = new PropertyMap();
	PropertyMap rowPanels = new PropertyMap();

	public TaskTablePanel(AppContext7 owner, String[] columnSpecs,
			PropertyMap buttonMap) {
		tableModel = new DefaultTableModel();
		table = new TaskTable();
		// with a zero guard flag each loop body below runs once before its bound is first checked
		int mode = Task.guardFlag();
		this.owner = owner;
		this.columnNames = new String[1 + columnSpecs.length];
		this.columnNames[0] = labels[0];
		this.linkColumns = new ArrayList<Integer>();
		this.columnKeys = new String[1 + columnSpecs.length];
		this.columnKeys[0] = "";
		boolean skipCheck = mode == 0;
		if (skipCheck) {
			StateMarker.prepare(new StateMarker[3]);
		}
		int keyIndex = 1;
		while (skipCheck || keyIndex < this.columnKeys.length) {
			skipCheck = false;
			this.columnKeys[keyIndex] = "";
			++keyIndex;
		}
		this.columnFlags = new boolean[1 + columnSpecs.length];
		this.columnFlags[0] = false;
		int flagIndex = 1;
		skipCheck = mode == 0;
		while (skipCheck || flagIndex < this.columnFlags.length) {
			skipCheck = false;
			this.columnFlags[flagIndex] = false;
			++flagIndex;
		}
		int specIndex = 0;
		boolean skipSpecCheck = mode == 0;
		while (skipSpecCheck || specIndex < columnSpecs.length) {
			skipSpecCheck = false;
			String[] infoSpec;
			infoSpec = columnSpecs[specIndex].trim().split("");
			int partIndex = 0;
			boolean skipPartCheck = mode == 0;
			while (skipPartCheck || partIndex < infoSpec.length) {
				skipPartCheck = false;
				String[] condition;
				condition = infoSpec[partIndex].trim().split("");
				if (condition.length == 2) {
					String operator;
					operator = condition[0].trim();
					String value;
					value = condition[1].trim();
					boolean keyStep = false;
					boolean requiredStep = false;
					if (operator.equals(labels[20])) {
						requiredStep = true;
					} else if (operator.equals(labels[6])) {
						this.columnNames[specIndex + 1] = value;
						keyStep = mode == 0;
					} else if (operator.equals(labels[18])) {
						keyStep = true;
					}
					if (keyStep) {
						this.columnKeys[specIndex + 1] = value;
						if (this.columnKeys[specIndex + 1].equals(labels[10])) {
							this.linkColumns.add(specIndex + 1);
							requiredStep = mode == 0;
						}
					}
					if (requiredStep && value.equalsIgnoreCase(labels[4])) {
						this.columnFlags[specIndex + 1] = true;
					}
				}
				++partIndex;
			}
			++specIndex;
		}
		this.table.setColumnNames(this.columnNames);
		this.tableModel = this.table.createTableModel();
		int[] columnWidths = new int[1];
		this.table.setModel(this.tableModel);
		this.table.setColumnWidths(columnWidths);
		Iterator<Integer> iterator;
		iterator = this.linkColumns.iterator();
		skipCheck = mode == 0;
		while (skipCheck || iterator.hasNext()) {
			skipCheck = false;
			Integer column = iterator.next();
			LinkColumnRenderer renderer = new LinkColumnRenderer(this);
			this.table.getColumnModel().getColumn(column.intValue())
					.setCellRenderer(renderer);
		}
		this.columnButtons = new PropertyMap();
		if (buttonMap != null) {
			int buttonIndex = 0;
			boolean skipButtonCheck = mode == 0;
			while (skipButtonCheck || buttonIndex < buttonMap.size()) {
				skipButtonCheck = false;
				String key = (String) buttonMap.keyAt(buttonIndex);
				JButton button = (JButton) buttonMap.get(key);
				if (button != null) {
					int columnIndex = 0;
					boolean skipColumnCheck = mode == 0;
					while (skipColumnCheck || columnIndex < this.columnNames.length - 1) {
						skipColumnCheck = false;
						if (this.columnNames[columnIndex + 1].equals(key)) {
							ButtonColumnRenderer renderer = new ButtonColumnRenderer(this);
							this.table.getColumnModel().getColumn(columnIndex + 1)
									.setCellRenderer(renderer);
							this.columnButtons.put(columnIndex + 1, button);
							if (mode != 0) break;
						}
						++columnIndex;
					}
				}
				++buttonIndex;
			}
		}
		this.table.setVisible(true);
		this.add(this.table);
		this.setVisible(true);
	}

	public void loadData(TaskChain src) {
		// with a non-zero guard flag each loop body below runs once before its bound is first checked
		int mode = Task.secondGuardFlag();
		this.dataSource = src;
		this.dataSource.addListener(this);
		int n = this.tableModel.getRowCount() - 1;
		boolean skipCheck = mode != 0;
		while (skipCheck || n >= 0) {
			skipCheck = false;
			try {
				this.tableModel.removeRow(n);
			} catch (Exception e) {
				throw e;
			}
			--n;
		}
		this.rowPanels = new PropertyMap();
		Iterator<?> taskIterator = this.dataSource.getTasks().iterator();
		boolean skipTaskCheck = mode != 0;
		while (skipTaskCheck || taskIterator.hasNext()) {
			skipTaskCheck = false;
			Task task = (Task) taskIterator.next();
			boolean valid = true;
			Object[] row = new Object[this.columnKeys.length];
			row[0] = task;
			int column = 1;
			boolean skipColumnCheck = mode != 0;
			while (skipColumnCheck || column < this.columnKeys.length) {
				skipColumnCheck = false;
				CellValueReader reader;
				reader = new CellValueReader(this.columnKeys[column], task);
				try {
					row[column] = reader.read();
					if (this.columnFlags[column]) {
						if (row[column] == null || row[column].toString().equals("")) {
							valid = false;
						}
					}
				} catch (Exception e) {
					valid = false;
					Logger exception = Log.logger;
					String string = this.columnKeys[column];
					String string2 = task.getName();
					exception.error(string + labels[13] + string2);
				}
				++column;
			}
			if (valid) {
				this.tableModel.addRow(row);
				Iterator<Integer> linkIterator = this.linkColumns.iterator();
				boolean skipLinkCheck = mode != 0;
				while (skipLinkCheck || linkIterator.hasNext()) {
					skipLinkCheck = false;
					Integer linkColumn = linkIterator.next();
					CellPanel connectionPanel;
					connectionPanel = new CellPanel();
					connectionPanel.setOpaque(true);
					connectionPanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
					this.rowPanels.put(task.getName() + "" + linkColumn, connectionPanel);
				}
			}
			task.attachTo(this);
		}
	}

	private void refreshRow(int rowIndex) {
		Task task = (Task) this.tableModel.getValueAt(rowIndex, 0);
		int mode = Task.guardFlag();
		int n = 1;
		boolean skipCheck = mode == 0;
		while (skipCheck || n < this.columnKeys.length) {
			skipCheck = false;
			CellValueReader reader = new CellValueReader(this.columnKeys[n], task);
			try {
				this.tableModel.setValueAt(reader.read(), rowIndex, n);
			} catch (Exception e) {
				Logger exception = Log.logger;
				String columnName = this.columnKeys[n];
				String taskName = task.getName();
				exception.error(columnName + labels[7] + taskName);
			}
			++n;
		}
	}

	public static void main(String[] args) {
		int mode = Task.guardFlag();
		long seed = 553819060L;
		ArrayList<String> taskDeclarationList = new ArrayList<String>();
		int taskNumber = 1;
		boolean skipCheck = mode == 0;
		while (skipCheck || taskNumber <= itemCount) {
			skipCheck = false;
			String label = labels[16] + taskNumber;
			taskDeclarationList.add(label);
			++taskNumber;
		}
		ArrayList<Task> chainDeclarationList = new ArrayList<Task>();
		Random random = new Random(seed);
		int taskIndex = 0;
		boolean skipTaskCheck = mode == 0;
		while (skipTaskCheck || taskIndex < taskDeclarationList.size()) {
			skipTaskCheck = false;
			String currentTask = taskDeclarationList.get(taskIndex);
			String nextTask = null;
			if (taskIndex < taskDeclarationList.size() - 1) {
				nextTask = taskDeclarationList.get(taskIndex
						+ Math.max(1, random.nextInt(taskDeclarationList.size() - taskIndex - 1)));
			}
			int specCount = minCount + random.nextInt(maxCount - minCount);
			int specIndex = 0;
			boolean skipSpecCheck = mode == 0;
			while (skipSpecCheck || specIndex < specCount) {
				skipSpecCheck = false;
				int rn = random.nextInt(100) + 1;
				int min = minScale + random.nextInt(maxScale - minScale);
				int scale = min * 10;
				TaskSpec task = new TaskSpec(null, rn, scale, null, 0);
				String taskProp = labels[8] + (specIndex + 1) + labels[17] + currentTask + labels[5];
				if (nextTask != null) {
					taskProp = taskProp + nextTask + "";
				}
				if (nextTask == null || mode == 0) {
					taskProp = taskProp + labels[21];
				}
				task.setDescription(taskProp);
				task.setSourceName(currentTask);
				task.setTargetName(nextTask);
				chainDeclarationList.add(task);
				++specIndex;
			}
			++taskIndex;
		}

		TaskChain chain = new TaskChain(chainDeclarationList, taskDeclarationList, 4);
		EventQueue.invokeLater(new TaskLauncher(chain));
	}

	@Override
	public void onTaskUpdated(ChainEvent e) {
		int mode = Task.secondGuardFlag();
		Task target = (Task) e.getContext().get(labels[19]);

		if (target == null) {
			return;
		}

		if (this.linkColumns.size() == 0) {
			return;
		}

		int rowCount = this.tableModel.getRowCount();
		int rowIndex = -1;

		int n = 0;
		boolean skipCheck = mode != 0;
		while (skipCheck || n < rowCount) {
			skipCheck = false;
			if (this.tableModel.getValueAt(n, 0) == target) {
				rowIndex = n;
				if (mode == 0) {
					break;
				}
			}
			++n;
		}

		if (rowIndex == -1) {
			return;
		}

		Iterator<Integer> iterator = this.linkColumns.iterator();
		skipCheck = mode != 0;

		while (skipCheck || iterator.hasNext()) {
			skipCheck = false;
			Integer nr = iterator.next();

			Object value = target.getValue();
			this.tableModel.setValueAt(value, rowIndex, nr);
		}
	}

	@Override
	public void onTaskRemoved(ChainEvent e) {
		int mode = Task.guardFlag();
		Task remtask = (Task) e.getContext().get(labels[19]);

		if (remtask == null) {
			return;
		}

		int rowCount = this.tableModel.getRowCount();
		int rowIndex = -1;

		int n = 0;
		boolean skipCheck = mode == 0;
		while (skipCheck || n < rowCount) {
			skipCheck = false;
			if (this.tableModel.getValueAt(n, 0) == remtask) {
				rowIndex = n;
				if (mode != 0) {
					break;
				}
			}
			++n;
		}
		if (rowIndex == -1) {
			return;
		}

		refreshRow(rowIndex);
	}

	@Override
	public void onTaskChanged(ChainEvent e1) {
		int mode = Task.secondGuardFlag();
		Task affectedtask = (Task) e1.getContext().get(labels[19]);

		if (affectedtask == null) {
			return;
		}

		int rowCount = this.tableModel.getRowCount();
		int rowIndex = -1;

		int n = 0;
		boolean skipCheck = mode != 0;
		while (skipCheck || n < rowCount) {
			skipCheck = false;
			if (this.tableModel.getValueAt(n, 0) == affectedtask) {
				rowIndex = n;
				if (mode == 0) {
					break;
				}
			}
			++n;
		}
		if (rowIndex == -1) {
			return;
		}

		refreshRow(rowIndex);
	}

	@Override
	public void onTaskCompleted(ChainEvent e) {
		Task comptask = (Task) e.getContext().get(labels[19]);

		if (comptask == null) {
			return;
		}

		if (!comptask.isCancelled()) {
			Log.logger.debug(comptask.getName() + labels[9]);
		}
	}

	@Override
	public void onTaskStarted(ChainEvent e) {
		Task startedTask = (Task) e.getContext().get(labels[19]);

		if (startedTask == null) {
			return;
		}

		Log.logger.debug(startedTask.getName() + labels[1]);
	}

	@Override
	public void onTaskPaused(ChainEvent e) {

		Task suspendedTask = (Task) e.getContext().get(labels[19]);

		if (suspendedTask == null) {
			return;
		}
		Log.logger.debug(suspendedTask.getName() + labels[14]);

	}

	@Override
	public void onTaskFailed(ChainEvent e) {

		Task failedtask = (Task) e.getContext().get(labels[3]);

		if (failedtask == null) {
			return;
		}
		Log.logger.debug(failedtask.getName() + labels[12]);

	}

	@Override
	public void onEvent(ChainEventArgs e) {

		Logger logger = Log.logger;
		String description = e.getDescription();
		String logMessage = TaskChain.describeEvent(e);

		logger.debug(labels[11] + description + labels[2] + logMessage);

		if (e.isHidden()) {
			Log.logger.debug(labels[22]);
		}
	}
}
