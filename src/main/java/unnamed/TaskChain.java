/*
 * TaskChain runs a list of tasks grouped into named steps and moves from step to step as the tasks
 * finish. initState copies the inputs and builds a store that maps each step name to a
 * PropertyMap. That map holds the step's task list and a parallel list of per-task started flags.
 * runStep starts the tasks of one step, and the task callbacks (completed, removed, failed) call
 * runTask, which starts more tasks or advances to the next step. Every outcome is reported to
 * ChainListeners as a kind and code, which describeEvent can turn into text. A static debug flag,
 * shared by all chains, selects between two control paths in most loops.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.EventListenerList;

import org.apache.logging.log4j.Logger;

/**
 * The chain implements TaskListener because initState attaches it to every task it holds, and the
 * handlers below drive the run from task callbacks.
 */
public class TaskChain implements TaskListener {

	/**
	 * A private copy of the constructor's task list. onTaskCompleted uses its size for the
	 * progress fraction and uses it to check that a finished task belongs to this chain.
	 */
	private List<Task> tasks = new ArrayList<Task>();
	/**
	 * stepNames and stepLimits are parallel: the limit at index i applies to the step at index i,
	 * and runStep and runTask read it with currentStep.
	 */
	private List<String> stepNames = new ArrayList<String>();
	private List<Integer> stepLimits = new ArrayList<Integer>();
	/**
	 * Grows by 1 / tasks.size() on each completion callback; with 4 tasks each completion adds
	 * 0.25.
	 */
	private double progress = 0.00;
	private final EventListenerList listeners = new EventListenerList();
	/**
	 * Set only by runStep, and read by runTask and by every fired event, so it names the step
	 * whose tasks are currently being started.
	 */
	private int currentStep = 0;
	/**
	 * Keyed by step name; each value is a PropertyMap holding that step's task list and
	 * started-flag list.
	 */
	private PropertyMap store = new PropertyMap();
	/**
	 * Static, so setDebug on any chain switches the control path of every chain.
	 */
	private static boolean debugFlag;
	static {
		// Runs at class load, so isRelease returns false until setDebug(false) is called.
		TaskChain.setDebug(true);
	}
	/**
	 * Used as the limit when no limits are given and as the minimum number of tasks runStep tries
	 * to start.
	 */
	private static final int DEFAULT_LIMIT = 1;
	public static final int EVENT_KIND_A = 1;
	public static final int EVENT_KIND_B = 2;
	public static final int EVENT_KIND_C = 3;
	public static final int EVENT_KIND_D = 4;
	public static final int EVENT_KIND_E = 5;
	public static final int EVENT_KIND_F = 6;
	public static final int EVENT_KIND_G = 7;
	public static final int EVENT_KIND_H = 8;
	public static final int STEP_CODE_I = 9;
	public static final int STEP_CODE_J = 1;
	public static final int STEP_CODE_K = 2;
	public static final int STEP_CODE_L = 3;
	public static final int STEP_CODE_M = 4;
	public static final int STATUS_CODE_N = 1;
	public static final int STATUS_CODE_O = 2;
	private static final String label;

	/**
	 * Duplicates are found by reference identity, so adding the same listener twice still leaves
	 * one registration.
	 */
	public void addListener(final ChainListener listener) {
		boolean releaseFlag = TaskChain.isRelease();
		ChainListener[] listenersArray = this.listeners
				.getListeners(ChainListener.class);
		// in release mode the first bounds check is skipped
		for (int i = 0; (releaseFlag && i == 0) || i < listenersArray.length; i++) {
			if (listenersArray[i] == listener) {
				return;
			}
		}
		listeners.add(ChainListener.class, listener);
	}

	public void removeListener(final ChainListener listener) {
		listeners.remove(ChainListener.class, listener);
	}

