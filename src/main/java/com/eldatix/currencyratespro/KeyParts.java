package com.eldatix.currencyratespro;

/**
 * The eight parts of the rates service key, as the key endpoint sends them.
 */
public class KeyParts {
	public String partA, partB, partC, partD, partE, partF, partG, partH;

	/**
	 * Joins the parts in order from A to H. String concatenation writes a null part as "null".
	 */
	public String assemble() {
		return partA + partB + partC + partD + partE + partF + partG + partH;
	}
}
