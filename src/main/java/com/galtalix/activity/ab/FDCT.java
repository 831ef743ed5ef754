/*
 * Computes an 8x8 two-dimensional forward discrete cosine transform in two passes on a private
 * copy of the input. Each row is transformed in place, then each column of that result. Both
 * passes use the same sums and differences of mirrored elements with the C1 to C7 weights from
 * DCT, and every output is halved.
 */
package com.galtalix.activity.ab;

public class FDCT implements DCT {

  /**
   * Only indices 0 to 7 are read, so a smaller input throws ArrayIndexOutOfBoundsException; the
   * input itself is never written.
   */
  public static double[][] fDctTransform(double iuput[][]) {
    double[][] blockdata = new double[8][8];
    double s07, s16, s25, s34, s0734, s1625;
    double d07, d16, d25, d34, d0734, d1625;

    int i, j;
    // The copy is the one we will actually manipulate
    for (i = 0; i < 8; i++) {
      for (j = 0; j < 8; j++) {
        blockdata[i][j] = iuput[i][j];
      }
    }
    // Pass 1: process rows
    for (i = 0; i <= 7; i++) {
      // Every sum and difference is taken before any element of the row is overwritten, which is
      // what lets the pass work in place.
      s07 = blockdata[i][0] + blockdata[i][7];
      s16 = blockdata[i][1] + blockdata[i][6];
      s25 = blockdata[i][2] + blockdata[i][5];
      s34 = blockdata[i][3] + blockdata[i][4];
      s0734 = s07 + s34;
      s1625 = s16 + s25;
      d07 = blockdata[i][0] - blockdata[i][7];
      d16 = blockdata[i][1] - blockdata[i][6];
      d25 = blockdata[i][2] - blockdata[i][5];
      d34 = blockdata[i][3] - blockdata[i][4];
      d0734 = s07 - s34;
      d1625 = s16 - s25;
      // For a constant row of v, s0734 and s1625 are both 4v and all differences are zero, so only
      // this element is non-zero: 0.5 times C4 times 8v, about 2.83v.
      blockdata[i][0] = 0.5 * (C4 * (s0734 + s1625));
      blockdata[i][1] = 0.5 * (C1 * d07 + C3 * d16 + C5 * d25 + C7 * d34);
      blockdata[i][2] = 0.5 * (C2 * d0734 + C6 * d1625);
      blockdata[i][3] = 0.5 * (C3 * d07 - C7 * d16 - C1 * d25 - C5 * d34);
      blockdata[i][4] = 0.5 * (C4 * (s0734 - s1625));
      blockdata[i][5] = 0.5 * (C5 * d07 - C1 * d16 + C7 * d25 + C3 * d34);
      blockdata[i][6] = 0.5 * (C6 * d0734 - C2 * d1625);
      blockdata[i][7] = 0.5 * (C7 * d07 - C5 * d16 + C3 * d25 - C1 * d34);
    }
    // Pass 2: process columns.
    for (j = 0; j <= 7; j++) {
      // Runs on the row-pass output, so a constant block of v ends with only blockdata[0][0]
      // non-zero, at about 8v.
      s07 = blockdata[0][j] + blockdata[7][j];
      s16 = blockdata[1][j] + blockdata[6][j];
      s25 = blockdata[2][j] + blockdata[5][j];
      s34 = blockdata[3][j] + blockdata[4][j];
      s0734 = s07 + s34;
      s1625 = s16 + s25;
      d07 = blockdata[0][j] - blockdata[7][j];
      d16 = blockdata[1][j] - blockdata[6][j];
      d25 = blockdata[2][j] - blockdata[5][j];
      d34 = blockdata[3][j] - blockdata[4][j];
      d0734 = s07 - s34;
      d1625 = s16 - s25;
      blockdata[0][j] = 0.5 * (C4 * (s0734 + s1625));
      blockdata[1][j] = 0.5 * (C1 * d07 + C3 * d16 + C5 * d25 + C7 * d34);
      blockdata[2][j] = 0.5 * (C2 * d0734 + C6 * d1625);
      blockdata[3][j] = 0.5 * (C3 * d07 - C7 * d16 - C1 * d25 - C5 * d34);
      blockdata[4][j] = 0.5 * (C4 * (s0734 - s1625));
      blockdata[5][j] = 0.5 * (C5 * d07 - C1 * d16 + C7 * d25 + C3 * d34);
      blockdata[6][j] = 0.5 * (C6 * d0734 - C2 * d1625);
      blockdata[7][j] = 0.5 * (C7 * d07 - C5 * d16 + C3 * d25 - C1 * d34);
    }
    return blockdata;
  }
}
