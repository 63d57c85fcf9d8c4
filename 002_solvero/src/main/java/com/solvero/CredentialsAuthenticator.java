/*
 * Supplies one fixed username and password whenever java.net authentication asks, whatever the
 * requesting host or scheme.
 */
package com.solvero;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

public class CredentialsAuthenticator extends Authenticator {
  
  private String username;
  private String password;
  
  public CredentialsAuthenticator(String username, String password) {
    this.username = username;
    this.password = password;
  }
  
  public PasswordAuthentication getPasswordAuthentication() {
    // A new char array is built on each call. A null password throws here, not at construction.
    return new PasswordAuthentication(username, password.toCharArray());
  }
}
