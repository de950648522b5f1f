package com.ibm.adapters.protocol;

import java.net.Socket;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509KeyManager;

/**
 * Key manager that only selects the configured alias.
 */

public class PAKeyManager implements X509KeyManager {

  /**
   * May be null. Every method then returns null, so no alias is ever chosen.
   */
  private X509KeyManager baseKeyManager;
  private String alias;
  
  public static final String COPYRIGHT =   "(C) Copyright IBM Corporation 2003.";
  
  // ---------------------------------------------------------------------
  // Constructor
  // ---------------------------------------------------------------------
  public PAKeyManager(X509KeyManager baseKeyManager, String alias) {
    this.baseKeyManager = baseKeyManager;
    this.alias = alias;
  }
  // ---------------------------------------------------------------------
  // chooseServerAlias
  // ---------------------------------------------------------------------
  public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
    //
    // Make sure that the configured alias is among the available server aliases
    boolean bad = true;
    //
    // If there is a base key manager to ask ...
    if (baseKeyManager != null) {
      // The configured alias is returned only if the base manager lists it for this key type and
      // issuers. Otherwise null tells the SSL layer that no usable certificate exists. Matching is
      // exact and case-sensitive.
      String[] aliases = baseKeyManager.getServerAliases(keyType, issuers);
      if (aliases != null) {
        // The loop stops at the first match.
        for (int i=0; i<aliases.length && bad; ++i) {
          if (aliases[i].equals(alias)) {
            bad = false;
          }
        }
      }
    }
    //
    // If it was found we may return it back.
    if (!bad) {
      return alias;
    }
    //
    // unacceptable certificate - return null. This means that the key manager
    // doesn't have usable certificates for this purpose.
    return null;
  }

  // ---------------------------------------------------------------------
  // chooseClientAlias
  // ---------------------------------------------------------------------
  public String chooseClientAlias (String[] keyType, Principal[] issuers, Socket socket) {
    //
    // Make sure that the configured alias is among the available client aliases
    boolean bad = true;
    //
    // If there is a base key manager to ask ...
    if (baseKeyManager != null) {
      //
      // Scan over the different key types ...
      for (int j=0; j<keyType.length; ++j) {
        //
        // Get the client aliases for this key type and issuers.
        String[] aliases = baseKeyManager.getClientAliases(keyType[j], issuers);
        // A match under any one of the requested key types is enough. Once found, the remaining
        // key types are still queried but their aliases are not scanned.
        if (aliases != null) {
          for (int i=0; i<aliases.length && bad; ++i) {
            if (aliases[i].equals(alias)) {
              bad = false;
            }
          }
        }
      }
    }

    if (!bad) {
      return alias;
    }

    return null;

  }
  
  // ---------------------------------------------------------------------
  // getCertificateChain
  // ---------------------------------------------------------------------
  public X509Certificate[] getCertificateChain (String alias) {
    if (baseKeyManager != null) {
      // This and the other lookups pass through unchanged. Only the two choose methods restrict to
      // the configured alias, so getClientAliases may list aliases that chooseClientAlias never
      // returns.
      return baseKeyManager.getCertificateChain(alias);
    }
    return null;
  }

  // ---------------------------------------------------------------------
  // getClientAliases
  // ---------------------------------------------------------------------
  public String[] getClientAliases(String keyType, Principal[] issuers) {
    if (baseKeyManager != null) {
      return baseKeyManager.getClientAliases(keyType, issuers);
    }
    return null;
  }

  // ---------------------------------------------------------------------
  // getPrivateKey
  // ---------------------------------------------------------------------
  public PrivateKey getPrivateKey(String alias) {
    if (baseKeyManager != null) {
      return baseKeyManager.getPrivateKey(alias);
    }
    return null;
  }
  
  // ---------------------------------------------------------------------
  // getServerAliases
  // ---------------------------------------------------------------------
  public String[] getServerAliases(String keyType, Principal[] issuers) {
    if (baseKeyManager != null) {
      return baseKeyManager.getServerAliases(keyType, issuers);
    }
    return null;
  }




}
