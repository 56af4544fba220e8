package model;

/** The entry a converted image page gets in its page list's accounts: the page's key. */
public class Account {

    public Account(String key) {
    }
}
