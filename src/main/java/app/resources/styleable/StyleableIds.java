/*
 * Holds two kinds of fixed data and no methods or mutable fields of its own: int fields with small
 * values from 0 to 66, and int[] fields listing large integer ids. Nothing in the class ties a
 * given position to a given array, so a position gives a valid read only when used with an array
 * longer than that position. Every int field is a compile-time constant that javac copies into
 * each class referring to it. The arrays are built once, in declaration order, when the class is
 * initialised.
 */
package app.resources.styleable;

/**
 * Declared final with only static members, so every value is reached through the class name and no
 * instance holds data of its own. Reading an int field here does not trigger class initialisation,
 * because those are constant variables, but the first read of any array field does, and that
 * builds every array in this class.
 */
public final class StyleableIds {
  /**
   * Because this is a constant expression, referring classes compile the literal 3 into their own
   * code, so changing it here has no effect on them until they are rebuilt too. Used with
   * attrIdsA, position 3 reads 2130968830. Used with attrIdsB, which has one element, it throws
   * ArrayIndexOutOfBoundsException.
   */
  public static final int attrIndexA = 3;

  /**
   * attrIndexD2, attrIndexH5 and attrIndexN4 also hold 14. Equal values are separate constants, so
   * editing one leaves the others unchanged even where they pick the same slot today.
   */
  public static final int attrIndexA0 = 14;

  /**
   * Position 1 needs an array of at least two entries. attrIdsB, attrIdsC, attrIdsW1, attrIdsI0,
   * attrIdsK5 and the other single-entry arrays throw on it.
   */
  public static final int attrIndexA1 = 1;

  public static final int attrIndexA2 = 11;

  public static final int attrIndexA3 = 1;

  /**
   * Zero is the only position that the single-entry arrays accept. Even zero throws
   * ArrayIndexOutOfBoundsException against attrIdsD or attrIdsQ, whose length is zero.
   */
  public static final int attrIndexA4 = 0;

  public static final int attrIndexA5 = 7;

  /**
   * attrIndexA6 through attrIndexZ6 climb by exactly one per letter, from 16 here to 41 at
   * attrIndexZ6. An array read with the upper end of this run needs at least 42 entries.
   */
  public static final int attrIndexA6 = 16;

  public static final int attrIndexA7 = 2;

  /**
   * attrIndexA through attrIndexI run from 3 to 11 in letter order. Two fields with the same value
   * read the same slot of whatever array they are applied to, whatever their names say.
   */
  public static final int attrIndexB = 4;

  public static final int attrIndexB0 = 15;

  public static final int attrIndexB2 = 12;

  public static final int attrIndexB4 = 2;

  public static final int attrIndexB5 = 8;

  public static final int attrIndexB6 = 17;

  /**
   * attrIdsE has six entries, so 5 is its last valid position and reads 2130969610 there.
   */
  public static final int attrIndexC = 5;

  public static final int attrIndexC0 = 16;

  public static final int attrIndexC2 = 13;

  public static final int attrIndexC4 = 3;

  public static final int attrIndexC5 = 9;

  public static final int attrIndexC6 = 18;

  /**
   * Against attrIdsE, position 6 is one past the end and throws. Against attrIdsG, which has eight
   * entries, it reads 2130969426.
   */
  public static final int attrIndexD = 6;

  public static final int attrIndexD0 = 17;

  /**
   * attrIndexA1, attrIndexD1, attrIndexI1, attrIndexJ1 and attrIndexK1 hold only 0 to 2. Any array
   * of three or more entries accepts them; for example, with attrIdsM, position 2 reads
   * 2130969180.
   */
  public static final int attrIndexD1 = 0;

  public static final int attrIndexD2 = 14;

  public static final int attrIndexD3 = 0;

  /**
   * attrIndexB4 through attrIndexU4 step by one from 2 to 21, while attrIndexA4 sits at 0. An
   * array read with all of them needs at least 22 entries. attrIdsU and attrIdsZ4 have exactly 22,
   * so 21 reads their last values, 2130969572 and 2130969632.
   */
  public static final int attrIndexD4 = 4;

  /**
   * attrIndexA5 through attrIndexS5 run contiguously from 7 to 25. The top value, 25, needs 26
   * entries. attrIdsS5 has exactly 26, so 25 reads its final 2130969518.
   */
  public static final int attrIndexD5 = 10;

  public static final int attrIndexD6 = 19;

  /**
   * attrIndexD7 through attrIndexK7 run from 0 to 7, so eight entries is the minimum array length
   * for them. attrIdsG and attrIdsK have eight each, and position 7 reads 2130969432 and
   * 2130969467 respectively.
   */
  public static final int attrIndexD7 = 0;

  public static final int attrIndexE = 7;

  public static final int attrIndexE0 = 18;

  public static final int attrIndexE2 = 15;

  public static final int attrIndexE3 = 1;

  public static final int attrIndexE4 = 5;

  public static final int attrIndexE5 = 11;

  public static final int attrIndexE6 = 20;

  public static final int attrIndexE7 = 1;

  public static final int attrIndexF = 8;

  public static final int attrIndexF0 = 19;

  public static final int attrIndexF2 = 16;

  public static final int attrIndexF3 = 2;

  public static final int attrIndexF4 = 6;

  public static final int attrIndexF5 = 12;

  public static final int attrIndexF6 = 21;

  public static final int attrIndexF7 = 2;

  /**
   * attrIdsUpperJ has nine entries, so 8 is its last valid position and this value, 9, is one past
   * the end. With attrIdsW, which has twelve entries, position 9 reads 2130969324.
   */
  public static final int attrIndexG = 9;

  public static final int attrIndexG0 = 20;

  /**
   * The uppercase fields ending in 2 climb to 21 at attrIndexI2. From attrIndexK2 onward they
   * restart near 0, so attrIndexK2 and attrIndexX2 both hold 0. A position never identifies its
   * array by value alone.
   */
  public static final int attrIndexG2 = 19;

  public static final int attrIndexG4 = 7;

  public static final int attrIndexG5 = 13;

  public static final int attrIndexG6 = 22;

  public static final int attrIndexG7 = 3;

  public static final int attrIndexH = 10;

  public static final int attrIndexH0 = 21;

  public static final int attrIndexH2 = 20;

  public static final int attrIndexH3 = 0;

  public static final int attrIndexH4 = 8;

  public static final int attrIndexH5 = 14;

