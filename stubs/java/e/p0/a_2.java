// Stand-in for the in-app billing connector's response codes (enum under e.p0, as a_2.a() returns them).
package e.p0;

public enum a_2 { BILLING_UNAVAILABLE, SERVICE_UNAVAILABLE, ACKNOWLEDGE_WARNING, ERROR, USER_CANCELED }
