/*
 * Holds the package-scoped C2D_MESSAGE permission name as a constant.
 */
package in.veltafen.sharkattack;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="in.veltafen.sharkattack.permission.C2D_MESSAGE";
    }
}