	/**
	 * The listeners are first read into an array, so removing them one by one does not disturb the
	 * loop.
	 */
	public void removeAllListeners() {
		boolean releaseFlag = TaskChain.isRelease();
		if (listeners == null) {
			return;
		}
		ChainListener[] listenersArray = listeners
				.getListeners(ChainListener.class);
		for (int i = 0; (releaseFlag && i == 0) || i < listenersArray.length; i++) {
			listeners.remove(ChainListener.class, listenersArray[i]);
		}
	}

	public ChainListener[] getListeners() {
		return listeners.getListeners(ChainListener.class);
	}

	public List<Task> getTasks() {
		return tasks;
	}

	/**
	 * Returns the list kept in the store for the step named by key, or null when no such step
	 * exists.
	 */
	public List<Task> getTasksByKey(final String key) {
		ArrayList<Task> inTasks = null;
		PropertyMap entry = (PropertyMap) store.get(key);
		if (entry == null) {
			return null;
		}
		inTasks = (ArrayList<Task>) entry.get(encodedStrings[1]);
		return inTasks;
	}

	/**
	 * Repeats one limit for every step; for example, names [a, b, c] with limit 2 give limits [2,
	 * 2, 2]. With no names, one limit is kept and initState creates a default step.
	 */
	public TaskChain(final List<Task> tasks, final List<String> stepNames,
			final int stepLimit) {
		boolean releaseFlag = TaskChain.isRelease();
		List<Integer> limits = new ArrayList<Integer>();
		if (stepNames == null || stepNames.size() == 0) {
			limits.add(stepLimit);
			if (!releaseFlag) {
				initState(tasks, stepNames, limits);
				return;
			}
			ArrayUtil.checkArray(new ArrayUtil[3]);
		}
		for (int i = 0; (releaseFlag && i == 0) || i < stepNames.size(); i++) {
			limits.add(stepLimit);
		}
		initState(tasks, stepNames, limits);
	}

	/**
	 * stepLimits should have an entry for every step name, because runStep and runTask index it by
	 * step position.
	 */
	public TaskChain(final List<Task> tasks, final List<String> stepNames,
			final List<Integer> stepLimits) {
		boolean releaseFlag = TaskChain.isRelease();
		initState(tasks, stepNames, stepLimits);
		// setDebug receives !isRelease(), which is the flag's current value, so the flag keeps its
		// value here.
		if (ArrayUtil.getCurrent() == null) {
			TaskChain.setDebug(!releaseFlag);
		}
	}

