// Stand-in for the in-app billing connector's purchased answer (obfuscated e.p0.c_2).
package e.p0;

public enum c_2 { YES, NO }