  public static final int attrIndexH6 = 23;

  public static final int attrIndexH7 = 4;

  public static final int attrIndexI = 11;

  public static final int attrIndexI0 = 22;

  public static final int attrIndexI1 = 0;

  public static final int attrIndexI2 = 21;

  public static final int attrIndexI3 = 1;

  public static final int attrIndexI4 = 9;

  public static final int attrIndexI5 = 15;

  public static final int attrIndexI6 = 24;

  public static final int attrIndexI7 = 5;

  /**
   * Uppercase fields ending in 0 run from 14 at attrIndexA0 to 40 at attrIndexZ0. attrIdsM0 holds
   * 42 entries, so 40 reads 2130969563 there and 41 is its last slot.
   */
  public static final int attrIndexJ0 = 23;

  public static final int attrIndexJ1 = 1;

  public static final int attrIndexJ3 = 2;

  public static final int attrIndexJ4 = 10;

  public static final int attrIndexJ5 = 16;

  public static final int attrIndexJ6 = 25;

  public static final int attrIndexJ7 = 6;

  public static final int attrIndexK0 = 24;

  public static final int attrIndexK1 = 2;

  public static final int attrIndexK2 = 0;

  public static final int attrIndexK4 = 11;

  public static final int attrIndexK5 = 17;

  public static final int attrIndexK6 = 26;

  public static final int attrIndexK7 = 7;

  public static final int attrIndexL0 = 25;

  public static final int attrIndexL2 = 1;

  public static final int attrIndexL4 = 12;

  public static final int attrIndexL5 = 18;

  public static final int attrIndexL6 = 27;

  public static final int attrIndexM0 = 26;

  public static final int attrIndexM2 = 2;

  public static final int attrIndexM4 = 13;

  public static final int attrIndexM5 = 19;

  public static final int attrIndexM6 = 28;

  public static final int attrIndexN = 0;

  public static final int attrIndexN0 = 27;

  public static final int attrIndexN4 = 14;

  public static final int attrIndexN5 = 20;

  public static final int attrIndexN6 = 29;

  public static final int attrIndexO = 1;

  public static final int attrIndexO0 = 28;

  public static final int attrIndexO2 = 1;

  public static final int attrIndexO4 = 15;

  public static final int attrIndexO5 = 21;

  public static final int attrIndexO6 = 30;

  public static final int attrIndexP = 2;

  public static final int attrIndexP0 = 29;

  public static final int attrIndexP2 = 2;

  public static final int attrIndexP4 = 16;

  public static final int attrIndexP5 = 22;

  public static final int attrIndexP6 = 31;

  public static final int attrIndexQ = 3;

  public static final int attrIndexQ0 = 30;

  public static final int attrIndexQ2 = 3;

  public static final int attrIndexQ4 = 17;

  public static final int attrIndexQ5 = 23;

  public static final int attrIndexQ6 = 32;

  public static final int attrIndexR = 4;

  public static final int attrIndexR0 = 31;

  public static final int attrIndexR2 = 4;

  public static final int attrIndexR4 = 18;

  public static final int attrIndexR5 = 24;

  public static final int attrIndexR6 = 33;

  public static final int attrIndexS = 5;

  public static final int attrIndexS0 = 32;

  public static final int attrIndexS2 = 6;

  public static final int attrIndexS4 = 19;

  public static final int attrIndexS5 = 25;

  public static final int attrIndexS6 = 34;

  public static final int attrIndexT = 6;

  public static final int attrIndexT0 = 33;

  public static final int attrIndexT2 = 7;

  public static final int attrIndexT4 = 20;

  public static final int attrIndexT6 = 35;

  public static final int attrIndexU = 7;

  public static final int attrIndexU0 = 34;

  public static final int attrIndexU2 = 8;

  public static final int attrIndexU4 = 21;

  /**
   * attrIndexU5 through attrIndexZ5 restart at 0 and run to 5, below the A5 to S5 run. attrIdsH
   * has six entries and accepts all of them; position 5 reads 16843533.
   */
  public static final int attrIndexU5 = 0;

  public static final int attrIndexU6 = 36;

  public static final int attrIndexV = 8;

  public static final int attrIndexV0 = 35;

  public static final int attrIndexV2 = 9;

  public static final int attrIndexV5 = 1;

  public static final int attrIndexV6 = 37;

  public static final int attrIndexW = 9;

  public static final int attrIndexW0 = 36;

  public static final int attrIndexW5 = 2;

  public static final int attrIndexW6 = 38;

  public static final int attrIndexX = 10;

  public static final int attrIndexX0 = 37;

  public static final int attrIndexX2 = 0;

  /**
   * attrIndexX4, attrIndexY4 and attrIndexZ4 hold 0 to 2, far below the B4 to U4 run. A shared
   * suffix does not imply a shared range.
   */
  public static final int attrIndexX4 = 0;

  public static final int attrIndexX5 = 3;

  public static final int attrIndexX6 = 39;

  public static final int attrIndexY = 11;

  public static final int attrIndexY0 = 39;

  public static final int attrIndexY2 = 1;

  public static final int attrIndexY4 = 1;

  public static final int attrIndexY5 = 4;

  public static final int attrIndexY6 = 40;

  /**
   * This is the highest of the N to Z run. With attrIdsA, 12 reads 2130968922. The same id sits at
   * position 3 of attrIdsK and position 0 of attrIdsW1, so one id takes different positions in
   * different arrays.
   */
  public static final int attrIndexZ = 12;

  public static final int attrIndexZ0 = 40;

  public static final int attrIndexZ2 = 2;

  public static final int attrIndexZ4 = 2;

  public static final int attrIndexZ5 = 5;

  public static final int attrIndexZ6 = 41;

  /**
   * attrIndexLower0 and attrIndexLowerZ0 both hold 13. The lowercase fields ending in 0 first run
   * from 13 to 20, then restart at attrIndexLowerN0 with 0 and climb back to 13.
   */
  public static final int attrIndexLower0 = 13;

  /**
   * Every other field ending in 1 stays between 0 and 2, but this one holds 41. It therefore needs
   * an array of at least 42 entries, such as attrIdsM0, where it reads the last entry, 2130969573.
   */
  public static final int attrIndexLower1 = 41;

  public static final int attrIndexLower3 = 3;

  public static final int attrIndexLower5 = 3;

  public static final int attrIndexLower6 = 6;

