/*
 * Pairs a MapObject with a contact counter for use as Box2D body user data.
 */
package in.veltafen.tiled;

public class ContactData {
	
	public int contactEventCount;
	public MapObject object;
	public ContactData(MapObject object){
		this.object = object;
	}

}
