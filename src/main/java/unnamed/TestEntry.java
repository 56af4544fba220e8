package unnamed;

/** A test found by {@link TestScanner}: the test and the key of the model it is made on. */
public class TestEntry {

    /** A test: its id and name. */
    public static class Test {
        private final String id;
        private final String name;

        public Test(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Both fields are read directly inside the package; the constructor stores what it is given
     * without checks.
     */
    final Test test;
    final String modelKey;

    public TestEntry(Test test, String modelKey) {
        this.test = test;
        this.modelKey = modelKey;
    }
}
