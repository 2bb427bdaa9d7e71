package in.veltafen.tiled.sharkattack;

/**
 * Receives the objectName of the sensor's body on contact, else of fixture A's body; non-sensor
 * contacts may pass null.
 */
public interface ObjectContactListener {
    void handleContact(String objectName);
}
