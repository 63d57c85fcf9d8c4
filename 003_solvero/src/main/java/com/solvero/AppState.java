/*
 * Keeps application-wide state in static fields: the display name, a shared logger, a Mac flag,
 * the current Config and the current Session. CacheFile reads the Config through getConfig, so
 * setConfig must run before that.
 */
package com.solvero;

import org.slf4j.Logger;

public class AppState {
   private static String appName;
   public static Logger logger;
   /** Whether the program runs on a Mac, where output files get classic type and creator codes. */
   public static final boolean isMac = System.getProperty("os.name").toLowerCase().startsWith("mac");
   private static Config config;
   private static Session session;

   static {
      // decode the obfuscated default name
      String xorKey$ = "";
      // Each character is XORed with a key chosen by its index modulo 7 and then with 69; the
      // interned result is appName until setAppName replaces it.
      char[] chars = xorKey$.toCharArray();
      for (int i = 0; i < chars.length; i++) {
         char c = chars[i];
         switch (i % 7) {
         case 0: c ^= 52; break;
         case 1: c ^= 54; break;
         case 2: c ^= 77; break;
         case 3: c ^= 63; break;
         case 4: c ^= 71; break;
         case 5: c ^= 13; break;
         default: c ^= 103; break;
         }
         chars[i] = (char) (c ^ 69);
      }
      xorKey$ = new String(chars).intern();
      appName = xorKey$;
   }

   public static void setAppName(String appName) {
      AppState.appName = appName;
   }

   public static void releaseSession() {
      int[] guards = MailReader.getGuard();
      // The session is closed only when one exists and MailReader.getGuard() returns null;
      // otherwise it stays open.
      if (session != null && guards == null) {
         session.close();
      }
   }

   public static Session getSession() {
      return session;
   }

   public static Config getConfig() {
      return config;
   }

   public static void setConfig(Config config) {
      AppState.config = config;
   }
}
