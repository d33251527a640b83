/*
 * Computes the two-dimensional 8x8 forward discrete cosine transform of a block, using the cosine
 * constants from DCT. It copies the block, transforms the copy row by row, then column by column,
 * and both passes use the same butterfly of sums and differences.
 */
package cc.android.dct;

public class FDCT implements DCT {
	public static double[][] fDctTransform(double[][] indata) {
		double S07, S16, S25, S34, S0734, S1625, D07, D16, D25, D34, D0734, D1625;
		// Only the top-left 8x8 of indata is read, and the caller's array is left unchanged; a
		// smaller array throws ArrayIndexOutOfBoundsException.
		double tmparr[][] = new double[8][8];
		// tmparr為indata的8x8副本
		for (int m = 0; m < 8; m++) {
			for (int n = 0; n < 8; n++) {
				tmparr[m][n] = indata[m][n];
			}
		}

		// Each row's eight values go into locals before any of that row is overwritten, so writing
		// the results back in place is safe.
		for (int i = 0; i <= 7; i++) {
			// step 1
			S07 = tmparr[i][0] + tmparr[i][7];
			S16 = tmparr[i][1] + tmparr[i][6];
			S25 = tmparr[i][2] + tmparr[i][5];
			S34 = tmparr[i][3] + tmparr[i][4];
			// step 2
			S0734 = S07 + S34;
			S1625 = S16 + S25;
			// step 3
			D07 = tmparr[i][0] - tmparr[i][7];
			D16 = tmparr[i][1] - tmparr[i][6];
			D25 = tmparr[i][2] - tmparr[i][5];
			D34 = tmparr[i][3] - tmparr[i][4];
			// step 4
			D0734 = S07 - S34;
			D1625 = S16 - S25;

			// The factor 0.5 * C4 is 1/sqrt(8); for a row of all 1s this gives 2.828, and the
			// other seven outputs are 0.
			tmparr[i][0] = 0.5 * (C4 * (S0734 + S1625));
			tmparr[i][1] = 0.5 * (C1 * D07 + C3 * D16 + C5 * D25 + C7 * D34);
			tmparr[i][2] = 0.5 * (C2 * D0734 + C6 * D1625);
			tmparr[i][3] = 0.5 * (C3 * D07 - C7 * D16 - C1 * D25 - C5 * D34);
			tmparr[i][4] = 0.5 * (C4 * (S0734 - S1625));
			tmparr[i][5] = 0.5 * (C5 * D07 - C1 * D16 + C7 * D25 + C3 * D34);
			tmparr[i][6] = 0.5 * (C6 * D0734 - C2 * D1625);
			tmparr[i][7] = 0.5 * (C7 * D07 - C5 * D16 + C3 * D25 - C1 * D34);
		}

		// For an all-1s block, this column pass turns 2.828 into 8.
		for (int j = 0; j <= 7; j++) {
			// step 1
			S07 = tmparr[0][j] + tmparr[7][j];
			S16 = tmparr[1][j] + tmparr[6][j];
			S25 = tmparr[2][j] + tmparr[5][j];
			S34 = tmparr[3][j] + tmparr[4][j];
			// step 2
			S0734 = S07 + S34;
			S1625 = S16 + S25;
			// step 3
			D07 = tmparr[0][j] - tmparr[7][j];
			D16 = tmparr[1][j] - tmparr[6][j];
			D25 = tmparr[2][j] - tmparr[5][j];
			D34 = tmparr[3][j] - tmparr[4][j];
			// step 4
			D0734 = S07 - S34;
			D1625 = S16 - S25;

			tmparr[0][j] = 0.5 * (C4 * (S0734 + S1625));
			tmparr[1][j] = 0.5 * (C1 * D07 + C3 * D16 + C5 * D25 + C7 * D34);
			tmparr[2][j] = 0.5 * (C2 * D0734 + C6 * D1625);
			tmparr[3][j] = 0.5 * (C3 * D07 - C7 * D16 - C1 * D25 - C5 * D34);
			tmparr[4][j] = 0.5 * (C4 * (S0734 - S1625));
			tmparr[5][j] = 0.5 * (C5 * D07 - C1 * D16 + C7 * D25 + C3 * D34);
			tmparr[6][j] = 0.5 * (C6 * D0734 - C2 * D1625);
			tmparr[7][j] = 0.5 * (C7 * D07 - C5 * D16 + C3 * D25 - C1 * D34);
		}
		return tmparr;
	}
}
