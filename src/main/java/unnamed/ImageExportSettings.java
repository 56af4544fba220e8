/*
 * Holds the settings for a task that loads test entries found on disk into the current project's
 * test loader and writes one image per loaded model. The items array binds getter/setter pairs to
 * UI pages. Each setter stores its value and calls refreshStatus, which rebuilds the status text;
 * setStatus then fires a change for the status log page. exportSelected scans, rejects duplicates,
 * adds tests, marks the loader ready and exports the images, while saveAndOpen handles a save
 * dialog. The static block must fill the string table before defaultPath, which every constructor
 * reads.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.stage.FileChooser;

import javax.swing.JButton;

import lombok.SneakyThrows;

/**
 * Экспорт тестов в изображения.
 */
public class ImageExportSettings extends BaseTask {

  /**
   * Assigned only at the end of the static block, because it is built from entries of the string
   * table.
   */
  private static final Path defaultPath;

  public ImageExportSettings() {
    this(Packages.current());
  }

  /**
   * Field initializers run before this body, so items is already built and items[4] is the
   * read-only status log page that setStatus reports changes on.
   */
  ImageExportSettings(@Nullable PackageBase project) {
    this.project = project;

    refreshStatus();
    activeItem = items[4];
    outputFile = defaultPath.toFile();
  }

  /**
   * Путь к папке с тестами.
   */
  public Path getSourcePath() {
    return sourcePath;
  }

  /**
   * Like the other setters, returns true after refreshing the status, so the page binding can
   * treat every edit as accepted.
   */
  public boolean setSourcePath(Path sourcePath) {
    this.sourcePath = sourcePath;

    refreshStatus();
    return true;
  }

  /**
   * Путь куда экспортировать изображения. Если папка не указана, то изображения
   * будут сохранены в указанную папку тестов {@link #sourcePath}, либо в папку выходного файла.
   */
  public Path getTargetFolder() {
    return targetFolder;
  }

  public boolean setTargetFolder(Path targetFolder) {
    this.targetFolder = targetFolder;

    refreshStatus();
    return true;
  }

  /**
   * Искать ли тесты в подпапках.
   */
  public boolean isRecursive() {
    return recursive;
  }

  public boolean setRecursive(boolean recursive) {
    this.recursive = recursive;

    refreshStatus();
    return true;
  }

  @Override
  public boolean setStatus(String status) {
    // The previous text is captured before the base class replaces it, so listeners receive both
    // the old and the new value.
    String prev = statusText;
    super.setStatus(status);

    fireChanged(activeItem, prev);
    return true;
  }

  @SneakyThrows
  public boolean saveAndOpen() {
    // The current output file is read before the dialog opens and is used as the other copy
    // argument once a file is chosen.
    File src = getOutputFile();
    project.getPath().getParent();
    List<FileChooser.ExtensionFilter> extensions = new ArrayList<>();
    extensions.add(new FileChooser.ExtensionFilter(strings[2], strings[18]));
    // A timestamp from the current date, formatted with a table pattern, is appended to the
    // suggested file name, so repeated saves suggest distinct names.
    String pattern = DateUtils.formatDateWith(new Date(), strings[28]);
    File file = FileDialogs.create(ChooserMode.SAVE_ONE, project.getPath().getParent().toFile(), strings[25] + pattern, extensions).chooseFile();
    // A cancelled dialog returns false before anything is copied or the output path changes.
    if (CollectionUtils.isNull(file))
      return false;

    FileUtils2.copy(file, src);
    setOutputPath(file.toPath());
    // If the desktop cannot open the file, the copy and the new output path are kept, and the
    // error is shown and written to the status.
    try {
      Desktop.getDesktop().open(file);
    } catch (Exception e) {
      UserMessages.errors.show(strings[27], file.toPath());
      setStatus(e.getMessage());
    }
    return true;
  }