  /**
   * This continues one past attrIndexZ6 (41). attrIndexLower7 through attrIndexLowerO7 go from 42
   * to 56, then attrIndexLowerP7 through attrIndexLowerW7 go from 59 to 66.
   */
  public static final int attrIndexLower7 = 42;

  public static final int attrIndexLowerB0 = 14;

  public static final int attrIndexLowerB3 = 4;

  public static final int attrIndexLowerB5 = 4;

  public static final int attrIndexLowerB6 = 7;

  public static final int attrIndexLowerB7 = 43;

  public static final int attrIndexLowerC0 = 15;

  public static final int attrIndexLowerC2 = 0;

  public static final int attrIndexLowerC3 = 5;

  public static final int attrIndexLowerC5 = 5;

  public static final int attrIndexLowerC6 = 8;

  public static final int attrIndexLowerC7 = 44;

  public static final int attrIndexLowerD0 = 16;

  public static final int attrIndexLowerD2 = 1;

  public static final int attrIndexLowerD3 = 6;

  public static final int attrIndexLowerD5 = 6;

  public static final int attrIndexLowerD6 = 9;

  public static final int attrIndexLowerD7 = 45;

  public static final int attrIndexLowerE0 = 17;

  public static final int attrIndexLowerE1 = 0;

  public static final int attrIndexLowerE2 = 2;

  public static final int attrIndexLowerE3 = 7;

  public static final int attrIndexLowerE5 = 7;

  public static final int attrIndexLowerE6 = 10;

  public static final int attrIndexLowerE7 = 46;

  public static final int attrIndexLowerF0 = 18;

  public static final int attrIndexLowerF1 = 1;

  public static final int attrIndexLowerF2 = 3;

  public static final int attrIndexLowerF3 = 8;

  public static final int attrIndexLowerF4 = 0;

  public static final int attrIndexLowerF5 = 8;

  public static final int attrIndexLowerF6 = 12;

  public static final int attrIndexLowerF7 = 47;

  public static final int attrIndexLowerG0 = 19;

  public static final int attrIndexLowerG3 = 9;

  public static final int attrIndexLowerG5 = 9;

  public static final int attrIndexLowerG6 = 14;

  public static final int attrIndexLowerG7 = 48;

  public static final int attrIndexLowerH0 = 20;

  public static final int attrIndexLowerH1 = 0;

  public static final int attrIndexLowerH7 = 49;

  public static final int attrIndexLowerI1 = 1;

  public static final int attrIndexLowerI2 = 0;

  public static final int attrIndexLowerI6 = 0;

  public static final int attrIndexLowerI7 = 50;

  public static final int attrIndexLowerJ1 = 2;

  public static final int attrIndexLowerJ2 = 1;

  public static final int attrIndexLowerJ3 = 0;

  public static final int attrIndexLowerJ7 = 51;

  public static final int attrIndexLowerK2 = 2;

  public static final int attrIndexLowerK3 = 1;

  public static final int attrIndexLowerK6 = 0;

  public static final int attrIndexLowerK7 = 52;

  public static final int attrIndexLowerL2 = 3;

  public static final int attrIndexLowerL3 = 2;

  public static final int attrIndexLowerL4 = 0;

  public static final int attrIndexLowerL6 = 1;

  public static final int attrIndexLowerL7 = 53;

  public static final int attrIndexLowerM2 = 4;

  public static final int attrIndexLowerM3 = 3;

  public static final int attrIndexLowerM6 = 2;

  public static final int attrIndexLowerM7 = 54;

  /**
   * attrIndexLowerN, attrIndexLowerO and attrIndexLowerP hold 0, 1 and 2, as do attrIndexX_lower,
   * attrIndexY_lower and attrIndexZ_lower. Any three-entry array, such as attrIdsUpperR7, accepts
   * all six, where 2 reads 16842995.
   */
  public static final int attrIndexLowerN = 0;

  public static final int attrIndexLowerN0 = 0;

  public static final int attrIndexLowerN2 = 5;

  public static final int attrIndexLowerN3 = 4;

  public static final int attrIndexLowerN6 = 3;

  public static final int attrIndexLowerN7 = 55;

  public static final int attrIndexLowerO = 1;

  public static final int attrIndexLowerO0 = 1;

  public static final int attrIndexLowerO3 = 6;

  public static final int attrIndexLowerO4 = 0;

  public static final int attrIndexLowerO6 = 4;

  public static final int attrIndexLowerO7 = 56;

  public static final int attrIndexLowerP = 2;

  public static final int attrIndexLowerP0 = 3;

  public static final int attrIndexLowerP2 = 0;

  public static final int attrIndexLowerP3 = 7;

  public static final int attrIndexLowerP4 = 1;

  public static final int attrIndexLowerP5 = 0;

  public static final int attrIndexLowerP6 = 5;

  /**
   * attrIdsJ6 holds 67 entries, and position 59 reads 2130969452 there.
   */
  public static final int attrIndexLowerP7 = 59;

  public static final int attrIndexLowerQ0 = 4;

  public static final int attrIndexLowerQ2 = 1;

  public static final int attrIndexLowerQ3 = 8;

  public static final int attrIndexLowerQ4 = 2;

  public static final int attrIndexLowerQ5 = 1;

  public static final int attrIndexLowerQ6 = 6;

  public static final int attrIndexLowerQ7 = 60;

  public static final int attrIndexLowerR0 = 5;

  public static final int attrIndexLowerR2 = 2;

  public static final int attrIndexLowerR3 = 9;

  public static final int attrIndexLowerR4 = 3;

  public static final int attrIndexLowerR5 = 2;

  public static final int attrIndexLowerR6 = 7;

  public static final int attrIndexLowerR7 = 61;

  public static final int attrIndexLowerS0 = 6;

  public static final int attrIndexLowerS2 = 3;

  public static final int attrIndexLowerS3 = 10;

  public static final int attrIndexLowerS4 = 4;

  public static final int attrIndexLowerS6 = 8;

  public static final int attrIndexLowerS7 = 62;

  public static final int attrIndexLowerT0 = 7;

  public static final int attrIndexLowerT2 = 4;

  public static final int attrIndexLowerT4 = 5;

  public static final int attrIndexLowerT5 = 0;

  public static final int attrIndexLowerT6 = 9;

  public static final int attrIndexLowerT7 = 63;

  public static final int attrIndexLowerU0 = 8;

  public static final int attrIndexLowerU2 = 5;

