/*
 * Declares an empty public class WrapperAdHelper with no fields or methods.
 */
package in.veltafen.ads;

public class WrapperAdHelper {
}