  @Override
  protected boolean exportSelected() {
    try {
      Path output = getOutputPath();
      // With no source folder set, the folder of the output path is used; for output /a/b/out.x
      // the source becomes /a/b.
      Path source = CollectionUtils.orDefault(getSourcePath(), output.getParent());
      final List<TestEntry> availableTests = TestScanner.scan(output, isRecursive(), source);

      LicenseInfo loaderTests = project.getTestLoader();
      // Проверяем найденные тесты перед загрузкой.
      failIfNotEmpty(availableTests, loaderTests);

      // Runs only after the duplicate check passed, so either every scanned test is added or none
      // is.
      for (TestEntry i : availableTests) {
        Model model = loaderTests.getModel(i.modelKey);
        loaderTests.add(i.test, model, false, StatusSinks.DEFAULT);
      }

      // The loader is marked ready before its models are visited for export.
      loaderTests.setReady(true);
      loaderTests.getModels().visit(model -> {
        // Recomputed for each model; an unset target folder falls back to the source folder chosen
        // above.
        Path exportPath = CollectionUtils.isUnset(targetFolder) ? source : targetFolder;
        File target = FileUtils2.findExisting(exportPath.resolve(model.getFileName()).toFile(), false, ImageFormat.PNG, ImageFormat.JPG);
        // A model is exported only when findExisting returns a file for its name with the PNG or
        // JPG format; otherwise it is skipped and the visit goes on.
        if (target != null)
          model.getImageExporter().export(target.toPath(), model);
        return true;
      });
      return true;
    } catch (IOException e) {
      AppLogs.log.error(e.getMessage());
      setStatus(e.getMessage());
      return false;
    }
  }

  @SneakyThrows
  private void failIfNotEmpty(List<TestEntry> availableTests, LicenseInfo loaderTests) throws IOException {
    // Collects one message per scanned test whose id the loader already contains; the messages are
    // joined with newlines into a single exception.
    List<String> result = availableTests
      .stream()
      .filter(i -> loaderTests.contains(i.test.getId()))
      .map(i -> strings[30] +
        i.test.getName() +
        strings[1])
      .collect(Collectors.toList());
    if (!CollectionUtils.isEmpty(result))
      throw new IOException(String.join("\n", result));
  }

  @Override
  protected void refreshStatus() {
    Path output = getOutputPath();
    final List<Messages> messages = new ArrayList<>();
    // The two branches build different hints: a selected task checks the source folder, and one
    // not selected checks the output file.
    if (isSelected()) {
      messages.add(isRecursive()
        ? new Messages(strings[29])
        : new Messages(strings[32]));

      // Only the first matching problem is reported: missing path, then nonexistent path, then a
      // path that is not a directory, each followed by the folder that will be used instead.
      if (sourcePath == null) {
        messages.add(new Messages(strings[8], sourcePath));
        messages.add(new Messages(strings[16], output.getParent()));
      } else if (!sourcePath.toFile().exists()) {
        messages.add(new Messages(strings[22], sourcePath));
        messages.add(new Messages(strings[19], output.getParent()));
      } else if (!sourcePath.toFile().isDirectory()) {
        messages.add(new Messages(strings[20], sourcePath));
        messages.add(new Messages(strings[19], sourcePath.getParent()));
      }

      messages.add(new Messages(strings[7]));

    } else {
      if (!hasOutput()) {
        messages.add(new Messages(strings[13], output));
      } else if (!ReportWriter.gbAreaLabel.accepts(output)) {
        messages.add(new Messages(strings[11], output));
      }

      messages.add(new Messages(strings[21]));
    }

    // The messages are joined with newlines and go through setStatus, so every refresh also
    // notifies the status page.
    setStatus(messages
      .stream()
      .map(Messages::toString)
      .collect(Collectors.joining("\n")));
  }

  @Override
  public Stream<Attribute2> getItems() {
    return Stream.of(items);
  }

  @Override
  public String getTitle() {
    return strings[12];
  }

  @Override
  protected String getHint() {
    return strings[15];
  }