  public static final int attrIndexLowerU4 = 6;

  public static final int attrIndexLowerU5 = 1;

  public static final int attrIndexLowerU6 = 10;

  public static final int attrIndexLowerU7 = 64;

  public static final int attrIndexLowerV0 = 9;

  public static final int attrIndexLowerV2 = 6;

  public static final int attrIndexLowerV4 = 7;

  public static final int attrIndexLowerV5 = 2;

  public static final int attrIndexLowerV6 = 11;

  public static final int attrIndexLowerV7 = 65;

  public static final int attrIndexLowerW0 = 10;

  public static final int attrIndexLowerW2 = 7;

  public static final int attrIndexLowerW3 = 0;

  public static final int attrIndexLowerW4 = 8;

  public static final int attrIndexLowerW5 = 3;

  public static final int attrIndexLowerW6 = 12;

  /**
   * 66 is the largest value among all int fields here, so only arrays of 67 or more entries accept
   * it. attrIdsJ6 and attrIdsUpperW1 have exactly 67, and 66 reads their last entries, 2130969484
   * and 2130969269.
   */
  public static final int attrIndexLowerW7 = 66;

  public static final int attrIndexX_lower = 0;

  public static final int attrIndexLowerX0 = 11;

  public static final int attrIndexLowerX2 = 8;

  public static final int attrIndexLowerX3 = 1;

  public static final int attrIndexLowerX4 = 9;

  public static final int attrIndexLowerX5 = 4;

  public static final int attrIndexLowerX6 = 13;

  public static final int attrIndexY_lower = 1;

  public static final int attrIndexLowerY0 = 12;

  public static final int attrIndexLowerY2 = 9;

  public static final int attrIndexLowerY5 = 5;

  public static final int attrIndexLowerY6 = 14;

  /**
   * attrIndexLowerY7 and attrIndexLowerZ7 hold 0 and 1, far below the 42 to 66 of the other
   * lowercase fields ending in 7.
   */
  public static final int attrIndexLowerY7 = 0;

  public static final int attrIndexZ_lower = 2;

  public static final int attrIndexLowerZ0 = 13;

  public static final int attrIndexLowerZ1 = 0;

  public static final int attrIndexLowerZ2 = 10;

  public static final int attrIndexLowerZ3 = 0;

  public static final int attrIndexLowerZ5 = 6;

  public static final int attrIndexLowerZ6 = 15;

  public static final int attrIndexLowerZ7 = 1;

  /**
   * Every non-empty array in this class lists its values in strictly ascending order. That order
   * is what java.util.Arrays.binarySearch requires to return a correct position, and a value
   * inserted out of order would break it. attrIdsA holds 29 entries, so positions 0 to 28 are
   * valid.
   */
  public static final int[] attrIdsA = new int[] { 2130968641, 2130968648, 2130968649, 2130968830, 2130968831, 2130968832, 2130968833, 2130968834, 2130968835, 2130968874, 2130968890, 2130968891, 2130968922, 2130969036, 2130969043, 2130969049, 2130969050, 2130969054, 2130969065, 2130969087, 2130969202, 2130969318, 2130969365, 2130969373, 2130969374, 2130969477, 2130969481, 2130969596, 2130969610 };

  /**
   * Only position 0 is valid here. The final modifier fixes the reference alone: a write to an
   * element would change the value that every reader of this field sees.
   */
  public static final int[] attrIdsB = new int[] { 16842931 };

  public static final int[] attrIdsC = new int[] { 16843071 };

  /**
   * With length zero, a loop over this array runs no iterations, and reading any position, 0
   * included, throws ArrayIndexOutOfBoundsException. attrIdsQ is empty in the same way but is a
   * distinct object.
   */
  public static final int[] attrIdsD = new int[0];

  /**
   * 2130968641 and 2130968648 sit at positions 0 and 1 here, the same as in attrIdsA. However,
   * 2130969036 is at position 3 here but at 13 in attrIdsA, so positions from one array cannot be
   * reused for the other.
   */
  public static final int[] attrIdsE = new int[] { 2130968641, 2130968648, 2130968769, 2130969036, 2130969481, 2130969610 };

  public static final int[] attrIdsF = new int[] { 2130968946, 2130969071 };

  /**
   * In mixed arrays, values below 17,000,000 come ahead of values above 2,130,000,000, as the
   * ascending order requires. Here only position 0 holds one of the smaller values.
   */
  public static final int[] attrIdsG = new int[] { 16842994, 2130968701, 2130968704, 2130969191, 2130969192, 2130969314, 2130969426, 2130969432 };

  /**
   * attrIdsJ5 holds the same six values in the same order, but it is a separate array object, so a
   * change to one leaves the other as it is.
   */
  public static final int[] attrIdsH = new int[] { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };

  public static final int[] attrIdsI = new int[] { 16842960, 16843161 };

  /**
   * 16843161 is position 0 here but position 1 in attrIdsI, and it is the sole entry of attrIdsK5.
   */
  public static final int[] attrIdsJ = new int[] { 16843161, 16843849, 16843850, 16843851 };

  public static final int[] attrIdsK = new int[] { 16842964, 16843919, 16844096, 2130968922, 2130968947, 2130969181, 2130969182, 2130969467 };

  public static final int[] attrIdsL = new int[] { 2130969458, 2130969459, 2130969463, 2130969464 };

  public static final int[] attrIdsM = new int[] { 2130969178, 2130969179, 2130969180 };

  public static final int[] attrIdsQ = new int[0];

  public static final int[] attrIdsR = new int[] { 16843033, 2130969449, 2130969594, 2130969595 };

  public static final int[] attrIdsS = new int[] { 16843074, 2130969590, 2130969591, 2130969592 };

  public static final int[] attrIdsT = new int[] { 16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667 };

  /**
   * 16842804 is position 0 here and also opens attrIdsT, attrIdsM0, attrIdsUpperG3, attrIdsX7 and
   * attrIdsUpperC7, so position 0 reads the same value from each of them.
   */
  public static final int[] attrIdsU = new int[] { 16842804, 2130968635, 2130968636, 2130968637, 2130968638, 2130968639, 2130968903, 2130968904, 2130968905, 2130968906, 2130968908, 2130968909, 2130968910, 2130968911, 2130968926, 2130968980, 2130969016, 2130969025, 2130969113, 2130969184, 2130969523, 2130969572 };

