/*
 * Holds the app's custom MiPush receive permission name as a constant.
 */
package com.pridatia.dealer;

public final class Manifest {
  public static final class permission {
    public static final String MIPUSH_RECEIVE = "com.pridatia.dealer.permission.MIPUSH_RECEIVE";
  }
}
