/* Stand-in for the ERP's Java client library (com.jdedwards.*, not served by any registry). */
package com.jdedwards.system.connector;

import com.jdedwards.system.kernel.DSInterface;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs business functions on the server by name. ExecuteBSFN returns 0, 1 when the function
 * reported warnings, 2 when it reported errors. Between BeginTransaction and Commit or Rollback the
 * changes of the functions are held open (manual commit); otherwise each call commits its own.
 */
public class OneWorldInterface {
    private final List<String> warnings = new ArrayList<>();
    private final List<String> errors = new ArrayList<>();
    private final List<Runnable> undo = new ArrayList<>();
    private boolean manualCommit;
    private int transactionSession;

    public int ExecuteBSFN(String function, int sessionId, DSInterface ds, Connector connector) throws reject {
        OneWorldServer server = OneWorldServer.get();
        if (!server.isLoggedIn(sessionId)) throw new FatalException("Connection closed by server. Session " + sessionId);
        warnings.clear();
        errors.clear();
        List<Runnable> changes = new ArrayList<>();
        server.execute(function, ds, warnings, errors, changes);
        if (manualCommit) undo.addAll(changes);
        return !errors.isEmpty() ? 2 : !warnings.isEmpty() ? 1 : 0;
    }

    public int GetWarningCount() { return warnings.size(); }
    public String GetWarningAt(int i) { return warnings.get(i); }
    public int GetErrorCount() { return errors.size(); }
    public String GetErrorAt(int i) { return errors.get(i); }

    public void BeginTransaction(Connector connector, int sessionId) throws reject {
        if (!connector.IsLoggedIn(sessionId)) throw new FatalException("Session " + sessionId + " is not logged in");
        if (manualCommit) throw new reject("A transaction is already open");
        manualCommit = true;
        transactionSession = sessionId;
        undo.clear();
    }

    public boolean inManualCommit() { return manualCommit; }

    public void PrepareToCommit() throws reject {
        if (!manualCommit) throw new reject("No transaction is open");
        if (!OneWorldServer.get().isLoggedIn(transactionSession)) throw new FatalException("Connection closed by server.");
    }

    public void Commit() throws reject {
        PrepareToCommit();
        OneWorldServer.get().log("commit of session " + transactionSession + ": " + undo.size() + " change(s)");
        undo.clear();
        manualCommit = false;
    }

    public void Rollback() throws reject {
        if (!manualCommit) throw new reject("No transaction is open");
        for (int i = undo.size() - 1; i >= 0; i--) undo.get(i).run();
        OneWorldServer.get().log("rollback of session " + transactionSession + ": " + undo.size() + " change(s) undone");
        undo.clear();
        manualCommit = false;
    }
}