  /**
   * This array holds well over a hundred entries, so it is long enough for every int field in this
   * class, including 66.
   */
  public static final int[] attrIdsV = new int[] { 16842839, 16842926, 2130968576, 2130968577, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968590, 2130968591, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968613, 2130968615, 2130968616, 2130968617, 2130968618, 2130968634, 2130968674, 2130968693, 2130968694, 2130968695, 2130968696, 2130968697, 2130968705, 2130968706, 2130968722, 2130968733, 2130968782, 2130968783, 2130968784, 2130968786, 2130968787, 2130968788, 2130968789, 2130968807, 2130968809, 2130968819, 2130968845, 2130968887, 2130968888, 2130968889, 2130968893, 2130968898, 2130968915, 2130968916, 2130968919, 2130968920, 2130968921, 2130969049, 2130969063, 2130969187, 2130969188, 2130969189, 2130969190, 2130969193, 2130969194, 2130969195, 2130969196, 2130969197, 2130969198, 2130969199, 2130969200, 2130969201, 2130969342, 2130969343, 2130969344, 2130969364, 2130969366, 2130969378, 2130969380, 2130969381, 2130969382, 2130969399, 2130969402, 2130969403, 2130969404, 2130969442, 2130969443, 2130969489, 2130969546, 2130969548, 2130969549, 2130969550, 2130969552, 2130969553, 2130969554, 2130969555, 2130969561, 2130969562, 2130969613, 2130969614, 2130969616, 2130969617, 2130969650, 2130969659, 2130969660, 2130969661, 2130969662, 2130969663, 2130969664, 2130969665, 2130969666, 2130969667, 2130969668 };

  public static final int[] attrIdsW = new int[] { 2130968642, 2130968652, 2130968653, 2130968655, 2130968656, 2130968657, 2130969051, 2130969052, 2130969255, 2130969324, 2130969648, 2130969649 };

  public static final int[] attrIdsUpperJ = new int[] { 16843065, 2130969041, 2130969066, 2130969266, 2130969419, 2130969421, 2130969625, 2130969628, 2130969633 };

  public static final int[] attrIdsUpperK = new int[] { 2130968650, 2130968922, 2130968964, 2130968965, 2130968966, 2130968967, 2130968968, 2130968969, 2130968970, 2130969044, 2130969263, 2130969317, 2130969335, 2130969337, 2130969338, 2130969388 };

  public static final int[] attrIdsUpperL = new int[] { 16843072, 2130969081 };

  public static final int[] attrIdsUpperM = new int[] { 16843039, 16843040, 16843840, 2130968650, 2130968664, 2130968665, 2130968666, 2130968667, 2130968668, 2130968670, 2130968671, 2130968672, 2130969031, 2130969207, 2130969208, 2130969209, 2130969335, 2130969337, 2130969338, 2130969341, 2130969407, 2130969415 };

  public static final int[] attrIdsI0 = new int[] { 2130968619 };

  public static final int[] attrIdsJ0 = new int[] { 2130969377, 2130969418 };

  /**
   * 2130968836 sits at position 8 here but at position 0 in attrIdsY4. attrIdsY4 also holds
   * 2130968838 and 2130968841, which do not appear here, so the two arrays' shared values do not
   * line up by position.
   */
  public static final int[] attrIdsK0 = new int[] { 16843071, 16843072, 2130968709, 2130968710, 2130968711, 2130968713, 2130968714, 2130968715, 2130968836, 2130968837, 2130968839, 2130968840, 2130968842 };

  public static final int[] attrIdsL0 = new int[] { 16843016, 2130968719, 2130968720, 2130968721 };

  public static final int[] attrIdsM0 = new int[] { 16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968725, 2130968726, 2130968730, 2130968731, 2130968734, 2130968735, 2130968736, 2130968738, 2130968739, 2130968740, 2130968741, 2130968742, 2130968743, 2130968744, 2130968749, 2130968750, 2130968751, 2130968753, 2130968762, 2130968763, 2130968764, 2130968765, 2130968766, 2130968767, 2130968768, 2130968936, 2130969042, 2130969055, 2130969059, 2130969390, 2130969407, 2130969415, 2130969423, 2130969563, 2130969573 };

  public static final int[] attrIdsB1 = new int[] { 2130968724, 2130968745, 2130968746, 2130968747, 2130969405, 2130969433, 2130969434 };

  public static final int[] attrIdsC1 = new int[] { 2130969067, 2130969069, 2130969070 };

  public static final int[] attrIdsD1 = new int[] { 2130968758, 2130968761 };

  public static final int[] attrIdsG1 = new int[] { 2130968759, 2130969238, 2130969406 };

  /**
   * This array has 24 entries, so positions 0 to 23 are valid. With attrIndexQ5 (23), it reads the
   * last value, 2130969612.
   */
  public static final int[] attrIdsK1 = new int[] { 2130968773, 2130968774, 2130968775, 2130968843, 2130968949, 2130968950, 2130968951, 2130968952, 2130968953, 2130968954, 2130968955, 2130968956, 2130968963, 2130969027, 2130969258, 2130969394, 2130969396, 2130969468, 2130969596, 2130969598, 2130969599, 2130969606, 2130969609, 2130969612 };

  public static final int[] attrIdsL1 = new int[] { 2130969122, 2130969123 };

  public static final int[] attrIdsM1 = new int[] { 16843173, 16843551, 16844359, 2130968620, 2130969109 };

  public static final int[] attrIdsN1 = new int[] { 16843015, 2130968698, 2130968707, 2130968708 };

  public static final int[] attrIdsO1 = new int[] { 16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968624, 2130968659, 2130968660, 2130968661, 2130968718, 2130968826, 2130968902, 2130968996, 2130968997, 2130968998, 2130968999, 2130969000, 2130969001, 2130969002, 2130969003, 2130969004, 2130969005, 2130969006, 2130969007, 2130969008, 2130969010, 2130969011, 2130969012, 2130969013, 2130969014, 2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969167, 2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969173, 2130969174, 2130969308, 2130969309, 2130969350, 2130969357, 2130969637, 2130969639, 2130969651 };

