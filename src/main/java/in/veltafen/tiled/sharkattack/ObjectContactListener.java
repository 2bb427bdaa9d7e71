package in.veltafen.tiled.sharkattack;

/**
 * Receives the objectName of fixture A's body on contact; non-sensor contacts may pass null.
 */
public interface ObjectContactListener {
    void handleContact(String objectName);
}