	/**
	 * tasks must not be null, and when stepNames is given stepLimits must be too, since both go
	 * through addAll.
	 */
	private void initState(final List<Task> tasks, final List<String> stepNames,
			final List<Integer> stepLimits) {
		this.tasks = new ArrayList<Task>();
		boolean releaseFlag = TaskChain.isRelease();
		this.tasks.addAll(tasks);
		this.stepNames = new ArrayList<String>();
		this.stepLimits = new ArrayList<Integer>();
		if (stepNames != null) {
			this.stepNames.addAll(stepNames);
			this.stepLimits.addAll(stepLimits);
		}
		// With no step names, one default step is created; its limit is DEFAULT_LIMIT when no
		// limits were passed, otherwise the first limit passed.
		if (this.stepNames.size() == 0) {
			String stepName = encodedStrings[8];
			this.stepNames.add(stepName);
			if (stepLimits == null || stepLimits.size() == 0) {
				this.stepLimits.add(DEFAULT_LIMIT);
				if (releaseFlag) {
					this.stepLimits.add(stepLimits.get(0));
				}
			} else {
				this.stepLimits.add(stepLimits.get(0));
			}
		}
		// The store is rebuilt with an empty entry per step name; a repeated name just replaces
		// its still-empty entry.
		this.store = new PropertyMap();
		// in release mode the first hasNext check is skipped
		Iterator<String> nameIt = this.stepNames.iterator();
		for (boolean skipCheck = releaseFlag; skipCheck || nameIt.hasNext(); skipCheck = false) {
			String stepName = nameIt.next();
			PropertyMap entry = new PropertyMap();
			store.put(stepName, entry);
		}
		// A task with a null key joins the first step. Any other key must name a step, or
		// store.get returns null and the following get throws.
		Iterator<Task> taskIt = this.tasks.iterator();
		for (boolean skipCheck = releaseFlag; skipCheck || taskIt.hasNext(); skipCheck = false) {
			Task task = taskIt.next();
			String key = task.getKey();
			if (task.getKey() == null) {
				key = (String) this.stepNames.get(0);
			}
			PropertyMap entry = (PropertyMap) store.get(key);
			ArrayList<Task> taskList = (ArrayList<Task>) entry.get(encodedStrings[25]);
			if (taskList == null) {
				taskList = new ArrayList<Task>();
				entry.put(encodedStrings[1], taskList);
			}
			taskList.add(task);
			// The chain registers itself with the task; the completion and removal handlers undo
			// this with detach.
			task.attach(this);
		}
		// Each step that has tasks gets one false flag per task, in task order, so flag i always
		// refers to task i of that step.
		Iterator<String> it = this.stepNames.iterator();
		for (boolean skipCheck = releaseFlag; skipCheck || it.hasNext(); skipCheck = false) {
			String stepName = (String) it.next();
			PropertyMap entry = (PropertyMap) store.get(stepName);
			ArrayList<Task> tasksForStep = (ArrayList<Task>) entry.get(encodedStrings[1]);
			if (tasksForStep != null) {
				ArrayList<Boolean> booleanList = new ArrayList<Boolean>();
				Iterator<Task> stepTaskIt = tasksForStep.iterator();
				for (boolean skipTaskCheck = releaseFlag; skipTaskCheck
						|| stepTaskIt.hasNext(); skipTaskCheck = false) {
					stepTaskIt.next();
					booleanList.add(false);
				}
				entry.put(encodedStrings[20], booleanList);
			}
		}
	}

	/**
	 * Lists are cleared before being dropped, so a caller still holding the list from getTasks or
	 * getStepNames sees it empty.
	 */
	public void dispose() {
		if (this.tasks != null) {
			this.tasks.clear();
			this.tasks = null;
		}
		if (this.stepNames != null) {
			this.stepNames.clear();
			this.stepNames = null;
		}
		if (this.stepLimits != null) {
			this.stepLimits.clear();
			this.stepLimits = null;
		}
		if (this.store != null) {
			this.store.clear();
			this.store = null;
		}
		removeAllListeners();
	}

	/**
	 * An index outside the step list throws from List.get.
	 */
	public String getStepName(final int stepIndex) {
		String stepName = null;
		if (!CollectionUtils.isEmpty(this.stepNames)) {
			stepName = (String) this.stepNames.get(stepIndex);
		}
		return stepName;
	}

	public List<String> getStepNames() {
		return stepNames;
	}

	public int runFromStart() {
		int start = 0;
		return runStep(start);
	}

