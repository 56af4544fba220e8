package unnamed;

import java.awt.GraphicsEnvironment;
import java.io.Console;
import java.io.IOException;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.function.Supplier;

import javax.swing.Icon;

/**
 * Console based interaction
 */
public class ConsoleInteraction extends App {
  /** Enable the use of a console interface */
  private static final boolean interactive = true;

  /** Flag indicating that the console should be running */
  private boolean running;

  /** Queue of pending commands */
  private BlockingQueue<String> inputQueue;

  /** Worker threads */
  private Thread[] workers;

  /** Decoded string table */
  private static final String[] strings;

  /**
   * Create instance of console application
   *
   * @param   pArgs     Runtime arguments
   * @return  Supplier for application instance, if one of the arguments selects it; else {@code null}
   */
  public static Supplier<App> forArguments(String[] pArgs) {
    for (String s : pArgs) {
      if (strings[23].equalsIgnoreCase(s)) {
        return ConsoleInteraction::new;
      }
      if (strings[15].equalsIgnoreCase(s)) {
        return ConsoleInteraction::new;
      }
    }
    return null;
  }

  @Override
  public void showPrompt(Messages pTitle, Messages pMsg, MessageType messageType, Icon pIcon) {

    if (pMsg != null) {
      printLine(pMsg.toString());
    }

    confirm(pTitle.toString());
  }

  /**
   * @param   pPrompt       Message to display
   * @return  {@code true} in case of confirmation
   */
  private boolean confirm(String pPrompt) {
    Console console = System.console();
    if (console != null) {
      printLine(pPrompt);
      try {
        return console.reader().read() != -1;
      } catch (IOException e) {
        Log.logger.error(Log.describe(e));
        return false;
      }
    }
    else {
      return ProcessRunner.promptAndSkipCr(System.in, pPrompt, System.out);
    }
  }

  /**
   * Display a message and read input from the console.
   *
   * @param  pMsg String that should be displayed.
   * @return The line that was entered.
   */
  private String readLine(String pMsg) throws IOException {
    printLine(pMsg);

    Console console = System.console();
    if (console != null) {
      printLine(pMsg);
      StringBuilder sb = new StringBuilder();
      while (true) {
        int c = console.reader().read();
        if (c != -1) {
          if ((char)c == '\n') {
            break;
          }
          sb.append((char)c);
        }
        else {
          break;
        }
        Thread.yield();
      }
      return sb.toString().trim();
    }
    else {
      return ProcessRunner.readLine(System.in);
    }
  }

  /**
   * Print a message line to the console
   *
   * @param pMsg Message to be displayed.
   */
  final void printLine(String pMsg) {

    if (System.console() != null) {
      System.console().printf(strings[17], pMsg);
    }
    else {
      System.out.println(pMsg);
    }
  }

  /**
   * Print a message to the console.
   *
   * @param pMsg Message to be displayed.
   */
  private void printText(String pMsg) {

    if (System.console() != null) {
      System.console().printf(strings[13], pMsg);
    }
    else {
      System.out.print(pMsg);
    }
  }

  @Override
  public boolean prepareEnvironment() {

    // Console
    System.setProperty(strings[21], strings[22]);
    GraphicsEnvironment.getLocalGraphicsEnvironment();
    GraphicsEnvironment.isHeadless();

    if (System.console() != null) {
      printLine(strings[25]);
    }
    else {
      printLine(strings[12]);
    }
    return true;
  }
  /**
   * Ask the user to confirm a choice
   *
   * @param  pTitle String that should be used as prompt text.
   * @param  pMsg String that should be displayed.
   * @return {@code true} if the answer confirms the choice.
   */
  @SuppressWarnings("UnusedDeclaration")
  @Override
  public boolean confirmChoice(Messages pTitle, Messages pMsg, MessageType pMessageKind) {
    try {
      if (pMsg != null) {
        printLine(pMsg.toString());
      }

      String result = readLine(new Messages(strings[3], pTitle).toString()).toLowerCase();
      // Compare by hash code first, then by content
      switch (result.hashCode()) {
        case 111:
          return result.equals("");

        case 121:
          return result.equals("");

        case 110403:
          return result.equals(strings[32]);

        case 119527:
          return result.equals(strings[4]);

        default:
          return false;
      }
    } catch (IOException e) {
      printLine(Log.describe(e));
      return false;
    }
  }

  @Override
  public boolean supportsAbort() {
    return false;
  }

  @Override
  protected StatusView createHandler(InstallContext pLibraryFileName, String pVersion, ExtensionPackage pInstance) {

    return new ConsoleStatusView(this); // Use the console handler
  }

