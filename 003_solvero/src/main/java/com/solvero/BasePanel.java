/*
 * Abstract Swing panel base whose only addition is a shared static resourceName, set once when the
 * class loads.
 */
package com.solvero;

import javax.swing.JPanel;

public abstract class BasePanel extends JPanel {
   private static final long serialVersionUID = 1L;
   public static String resourceName;

   static {
      // decode the obfuscated resource name
      String xorKey$ = "";
      // Each character is XORed with a key picked by its index modulo 7, then with 63, and the
      // interned result becomes resourceName.
      char[] chars = xorKey$.toCharArray();
      for (int i = 0; i < chars.length; i++) {
         char c = chars[i];
         switch (i % 7) {
         case 0: c ^= 70; break;
         case 1: c ^= 85; break;
         case 2: c ^= 4; break;
         case 3: c ^= 15; break;
         case 4: c ^= 2; break;
         case 5: c ^= 49; break;
         default: c ^= 65; break;
         }
         chars[i] = (char) (c ^ 63);
      }
      xorKey$ = new String(chars).intern();
      resourceName = xorKey$;
   }
}