	/**
	 * Returns 2 once stepIndex is past the last step. A step with no entry or no tasks fires (1,
	 * 1) and recurses to the next step, so a run of empty steps ends with 2. Otherwise it returns
	 * 1 after starting tasks.
	 */
	public int runStep(final int stepIndex) {
		boolean releaseFlag = TaskChain.isRelease();
		if ((CollectionUtils.isEmpty(this.stepNames)) && (stepIndex > 0)
				|| (stepIndex >= this.stepNames.size())) {
			return 2;
		}
		this.currentStep = stepIndex;
		String stepName = getStepName(this.currentStep);
		PropertyMap entry = (PropertyMap) store.get(stepName);
		if (entry == null) {
			fireEvent(1, 1);
			return runStep(stepIndex + 1);
		}
		ArrayList<Task> tasksForStep = (ArrayList<Task>) entry.get(encodedStrings[1]);
		int tasksCount = 0;
		if (tasksForStep != null) {
			tasksCount = tasksForStep.size();
		}
		if (tasksCount == 0) {
			fireEvent(1, 1);
			return runStep(stepIndex + 1);
		}
		// Number of tasks to start. With limit 3 and one task counted as running, it starts up to
		// 2. With 3 or more counted, it still starts 1.
		int subKey = DEFAULT_LIMIT;
		int completedTasks = countCompleted();
		int taskLimitForStep = ((Integer) stepLimits.get(this.currentStep))
				.intValue();
		if (completedTasks < taskLimitForStep) {
			subKey = taskLimitForStep - completedTasks;
		}
		List<Boolean> booleanList = (ArrayList<Boolean>) entry.get(encodedStrings[22]);
		int i = 0;
		// starts tasks in order until one is already done or the limit is reached
		Iterator<Task> it = tasksForStep.iterator();
		for (boolean skipCheck = releaseFlag; skipCheck || it.hasNext(); skipCheck = false) {
			Task task = it.next();
			if ((i < subKey) && (!task.isDone())) {
				// The loop breaks at the first task it does not start, so i is always that task's
				// position and the matching flag is set.
				booleanList.set(i, true);
				task.execute();
				i++;
			} else {
				break;
			}
		}
		fireEvent(1, 1);
		return 1;
	}

	/**
	 * Called after a task event and returns the same code it fires as a kind-2 event: 5 when no
	 * step name is known, 6 when the step has no entry, 3 when the last step is empty, 1 when the
	 * chain stays on this step, or the result of advancing. When a task is passed, (2, 4) is also
	 * fired with that task.
	 */
	private int runTask(final Task task) {
		boolean releaseFlag = TaskChain.isRelease();
		String stepName = getStepName(this.currentStep);
		if (stepName == null) {
			fireEvent(2, 5);
			return 5;
		}
		PropertyMap entry = (PropertyMap) store.get(stepName);
		if (entry == null) {
			fireEvent(2, 6);
			return (EVENT_KIND_F);
		}
		List<?> tasksForStep = null;
		tasksForStep = (ArrayList<Task>) entry.get(encodedStrings[1]);
		if (task != null) {
			int errorTasks = 0;
			Iterator<?> it = tasksForStep.iterator();
			for (boolean skipCheck = releaseFlag; skipCheck || it.hasNext(); skipCheck = false) {
				Task t = (Task) it.next();
				if ((t.isDone()) || (t.isCancelled())) {
					errorTasks++;
				}
			}
			fireEventForTask(2, 4, task);
		}
		boolean doAdvance = false;
		// An empty step in the middle of the chain marks the chain to advance; an empty last step
		// is logged as an error instead.
		if ((tasksForStep == null) || (tasksForStep.size() == 0)) {
			if (this.currentStep == this.stepNames.size() - 1) {
				Log.logger.error(encodedStrings[2]);
				fireEvent(2, 3);
				return 3;
			}
			doAdvance = true;
		}
		// an empty step skips the limit check, except in release mode
		if (!doAdvance || releaseFlag) {
			// More work is needed only when fewer tasks are counted as running than the step's
			// limit.
			int doneTaskCount = countCompleted();
			int taskLimitForStep = ((Integer) this.stepLimits.get(this.currentStep))
					.intValue();
			if (doneTaskCount < taskLimitForStep) {
				int queuedIndex = 0;
				List<Boolean> booleanList = (ArrayList<Boolean>)entry.get(encodedStrings[22]);
				// Counts the flags still false, that is, the tasks of this step that have never
				// been started.
				Iterator<Boolean> flagIt = booleanList.iterator();
				for (boolean skipCheck = releaseFlag; skipCheck || flagIt.hasNext(); skipCheck = false) {
					if (!flagIt.next()) {
						queuedIndex++;
					}
				}
				// When every task has been started, the chain advances only if each of them is
				// done or cancelled.
				if (queuedIndex == 0) {
					doAdvance = true;
					Iterator<?> it = tasksForStep.iterator();
					for (boolean skipCheck = releaseFlag; skipCheck || it.hasNext(); skipCheck = false) {
						Task t = (Task) it.next();
						if ((!t.isDone()) && (!t.isCancelled())) {
							doAdvance = false;
							break;
						}
					}
				}
				if (queuedIndex != 0 || releaseFlag) {
					// Shortfall against the limit; for example, with limit 2 and one task counted,
					// the first task that is not running is started and the loop stops.
					int neededTaskCount = taskLimitForStep - doneTaskCount;
					int i = 0;
					int startedTaskCount = 0;
					Iterator<?> it = tasksForStep.iterator();
					for (boolean skipCheck = releaseFlag; skipCheck || it.hasNext(); skipCheck = false) {
						Task t = (Task) it.next();
						if (!t.isRunning()) {
							t.execute();
							booleanList.set(i, true);
							startedTaskCount++;
							if (startedTaskCount == neededTaskCount) {
								break;
							}
						}
						// i advances for every task visited, so booleanList.set(i) marks the
						// position of the task just started.
						i++;
					}
				}
			}
		}
		if (doAdvance) {
			int nextStepIndex = this.currentStep + 1;
			int maxStepIndex = this.stepNames.size();
			int resultCode = 2;
			// runStep gives 2 when no step is left, which becomes code 3 here. It gives 1 when the
			// next step started tasks, which falls to the default branch and returns 2.
			switch (runStep(nextStepIndex)) {
			case 2:
				resultCode = 3;
				if (!releaseFlag) {
					fireEvent(2, resultCode);
					return resultCode;
				}
				break;
			case 3:
				break;
			case 4:
				resultCode = 9;
				fireEvent(2, resultCode);
				return resultCode;
			default:
				fireEvent(2, resultCode);
				return resultCode;
			}
			resultCode = 8;
			if (!releaseFlag) {
				fireEvent(2, resultCode);
				return resultCode;
			}
			resultCode = 9;
			fireEvent(2, resultCode);
			return resultCode;
		}
		// No advance was needed, so the chain stays on the current step.
		fireEvent(2, 1);
		return 1;
	}

