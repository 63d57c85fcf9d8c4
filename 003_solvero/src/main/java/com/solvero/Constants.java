/*
 * Builds named constants of four kinds in a static initializer. It first decodes a table of 32
 * strings, then creates Kind, Flag, Group and NamedSlots values, each from one decoded string and
 * an ordinal. Flags are collected into three private arrays that Groups share, and five Groups
 * form one array shared by every NamedSlots value, so the constants must be created in this order.
 */
package com.solvero;

public class Constants {
	
	
	/**
	 * Created with ordinals 0, 1 and 2 in declaration order.
	 */
	public static final Kind firstKind, secondKind, thirdKind;
	/**
	 * Ordinals run 0 to 9 in declaration order, kindA to kindJ.
	 */
	public static final Flag kindA, kindB, kindC, kindD, kindE, kindF, kindG, kindH, kindI, kindJ;
	/**
	 * Member lists passed to Group constructors; kindC sits in both groupA and groupB.
	 */
	private static final Flag[] groupA, groupB, groupC;
	/**
	 * Ordinals are 0, 1, then 3 to 10; no group takes 2.
	 */
	public static final Group fieldA, fieldB, fieldC, fieldD, fieldE,
		fieldF, fieldG, fieldH, fieldI, fieldJ;
	/**
	 * Five of the ten groups, shared by all NamedSlots constants.
	 */
	private static final Group[] fieldGroup;
	public static final NamedSlots itemA, itemB, itemC, itemD, itemE, itemF, itemG, itemH, itemI;
	
    static {
        // Decodes the string table used to build the constants below.
        String decoded[] = new String[32];
        int decodedCount = 0;
        String encoded = "";
        int remaining = "".length();
        // Length of the first block; each later length comes from the char that follows the
        // previous block.
        int blockSize = 10;
        // Starts at -1 so the pre-increment in substring yields 0. With size 10, the first block
        // is chars 0 to 9, its length char sits at 10, and the next block starts at 11.
        int offset = -1;
        int key;
        int condition;

        outer:
        while (true) {
            // Key for blocks of the first source; blocks of the second source use 22.
            key = 19;
            String current = encoded.substring(++offset, offset + blockSize);
            condition = -1;
            while (true) {
                char last[] = current.toCharArray();
                int round = 0;
                do {
                    int mask;
                    // The mask cycles by position with period 7, so round 7 reuses the value from
                    // round 0.
                    switch (round % 7) {
                        case 0:
                            mask = 125;
                            break;
                        case 1:
                            mask = 33;
                            break;
                        case 2:
                            mask = 110;
                            break;
                        case 3:
                            mask = 121;
                            break;
                        case 4:
                            mask = 96;
                            break;
                        case 5:
                            mask = 12;
                            break;
                        default:
                            mask = 105;
                            break;
                    }
                    // Each char is XORed with key ^ mask; for key 19 at round 0 that is 19 ^ 125 =
                    // 110.
                    last[round] = (char) (last[round] ^ (key ^ mask));
                    round++;
                } while (round < last.length);
                current = new String(last).intern();
                // condition is -1 while reading the first source and 0 for the second. On its last
                // block, the second source builds the constants.
                switch(condition) {
                    case 0:
                        decoded[decodedCount++] = current;
                        if((offset += blockSize) < remaining) {
                            blockSize = encoded.charAt(offset);
                            break;
                        }
                        // Runs once, after the last block of the second source, when all 32 slots
                        // hold strings.
                        firstKind = new Kind(decoded[2], 0);
                        secondKind = new Kind(decoded[21], 1);
                        thirdKind = new Kind(decoded[12], 2);
                        kindA = new Flag(decoded[7], 0);
                        kindB = new Flag(decoded[29], 1);
                        kindC = new Flag(decoded[20], 2);
                        kindD = new Flag(decoded[15], 3);
                        kindE = new Flag(decoded[19], 4);
                        kindF = new Flag(decoded[14], 5);
                        kindG = new Flag(decoded[9], 6);
                        kindH = new Flag(decoded[10], 7);
                        kindI = new Flag(decoded[5], 8);
                        kindJ = new Flag(decoded[27], 9);
                        groupA = new Flag[] {
                        	kindC, kindA, kindB
                        };
                        groupB = new Flag[] {
                        	kindD, kindE, kindF, kindG, kindC
                        };
                          
                        groupC = new Flag[] {
                        	kindH, kindI, kindJ
                        };
                        // fieldA and fieldB share groupC; fieldH alone uses groupA.
                        fieldA = new Group(decoded[18], 0, groupC);
                        fieldB = new Group(decoded[16], 1, groupC);
                        fieldC = new Group(decoded[28], 3, groupB);
                        fieldD = new Group(decoded[26], 4, groupB);
                        fieldE = new Group(decoded[24], 5, groupB);
                        fieldF = new Group(decoded[30], 6, groupB);
                        fieldG = new Group(decoded[25], 7, groupB);
                        fieldH = new Group(decoded[8], 8, groupA);
                        fieldI = new Group(decoded[3], 9, groupB);
                        fieldJ = new Group(decoded[4], 10, groupB);
                        fieldGroup = new Group[] {
                        	fieldA, fieldJ, fieldD, fieldE, fieldF
                        };
                        itemA = new NamedSlots(decoded[23], 0, fieldGroup);
                        itemB = new NamedSlots(decoded[31], 1, fieldGroup);
                        itemC = new NamedSlots(decoded[17], 2, fieldGroup);
                        itemD = new NamedSlots(decoded[11], 3, fieldGroup);
                        itemE = new NamedSlots(decoded[13], 4, fieldGroup);
                        itemF = new NamedSlots(decoded[0], 5, fieldGroup);
                        itemG = new NamedSlots(decoded[6], 6, fieldGroup);
                        itemH = new NamedSlots(decoded[1], 7, fieldGroup);
                        itemI = new NamedSlots(decoded[22], 8, fieldGroup);
                        // Leaves both loops; this is the only exit.
                        break outer;
                    default:
                        decoded[decodedCount++] = current;
                        if((offset += blockSize) < remaining) {
                            blockSize = encoded.charAt(offset);
                            continue outer;
                        }
                        // The first source is exhausted, so this switches to the second with block
                        // size 7 and restarts offset at -1.
                        encoded = "";
                        remaining = "".length();
                        blockSize = 7;
                        offset = -1;
                        break;
                }
                // Reached on the switch to the second source and after each later second-source
                // block except the last.
                key = 22;
                current = encoded.substring(++offset, offset + blockSize);
                condition = 0;
            }
        }
    }

}