  /**
   * 16842948 opens this array, and it also opens attrIdsO1, attrIdsR1, attrIdsUpperW1, attrIdsI4
   * and the single-entry attrIdsUpperQ7. In attrIdsUpperX1 it sits at position 1 instead.
   */
  public static final int[] attrIdsP1 = new int[] { 16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843840, 2130968659, 2130968660, 2130968661, 2130968718, 2130968823, 2130968826, 2130968996, 2130968997, 2130968998, 2130968999, 2130969000, 2130969001, 2130969002, 2130969003, 2130969004, 2130969005, 2130969006, 2130969007, 2130969008, 2130969010, 2130969011, 2130969012, 2130969013, 2130969014, 2130969116, 2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969167, 2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969173, 2130969174, 2130969177 };

  public static final int[] attrIdsQ1 = new int[] { 2130968828, 2130969362 };

  /**
   * Positions 0 to 12 match attrIdsO1. This array then inserts 16843189 and 16843190, so position
   * 13 reads 16843189 here but 16843551 in attrIdsO1, and every later shared value shifts.
   */
  public static final int[] attrIdsR1 = new int[] { 16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968624, 2130968659, 2130968660, 2130968661, 2130968718, 2130968826, 2130968886, 2130968902, 2130968996, 2130968997, 2130968998, 2130968999, 2130969000, 2130969001, 2130969002, 2130969003, 2130969004, 2130969005, 2130969006, 2130969007, 2130969008, 2130969010, 2130969011, 2130969012, 2130969013, 2130969014, 2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969167, 2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969173, 2130969174, 2130969308, 2130969309, 2130969350, 2130969357, 2130969637, 2130969639 };

  public static final int[] attrIdsS1 = new int[] { 2130969108, 2130969466 };

  public static final int[] attrIdsT1 = new int[] { 16842931, 2130969119, 2130969120, 2130969121, 2130969166, 2130969175, 2130969176 };

  public static final int[] attrIdsU1 = new int[] { 2130968633, 2130968868, 2130968869, 2130968870, 2130968871, 2130968872, 2130968873, 2130968875, 2130968876 };

  public static final int[] attrIdsV1 = new int[] { 2130968631, 2130968632, 2130968658, 2130968781, 2130968907, 2130969030, 2130969441, 2130969575 };

  public static final int[] attrIdsW1 = new int[] { 2130968922 };

  public static final int[] attrIdsX1 = new int[] { 2130968772, 2130968922, 2130968957, 2130969042, 2130969423, 2130969427 };

  public static final int[] attrIdsY1 = new int[] { 2130968662, 2130968663 };

  /**
   * There are 17 entries. With attrIndexJ5 (16), it reads the last value, 2130969645.
   */
  public static final int[] attrIdsUpperB1 = new int[] { 16842766, 2130968650, 2130968651, 2130968673, 2130968922, 2130968936, 2130968971, 2130968972, 2130969042, 2130969053, 2130969257, 2130969371, 2130969390, 2130969407, 2130969415, 2130969423, 2130969645 };

  /**
   * The single value 2130968662 is also position 0 of attrIdsY1, which adds 2130968663 at position
   * 1.
   */
  public static final int[] attrIdsUpperC1 = new int[] { 2130968662 };

  public static final int[] attrIdsUpperE1 = new int[] { 2130969098, 2130969185 };

  public static final int[] attrIdsUpperF1 = new int[] { 2130969017, 2130969018, 2130969019, 2130969020, 2130969021, 2130969022, 2130969023 };

  public static final int[] attrIdsUpperG1 = new int[] { 16844082, 16844083, 16844095, 16844143, 16844144, 2130969015, 2130969024, 2130969025, 2130969026, 2130969644 };

  public static final int[] attrIdsUpperH1 = new int[] { 16843017, 16843264, 2130969028 };

  public static final int[] attrIdsUpperL1 = new int[] { 16842755, 16842960, 16842961 };

  /**
   * This holds attrIdsUpperL1 without its middle value. Position 1 reads 16842961 here but
   * 16842960 there.
   */
  public static final int[] attrIdsUpperM1 = new int[] { 16842755, 16842961 };

  public static final int[] attrIdsUpperN1 = new int[] { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };

  public static final int[] attrIdsUpperO1 = new int[] { 16843173, 16844052 };

  public static final int[] attrIdsUpperP1 = new int[] { 2130968622, 2130968692, 2130968844, 2130968864, 2130969333, 2130969391, 2130969392, 2130969393, 2130969653 };

  public static final int[] attrIdsUpperQ1 = new int[] { 2130969207, 2130969208, 2130969209, 2130969335, 2130969337, 2130969338, 2130969341 };

  public static final int[] attrIdsUpperR1 = new int[] { 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968867, 2130969029, 2130969308, 2130969310, 2130969637, 2130969639 };

  /**
   * attrIdsUpperU1 matches this array at positions 0 to 15. From position 16 it diverges: here 16
   * reads 2130969655, and there it reads 2130969654.
   */
  public static final int[] attrIdsUpperS1 = new int[] { 16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968867, 2130969029, 2130969308, 2130969310, 2130969637, 2130969639, 2130969655, 2130969656, 2130969657, 2130969658 };

  public static final int[] attrIdsUpperT1 = new int[] { 2130968867, 2130968902, 2130969029, 2130969106, 2130969310, 2130969350, 2130969352, 2130969353, 2130969354, 2130969355, 2130969435, 2130969637 };

  public static final int[] attrIdsUpperU1 = new int[] { 16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968867, 2130969029, 2130969308, 2130969310, 2130969637, 2130969639, 2130969654, 2130969655, 2130969656, 2130969657 };

  public static final int[] attrIdsUpperV1 = new int[] { 2130969029, 2130969310, 2130969311, 2130969312, 2130969326, 2130969328, 2130969329, 2130969641, 2130969642, 2130969643 };

  public static final int[] attrIdsUpperW1 = new int[] { 16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130968659, 2130968660, 2130968661, 2130968718, 2130968826, 2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969156, 2130969157, 2130969158, 2130969159, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969167, 2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969173, 2130969174, 2130969256, 2130969260, 2130969265, 2130969269 };

  public static final int[] attrIdsUpperX1 = new int[] { 16842927, 16842948, 16843046, 16843047, 16843048, 2130968891, 2130968896, 2130969261, 2130969422 };

  public static final int[] attrIdsUpperY1 = new int[] { 16842931, 16842996, 16842997, 16843137 };

  public static final int[] attrIdsUpperZ1 = new int[] { 2130969064, 2130969068 };

  public static final int[] attrIdsA2 = new int[] { 16843436, 16843437 };