	/**
	 * Counts, across all steps, the tasks that are running and neither done nor cancelled; for
	 * example, three running tasks, one done and one cancelled, give 1. In debug mode a done task
	 * skips the cancelled check, so it is never subtracted twice.
	 */
	public int countCompleted() {
		int taskCount = 0;
		int cancelledTasks = 0;
		int errorTasks = 0;
		boolean releaseFlag = TaskChain.isRelease();
		Iterator<String> stepIt = stepNames.iterator();
		for (boolean skipCheck = releaseFlag; skipCheck || stepIt.hasNext(); skipCheck = false) {
			String stepName = stepIt.next();
			PropertyMap entry = (PropertyMap) store.get(stepName);
			ArrayList<Task> tasksForStep = (ArrayList<Task>) entry.get(encodedStrings[1]);
			if (tasksForStep != null) {
				Iterator<Task> taskIt = tasksForStep.iterator();
				for (boolean skipTaskCheck = releaseFlag; skipTaskCheck
						|| taskIt.hasNext(); skipTaskCheck = false) {
					Task task = taskIt.next();
					if (task.isRunning()) {
						taskCount++;
						if (task.isDone()) {
							errorTasks++;
							if (!releaseFlag) {
								continue;
							}
						}
						if (task.isCancelled()) {
							cancelledTasks++;
						}
					}
				}
			}
		}
		return (taskCount - errorTasks - cancelledTasks);
	}

