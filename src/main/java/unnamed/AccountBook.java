package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts a {@link RecordEditor} edits, one a row of its table, in the order of the rows.
 */
public class AccountBook {

    /** The accounts, in row order. */
    public final List<Account> accounts = new ArrayList<>();

    /** @return the accounts, in row order */
    public List<Account> getAccounts() {
        // The live list, so changes made through it change the book.
        return accounts;
    }

    /** @param account the account taken out of the book */
    public void removeAccount(Account account) {
        // Removes the first equal account. An account not in the book leaves it unchanged.
        accounts.remove(account);
    }
}