  public static final int[] attrIdsB2 = new int[] { 2130968643, 2130968644, 2130968645, 2130968646 };

  public static final int[] attrIdsG2 = new int[] { 2130969210, 2130969211, 2130969212, 2130969213, 2130969214, 2130969215 };

  public static final int[] attrIdsH2 = new int[] { 16843296, 16843916, 2130969428, 2130969429, 2130969430, 2130969431 };

  public static final int[] attrIdsO2 = new int[] { 16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968650, 2130968651, 2130968852, 2130968922, 2130969054, 2130969056, 2130969057, 2130969058, 2130969060, 2130969061, 2130969390, 2130969407, 2130969415, 2130969469, 2130969470, 2130969611 };

  public static final int[] attrIdsUpperJ2 = new int[] { 2130968723, 2130969405, 2130969434 };

  public static final int[] attrIdsUpperN2 = new int[] { 16843277, 2130968877, 2130968878, 2130968879, 2130968880, 2130969323, 2130969379, 2130969669, 2130969670, 2130969671 };

  public static final int[] attrIdsUpperW2 = new int[] { 16843191, 16843192, 16843193, 16843194, 2130969079, 2130969091, 2130969092, 2130969099, 2130969100, 2130969104 };

  public static final int[] attrIdsH3 = new int[] { 16843237, 2130968712, 2130968725, 2130968727, 2130968728, 2130968729, 2130968730, 2130969390, 2130969407, 2130969415, 2130969460, 2130969469, 2130969470 };

  public static final int[] attrIdsI3 = new int[] { 16843015, 2130968698, 2130968700, 2130968702, 2130968703, 2130968707, 2130968717, 2130968732, 2130968937, 2130968943, 2130969646 };

  public static final int[] attrIdsT3 = new int[] { 2130969461, 2130969462 };

  public static final int[] attrIdsU3 = new int[] { 2130968892, 2130968894, 2130968895, 2130968897, 2130969114 };

  public static final int[] attrIdsV3 = new int[] { 2130968707, 2130969646 };

  public static final int[] attrIdsY3 = new int[] { 2130969407, 2130969415 };

  public static final int[] attrIdsUpperB3 = new int[] { 2130969578, 2130969579, 2130969580, 2130969629, 2130969630, 2130969631 };

  public static final int[] attrIdsUpperC3 = new int[] { 16843958, 16844159, 2130969184 };

  public static final int[] attrIdsUpperG3 = new int[] { 16842804, 16844159, 2130969184 };

  public static final int[] attrIdsUpperK3 = new int[] { 2130968760, 2130969107 };

  public static final int[] attrIdsUpperL3 = new int[] { 2130969203, 2130969205, 2130969317, 2130969478, 2130969597 };

  public static final int[] attrIdsUpperM3 = new int[] { 16842766, 16842960, 16843156, 16843230, 16843231, 16843232 };

  /**
   * There are 23 entries, so attrIndexP5 (22) reads the last value, 2130969619, and attrIndexQ5
   * (23) is one past the end.
   */
  public static final int[] attrIdsUpperN3 = new int[] { 16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968589, 2130968609, 2130968611, 2130968621, 2130968829, 2130969060, 2130969061, 2130969325, 2130969420, 2130969619 };

  public static final int[] attrIdsUpperO3 = new int[] { 16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969370, 2130969471 };

  public static final int[] attrIdsUpperP3 = new int[] { 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275 };

  public static final int[] attrIdsUpperQ3 = new int[] { 2130968624, 2130968902, 2130969307, 2130969309, 2130969350, 2130969637 };

  public static final int[] attrIdsUpperR3 = new int[] { 2130969327, 2130969330 };

  public static final int[] attrIdsUpperS3 = new int[] { 2130968629, 2130968866, 2130969116, 2130969276, 2130969308, 2130969424 };

  public static final int[] attrIdsUpperT3 = new int[] { 2130968881, 2130969117 };

  public static final int[] attrIdsUpperU3 = new int[] { 2130969520, 2130969521, 2130969522 };

  public static final int[] attrIdsUpperV3 = new int[] { 16843093, 16843097, 16843173, 2130969206, 2130969407 };

  public static final int[] attrIdsUpperW3 = new int[] { 2130968650, 2130968922, 2130969077, 2130969078, 2130969083, 2130969084, 2130969088, 2130969089, 2130969090, 2130969102, 2130969103, 2130969104, 2130969112, 2130969262 };

  public static final int[] attrIdsUpperX3 = new int[] { 2130969035, 2130969086, 2130969264, 2130969335, 2130969341 };

  /**
   * There are 35 entries, valid at 0 to 34. attrIndexT6 (35) is one past the end, and attrIndexS6
   * (34) reads the last value, 2130969620.
   */
  public static final int[] attrIdsUpperY3 = new int[] { 16842931, 16842964, 16842973, 16843039, 2130968676, 2130968894, 2130968895, 2130968913, 2130968922, 2130969035, 2130969078, 2130969080, 2130969082, 2130969083, 2130969084, 2130969085, 2130969090, 2130969091, 2130969092, 2130969093, 2130969094, 2130969095, 2130969096, 2130969097, 2130969101, 2130969104, 2130969105, 2130969262, 2130969407, 2130969415, 2130969472, 2130969473, 2130969474, 2130969475, 2130969620 };

  public static final int[] attrIdsUpperZ3 = new int[] { 2130968757, 2130969519 };

  public static final int[] attrIdsA4 = new int[] { 2130968899, 2130968900, 2130968901, 2130969183, 2130969252, 2130969259, 2130969313, 2130969321, 2130969331, 2130969621, 2130969622, 2130969623 };

  public static final int[] attrIdsB4 = new int[] { 16843126, 16843465, 2130969332 };

  public static final int[] attrIdsC4 = new int[] { 2130969457 };

  public static final int[] attrIdsD4 = new int[] { 16842972, 16843551, 2130969155, 2130969308, 2130969651 };

  public static final int[] attrIdsE4 = new int[] { 2130969238 };

  public static final int[] attrIdsG4 = new int[] { 2130969267, 2130969647 };

  public static final int[] attrIdsH4 = new int[] { 2130969334, 2130969340 };

  public static final int[] attrIdsI4 = new int[] { 16842948, 16842987, 16842993, 2130968973, 2130968974, 2130968975, 2130968976, 2130968977, 2130969118, 2130969389, 2130969440, 2130969450 };