	/**
	 * The argument map is built only for the first listener, so no event object is created when no
	 * listeners exist, and all listeners receive the same ChainEventArgs.
	 */
	public void fireEventWithState(final int kind, final int code,
			final Task task, final int currentStep, final double progress) {
		PropertyMap args = null;
		ChainEventArgs eventArgs = null;
		for (ChainListener listener : getListeners()) {
			if (eventArgs == null) {
				args = new PropertyMap();
				args.put(encodedStrings[15], this);
				args.put(encodedStrings[3], Integer.valueOf(kind));
				args.put(encodedStrings[21], Integer.valueOf(code));
				args.put(encodedStrings[34], Integer.valueOf(this.currentStep));
				args.put(encodedStrings[37], Double.valueOf(this.progress));
				if (task != null) {
					args.put(encodedStrings[23], task);
				}
				eventArgs = new ChainEventArgs(args);
			}
			listener.onEvent(eventArgs);
		}
	}

	public void fireEvent(final int kind, final int code) {
		fireEventWithState(kind, code, null, this.currentStep, this.progress);
	}

	public void fireEventForTask(final int kind, final int code, final Task task) {
		fireEventWithState(kind, code, task, this.currentStep, this.progress);
	}

	@Override
	public void onTaskStarted(final ChainEvent ev) {
	}

	@Override
	public void onTaskPaused(final ChainEvent ev) {
	}

	@Override
	public void onTaskChanged(final ChainEvent ev) {
	}

	/**
	 * Progress grows before the membership check, so a completion for a task this chain does not
	 * hold still adds to it. That task is logged and runTask is not called. With an empty task
	 * list, runTask(null) runs directly.
	 */
	@Override
	public void onTaskCompleted(final ChainEvent ev) {
		Task task = null;
		if (!CollectionUtils.isEmpty(tasks)) {
			PropertyMap args = ev.getArgs();
			task = (Task) args.get(encodedStrings[13]);
			this.progress += 1.0 / tasks.size();
			if (task != null) {
				task.detach(this);
				if (tasks.indexOf(task) == -1) {
					Logger logger = Log.logger;
					String taskName = task.getName();
					logger.error(encodedStrings[27] + taskName
							+ encodedStrings[6]);
					return;
				}
			}
		}
		runTask(task);
	}

	/**
	 * Passing null to runTask skips the per-task (2, 4) event fired for completions.
	 */
	@Override
	public void onTaskRemoved(final ChainEvent ev) {
		Task task = null;
		if (!CollectionUtils.isEmpty(tasks)) {
			PropertyMap args = ev.getArgs();
			task = (Task) args.get(encodedStrings[23]);
			if (task != null) {
				task.detach(this);
			}
		}
		runTask(null);
	}

	@Override
	public void onTaskUpdated(ChainEvent ev) {
	}

	/**
	 * Unlike the other two handlers, this one reads no task from the event and does not detach
	 * anything before re-checking the step.
	 */
	@Override
	public void onTaskFailed(final ChainEvent ev) {
		runTask(null);
	}

