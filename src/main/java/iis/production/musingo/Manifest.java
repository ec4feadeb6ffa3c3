/*
 * Exposes the app's C2D_MESSAGE permission name as a constant, nested like Manifest.permission.
 */
package iis.production.musingo;

/**
 * Wrapper class for Manifest.permission.*.
 */
public final class Manifest {

  public static final class permission {

    public static final String C2D_MESSAGE = "iis.production.musingo.main.permission.C2D_MESSAGE";

  }
}
