package model;

/** The entry a converted image page gets in its page list's accounts: the page's key. */
public class Account {

    private final String key;

    public Account(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