	/**
	 * Returns the initial empty result for null input or arguments, and for any kind other than 1
	 * or 2. Kind 1 builds a step message and kind 2 a chain message, each followed by a suffix
	 * chosen by code. A failure while looking up the step name is replaced by a fixed text rather
	 * than thrown.
	 */
	public static String describeEvent(final ChainEventArgs eventArgsInput) {
		boolean releaseFlag = TaskChain.isRelease();
		String result = "";
		if (eventArgsInput == null) {
			return result;
		}
		PropertyMap args = eventArgsInput.getArgs();
		if (args == null) {
			return result;
		}
		TaskChain chain = (TaskChain) args.get(encodedStrings[36]);
		int kind = ((Integer) args.get(encodedStrings[4])).intValue();
		int code = ((Integer) args.get(encodedStrings[32])).intValue();
		int stepIndex = ((Integer) args.get(encodedStrings[16])).intValue();
		// in release mode the cases fall through instead of returning
		switch (kind) {
		case 1:
			try {
				String stepName = chain.getStepName(stepIndex);
				result = encodedStrings[19] + stepName + encodedStrings[5];

			} catch (Exception ex2) {
				result = encodedStrings[24];
			}
			switch (code) {
			case 1:
				result += encodedStrings[14];
				if (!releaseFlag)
					return result;
			case 2:
				result += encodedStrings[7];
				if (!releaseFlag)
					return result;
			case 3:
				result += encodedStrings[26];
				if (!releaseFlag)
					return result;
			case 4:
				result += encodedStrings[12];
			}
			if (!releaseFlag)
				return result;
		case 2:
			result = encodedStrings[9];
			switch (code) {
			case 1:
				result += encodedStrings[33];
				if (!releaseFlag)
					return result;
			case 2:
				try {
					String stepName = chain.getStepName(stepIndex);
					// This case returns at once with the step name appended, in either mode.
					return result + encodedStrings[28] + stepName;

				} catch (Exception ex3) {
					result += encodedStrings[29];
				}
				if (!releaseFlag)
					return result;
			case 3:
				result += encodedStrings[10];
				if (!releaseFlag)
					return result;
			case 4:
				result += encodedStrings[0];
				if (!releaseFlag)
					return result;
			case 5:
				result += encodedStrings[11];
				if (!releaseFlag)
					return result;
			case 6:
				result += encodedStrings[18];
				if (!releaseFlag)
					return result;
			case 7:
				result += encodedStrings[30];
				if (!releaseFlag)
					return result;
			case 8:
				result += encodedStrings[17];
				if (!releaseFlag)
					return result;
			case 9:
				result += encodedStrings[31];
			}
		}
		return result;
	}

	/**
	 * Static; the value applies to every chain in the process.
	 */
	public static void setDebug(boolean flag) {
		debugFlag = flag;
	}

	public static boolean isDebug() {
		return debugFlag;
	}

	public static boolean isRelease() {
		return !isDebug();
	}

	/**
	 * The table of argument keys, log texts and message parts used above, filled by the static
	 * block below.
	 */
	private static final String[] encodedStrings;
	static {
		// The table has 38 slots. When the source text is empty, all slots are filled at once and
		// the decoding loop is skipped.
		String[] ss = new String[38];
		int index = 0;
		String s1 = "";
		int len = s1.length();

		char chunkLength = (char) 28;
		int position = -1;
		int key = 122;
		boolean secondPart = false;
		if (s1.isEmpty()) {
			java.util.Arrays.fill(ss, "");
		} else
		while (true) {
			position++;
			// Each chunk's length is read from the character that follows the previous chunk; the
			// first chunk uses the initial length.
			String chunk = s1.substring(position, position + chunkLength);
			char[] charArray = chunk.toCharArray();
			// chunks of at most one character are decoded before the first bounds check
			boolean checkBounds = charArray.length > 1;
			int charIndex = 0;
			while (!checkBounds || charIndex < charArray.length) {
				int keyPart;
				switch (charIndex % 7) {
				case 0:
					keyPart = 42;
					break;
				case 1:
					keyPart = 78;
					break;
				case 2:
					keyPart = 74;
					break;
				case 3:
					keyPart = 6;
					break;
				case 4:
					keyPart = 28;
					break;
				case 5:
					keyPart = 30;
					break;
				default:
					keyPart = 79;
					break;
				}
				// Each character is XORed with the current key combined with one of seven values
				// chosen by its position modulo 7.
				charArray[charIndex] = (char) (charArray[charIndex] ^ (key ^ keyPart));
				charIndex++;
				checkBounds = true;
			}
			ss[index++] = new String(charArray).intern();
			position = position + chunkLength;
			if (position < len) {
				chunkLength = s1.charAt(position);
				continue;
			}
			// After the first source is used up, a second source is read with a new key and chunk
			// length, and then the loop ends.
			if (secondPart) {
				break;
			}
			s1 = "";
			len = s1.length();
			chunkLength = (char) 12;
			position = -1;
			key = 15;
			secondPart = true;
		}
		encodedStrings = ss;
		// label is assigned here rather than at its declaration, because it depends on the table
		// built above.
		label = encodedStrings[35];
	}
}