  @Override
  protected String getDescription() {
    return strings[6];
  }

  private Path sourcePath;
  private Path targetFolder;
  /**
   * Starts true, so subfolders are scanned unless the user turns it off.
   */
  private boolean recursive = true;

  /**
   * Текущий проект.
   */
  @Nullable
  private final PackageBase project;

  /**
   * Order matters: the constructor takes index 4 as the active item, and each page's setter
   * triggers a status refresh.
   */
  private Attribute2[] items = new Attribute2[] {
    Page2.create(ComponentFactory.PATH, strings[14],
      BaseTask::getOutputPath,
      BaseTask::setOutputPath,
      action -> AccessLevel.ENABLED),

    Page2.create(ComponentFactory.FOLDER_PATH, strings[0],
      ImageExportSettings::getSourcePath,
      ImageExportSettings::setSourcePath,
      action -> AccessLevel.ENABLED),

    Page2.create(ComponentFactory.FOLDER_PATH, strings[3],
      ImageExportSettings::getTargetFolder,
      ImageExportSettings::setTargetFolder,
      action -> AccessLevel.ENABLED),

    Page2.create(ComponentFactory.BOOLEAN, strings[10],
      ImageExportSettings::isRecursive,
      ImageExportSettings::setRecursive,
      action -> AccessLevel.ENABLED),

    Page2.create(ComponentFactory.STRING_LOG, strings[4],
      BaseTask::getStatus,
      ImageExportSettings::setStatus,
      action -> AccessLevel.READ_ONLY),

    Page2.create(ComponentFactory.BUTTON, strings[9],
      button -> new ButtonFactory(
        new Messages(strings[31]),
        new Messages(strings[23]),
        null,
        32,
        AccessLevel.ENABLED,
        true,
        JButton.class),
      (button, d) -> saveAndOpen(),
      action -> AccessLevel.ENABLED),
  };

  @NotNull
  private Attribute2 activeItem;

  /**
   * Built in the static block below and read by index throughout the class for labels, messages,
   * the file filter and the default path.
   */
  private static final String[] strings;

  // Расшифровка таблицы строк: две части, каждая из отрезков с длиной следующего отрезка после него.
  static {
    // Sized for all 33 entries; count advances by one per decoded segment.
    String[] decoded = new String[33];
    int count = 0;
    String data = "";
    int segmentLength = 11;
    int key = 18;
    boolean secondPart = false;
    int pos = -1;
    // With no data, every entry is filled and the loop is skipped, so later indexing never meets a
    // null.
    if (data.isEmpty()) {
      java.util.Arrays.fill(decoded, "");
    } else
    while (true) {
      pos++;
      // pos++ at the top skips the character holding the length: the first segment takes chars 0
      // to 10, pos becomes 11, char 11 gives the next length, and the next segment starts at 12.
      char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
      int j = 0;
      do {
        int mask;
        // The mask repeats every seven characters, and each character is XORed with both the part
        // key and that mask.
        switch (j % 7) {
          case 0: mask = 74; break;
          case 1: mask = 93; break;
          case 2: mask = 99; break;
          case 3: mask = 33; break;
          case 4: mask = 109; break;
          case 5: mask = 91; break;
          default: mask = 18; break;
        }
        chars[j] ^= key ^ mask;
        j++;
      } while (j < chars.length);
      decoded[count++] = new String(chars).intern();
      pos += segmentLength;
      if (pos < data.length()) {
        segmentLength = data.charAt(pos);
        continue;
      }
      // The end of the second part stops the loop; the end of the first part switches to the
      // second data string with its own starting length and key.
      if (secondPart) {
        break;
      }
      data = "";
      segmentLength = 28;
      key = 110;
      secondPart = true;
      pos = -1;
    }
    strings = decoded;
    // Joins four table entries with the platform separator into the default output location.
    defaultPath = Paths.get(strings[26], strings[24], strings[17], strings[5]);
  }
}
