/*
 * Holds the package-scoped C2D_MESSAGE permission name as a string constant.
 */
package diamond.applepie.lockscreen;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "diamond.applepie.lockscreen.permission.C2D_MESSAGE";
    }
}