  public static final int[] attrIdsJ4 = new int[] { 2130969072 };

  public static final int[] attrIdsK4 = new int[] { 2130968669 };

  public static final int[] attrIdsM4 = new int[] { 16842970, 16843039, 16843296, 16843364, 2130968762, 2130968822, 2130968882, 2130969032, 2130969062, 2130969115, 2130969375, 2130969376, 2130969397, 2130969398, 2130969476, 2130969485, 2130969652 };

  public static final int[] attrIdsN4 = new int[] { 2130968847, 2130968848, 2130968849, 2130968850, 2130968851, 2130968853, 2130968854, 2130968855, 2130968856, 2130968857 };

  public static final int[] attrIdsY4 = new int[] { 2130968836, 2130968837, 2130968838, 2130968839, 2130968840, 2130968841, 2130968842, 2130969407, 2130969415, 2130969469, 2130969470 };

  public static final int[] attrIdsZ4 = new int[] { 16842766, 16842788, 16843078, 16843486, 16843487, 2130969033, 2130969034, 2130969110, 2130969111, 2130969576, 2130969577, 2130969581, 2130969582, 2130969583, 2130969587, 2130969588, 2130969589, 2130969593, 2130969625, 2130969626, 2130969627, 2130969632 };

  public static final int[] attrIdsUpperV4 = new int[] { 2130969437, 2130969438, 2130969439 };

  public static final int[] attrIdsUpperW4 = new int[] { 16843039, 2130968610, 2130968625, 2130968647, 2130968650, 2130968651, 2130968922, 2130969253, 2130969407, 2130969415 };

  public static final int[] attrIdsH5 = new int[] { 16842930, 16843126, 16843131, 16843362, 2130969365 };

  public static final int[] attrIdsI5 = new int[] { 16842960, 2130968827 };

  public static final int[] attrIdsJ5 = new int[] { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };

  public static final int[] attrIdsK5 = new int[] { 16843161 };

  public static final int[] attrIdsL5 = new int[] { 2130968883 };

  public static final int[] attrIdsM5 = new int[] { 16843044, 16843045, 16843074, 2130969425, 2130969448, 2130969487, 2130969488, 2130969490, 2130969584, 2130969585, 2130969586, 2130969624, 2130969634, 2130969635 };

  public static final int[] attrIdsN5 = new int[] { 2130969646 };

  public static final int[] attrIdsO5 = new int[] { 16842754, 16842994, 16843087 };

  public static final int[] attrIdsS5 = new int[] { 2130969491, 2130969492, 2130969493, 2130969494, 2130969495, 2130969496, 2130969497, 2130969498, 2130969499, 2130969500, 2130969501, 2130969502, 2130969503, 2130969504, 2130969505, 2130969506, 2130969507, 2130969508, 2130969509, 2130969510, 2130969511, 2130969512, 2130969514, 2130969516, 2130969517, 2130969518 };

  public static final int[] attrIdsUpperT5 = new int[] { 16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969016, 2130969025, 2130969523, 2130969572 };

  public static final int[] attrIdsH6 = new int[] { 2130969567 };

  /**
   * There are exactly 67 entries, so every int field in this class, even attrIndexLowerW7 (66), is
   * a valid position here.
   */
  public static final int[] attrIdsJ6 = new int[] { 16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968681, 2130968682, 2130968683, 2130968684, 2130968685, 2130968686, 2130968687, 2130968688, 2130968689, 2130968690, 2130968691, 2130968858, 2130968859, 2130968860, 2130968861, 2130968862, 2130968863, 2130968928, 2130968929, 2130968930, 2130968931, 2130968932, 2130968933, 2130968938, 2130968939, 2130968940, 2130968941, 2130968942, 2130968944, 2130968945, 2130968948, 2130969037, 2130969038, 2130969039, 2130969040, 2130969045, 2130969046, 2130969047, 2130969048, 2130969345, 2130969346, 2130969347, 2130969348, 2130969349, 2130969359, 2130969360, 2130969361, 2130969367, 2130969368, 2130969369, 2130969407, 2130969415, 2130969452, 2130969453, 2130969454, 2130969455, 2130969456, 2130969482, 2130969483, 2130969484 };

  public static final int[] attrIdsX7 = new int[] { 16842804, 2130968934, 2130968935 };

  /**
   * There are 30 entries. The run 2130968830 to 2130968835 sits at positions 5 to 10 here but at 3
   * to 8 in attrIdsA, so an index chosen for one array reads a different id from the other.
   */
  public static final int[] attrIdsUpperB7 = new int[] { 16842927, 16843072, 2130968699, 2130968770, 2130968771, 2130968830, 2130968831, 2130968832, 2130968833, 2130968834, 2130968835, 2130969202, 2130969204, 2130969254, 2130969262, 2130969315, 2130969316, 2130969365, 2130969477, 2130969479, 2130969480, 2130969596, 2130969600, 2130969601, 2130969602, 2130969603, 2130969604, 2130969605, 2130969607, 2130969608 };

  public static final int[] attrIdsUpperC7 = new int[] { 16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968650 };

  /**
   * These 11 values equal positions 1 to 11 of attrIdsUpperR1, so position i here reads what
   * position i + 1 reads there. For example, 0 gives 16843552 in both readings.
   */
  public static final int[] attrIdsUpperL7 = new int[] { 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840 };

  public static final int[] attrIdsUpperM7 = new int[] { 16842960, 2130968640, 2130968824, 2130968825, 2130968917, 2130969117, 2130969305, 2130969350, 2130969451, 2130969636, 2130969638 };

  public static final int[] attrIdsUpperN7 = new int[] { 2130968827, 2130969384, 2130969385, 2130969386, 2130969387 };

  public static final int[] attrIdsUpperO7 = new int[] { 16842752, 16842970, 2130969336, 2130969339, 2130969574 };

  public static final int[] attrIdsUpperP7 = new int[] { 16842964, 2130968650, 2130968651 };

  public static final int[] attrIdsUpperQ7 = new int[] { 16842948 };

  /**
   * 16842960 opens this array and also opens attrIdsI, attrIdsI5 and attrIdsUpperM7. It sits at
   * position 1 in attrIdsO1, attrIdsR1, attrIdsUpperL1 and attrIdsUpperM3, and at position 2 in
   * attrIdsUpperN3.
   */
  public static final int[] attrIdsUpperR7 = new int[] { 16842960, 16842994, 16842995 };
}