  /**
   * Ask the user for the target path
   *
   * @param   pDefaultParent     Context
   * @param   pEntries           Entries
   * @param   pExisting          Current selection
   * @return  Package for the selected path, {@code null} if the input could not be read
   */
  @Override
  protected ExtensionPackage selectTarget(InstallContext pDefaultParent, EntryLibrary pEntries, ExtensionPackage pExisting) {

    String result = "";

    try {
      List<InstanceConfig> downloads = pEntries.sortedEntries();
      Path defParent = CollectionUtils.isEmpty(downloads) ? PathDefaults.DEFAULT_PARENT : downloads.get(0).getRootPath();
      if (!CollectionUtils.isUnset(defParent)) {
        result = readLine(new Messages(strings[1], defParent).toString());
      }
      else {
        result = readLine(new Messages(strings[24]).toString());
      }
      if ("".equalsIgnoreCase(result)) {

        // No input, show a list of the available entries
        int n = 1;
        for (InstanceConfig s : downloads) {
          printLine(n++ + strings[28] + s.getRootPath());
        }

        String selection = readLine(new Messages(strings[2]).toString());
        if (ColorFormat.isNumber(selection)) {
          int index = NumberParser.parse(selection, 1) - 1;
          if (index >= 0 && index < downloads.size()) {
            result = downloads.get(index).getRootPath().toString();
          }
        }
        else {
          result = selection;
        }
      }
      if (CollectionUtils.isBlank(result)) {
        result = defParent.toString();
      }
      // Do what the user has selected
      return ExtensionPackage.forPath(Paths.get(result), true);
    }
    catch (InvalidPathException e) {
      printLine(strings[18] + result + strings[14]);
      return selectTarget(pDefaultParent, pEntries, pExisting);
    }
    catch (IOException e) {
      return null;
    }
  }

  /**
   * Check whether the application is ready
   *
   * @return {@code true} if ready
   */
  @Override
  public boolean checkReady() {

    return super.checkReady();
  }

  @Override
  public void onStart(Task pTaskKind) {
    super.onStart(pTaskKind);
    printLine(strings[0]);

    // Start worker threads
    startThreads();
  }

  @Override
  public void halt() {

    super.halt();
    running = false;

    for (Thread t : workers) {
      t.interrupt();
    }
  }
  /**
   * Loop to process commands
   */
  @SuppressWarnings("DuplicateStringLiteralInspection")
  private void processCommands() {
    while (running) {
      String command = inputQueue.poll();
      if (command != null) {
        handleCommand(command.trim());
      }
      Thread.yield();
    }
  }

  /**
   * Handle a single console command
   *
   * @param command Command
   */
  private void handleCommand(String command) {

    if (strings[26].equalsIgnoreCase(command)) {
      String buildDetails = VersionInfo.getBuildDetails();
      printLine(strings[5] + buildDetails);
    }
    else if (strings[7].equalsIgnoreCase(command)) {
      Config config = AppRegistry.getInstance().getConfig();
      String key = config.getKey();
      printLine(strings[30] + key);
      String parent = config.getParent().toString();
      printLine(strings[10] + parent);
      if (config.isActive()) {
        printLine(strings[9]);
      }
    }
    else if (strings[27].equalsIgnoreCase(command)) {
      if (checkReady()) {
        confirm(strings[8]);
      }
      else {
        showMessage(Messages.TITLE, new MessageText(strings[29]), MessageType.ERROR, null);
        System.exit(1);
      }
    }
    else if (strings[20].equalsIgnoreCase(command)) {
      printLine(strings[31]);
    }
    else {
      printLine(strings[6] + command);
    }
  }

  /**
   * Read command
   */
  private void readInput() {
    while (running) {
      try {
        String s = readLine(strings[16]);
        inputQueue.add(s);
      }
      catch (IOException e) {
        Log.logger.error(Log.describe(e));
      }
      Thread.yield();
    }
  }

  /**
   * Launch worker threads
   */
  private void startThreads() {

    inputQueue = new ArrayBlockingQueue<>(100);

    workers = new Thread[2];
    workers[0] = new Thread(this::readInput);
    workers[1] = new Thread(this::processCommands);
    workers[0].setName(strings[11]);
    workers[1].setName(strings[19]);

    running = true;
    for (Thread t : workers) {
      t.start();
    }
  }
  static {
    // Decode the string table: the data holds length-prefixed chunks,
    // each one xor-ed with a key and a rotating mask
    String[] decoded = new String[33];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    char chunkLength = '2';
    int pos = -1;

    if (data.isEmpty()) {
      java.util.Arrays.fill(decoded, "");
    } else
    outer:
    while (true) {
      int key = 68;
      String chunk = data.substring(++pos, pos + chunkLength);
      int stage = -1;
      while (true) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
          int mask;
          switch (index % 7) {
            case 0:
              mask = 60;
              break;
            case 1:
              mask = 74;
              break;
            case 2:
              mask = 39;
              break;
            case 3:
              mask = 27;
              break;
            case 4:
              mask = 15;
              break;
            case 5:
              mask = 102;
              break;
            default:
              mask = 79;
              break;
          }
          chars[index] = (char) (chars[index] ^ (key ^ mask));
          index++;
        } while (index < chars.length);
        String value = new String(chars).intern();

        switch (stage) {
          case 0:
            decoded[count++] = value;
            if ((pos += chunkLength) < dataLength) {
              chunkLength = data.charAt(pos);
              break;
            }
            break outer;
          default:
            decoded[count++] = value;
            if ((pos += chunkLength) < dataLength) {
              chunkLength = data.charAt(pos);
              continue outer;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u001f';
            pos = -1;
            break;
        }
        key = 92;
        chunk = data.substring(++pos, pos + chunkLength);
        stage = 0;
      }
    }
    strings = decoded;
  }
}
