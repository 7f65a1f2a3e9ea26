package com.evsafen.taiwanubike;

/**
 * Wrapper class for AndroidManifest.xml resources.
 */
public final class Manifest {
  /**
   * The constant must keep the same permission name the manifest declares.
   */
  public static final class permission {
    /**
     * Permission for cloud to device messaging.
     */
    public static final java.lang.String C2D_MESSAGE = "com.evsafen.taiwanubike.permission.C2D_MESSAGE";
  }
}
