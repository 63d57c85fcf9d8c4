/*
 * Describes the mbox input format to the rest of the program. The constructor passes its two name
 * strings to MailFormat and marks the format as type 2, rank 1 and enabled. The three factory
 * methods supply the parser that reads a file, the importer job that converts a folder, and the
 * file writer.
 */
package com.solvero;

public class MboxInputFormat extends MailFormat {
    private static final long serialVersionUID = 1L;
    /**
     * Built once when the class loads; strings[1] goes to the super constructor as its first
     * argument and strings[0] as its second.
     */
    private static final String[] strings = new String[]{decryptString("".toCharArray()), decryptString("".toCharArray())};

    public MboxInputFormat() {
        super(strings[1], strings[0]);
        formatType = 2;
        rank = 1;
        enabled = true;
    }

    @Override
    public MailReader createReader(ResourcePath file) {
        return new MboxParser(file);
    }

    @Override
    public TranslationJob createTask(ResourcePath input, ResourcePath output) {
        return new FolderImporter(input, output);
    }

    @Override
    public MailWriter createWriter(ResourcePath file) {
        return new FileMessageWriter(file);
    }

    // XOR-decodes an obfuscated string literal with a five-value key.
    private static String decryptString(char[] chars) {
        // The key depends only on the position modulo 5, giving the sequence 35, 13, 83, 125, 35,
        // which then repeats. The caller's array is changed in place, and the result is interned
        // so equal texts share one instance.
        for (int n = 0; n < chars.length; n++) {
            int key;
            switch (n % 5) {
                case 0:
                    key = 35;
                    break;
                case 1:
                    key = 13;
                    break;
                case 2:
                    key = 83;
                    break;
                case 3:
                    key = 125;
                    break;
                default:
                    key = 35;
            }
            chars[n] = (char) (chars[n] ^ key);
        }
        return new String(chars).intern();
    }
}
