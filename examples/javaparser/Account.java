/*
 * Counts a vector's items for an account: each item adds 2 when kind is 1, otherwise 1. LIMIT is
 * then subtracted until the count is at most 100, so 250 gives 50. count also stores the first
 * item as owner and clears branch.
 */
package sample.bank;

import java.util.Vector;
import java.io.*;

public class Account extends Base implements Serializable {
    private static final int LIMIT = 100;
    protected String owner, branch;
    double[] history = new double[LIMIT];

    public Account(String owner) throws IOException {
        super(owner);
        this.owner = owner;
    }

    public synchronized int count(Vector items, int kind) {
        int n = 0;
        for (int i = 0; i < items.size(); i++) {
            switch (kind) {
            case 1:
                n += 2;
                break;
            default:
                n++;
            }
        }
        while (n > LIMIT) n -= LIMIT;
        // A first item that is not a String makes count return -1. An empty vector throws from
        // elementAt, because only ClassCastException is caught. branch is cleared in every case.
        try {
            owner = (String) items.elementAt(0);
        } catch (ClassCastException e) {
            return -1;
        } finally {
            branch = null;
        }
        return n;
    }

    static class Entry {
        long amount;
    }
}
