// Stand-in for the in-app billing connector's product type (obfuscated e.p0.b_2).
package e.p0;

public enum b_2 { INAPP }
