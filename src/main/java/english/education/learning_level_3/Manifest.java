/*
 * Declares one permission name string as a constant, nested under a permission class.
 */
package english.education.learning_level_3;

public final class Manifest {
  public Manifest() {}
  public static final class permission {
    public static final String C2D_MESSAGE = "english.education.learning_level_3.permission.C2D_MESSAGE";
  }
}
