package in.veltafen.tiled;

import com.badlogic.gdx.math.Vector2;

/**
 * A collision edge in map pixels. Edges that continue each other on one line are merged, so a run
 * of tiles gives one long Box2D edge instead of one per tile.
 */
public class LineSegment {

	private final Vector2 start, end;

	public LineSegment(float x1, float y1, float x2, float y2){
		start = new Vector2(x1, y1);
		end = new Vector2(x2, y2);
	}

	/**
	 * Copies, because callers scale the result in place with mul.
	 */
	public Vector2 start(){
		return start.cpy();
	}

	public Vector2 end(){
		return end.cpy();
	}

	/**
	 * Takes other in when it runs the same way on the same line and starts where this ends or ends
	 * where this starts. Otherwise returns false and leaves this unchanged.
	 */
	public boolean extendIfPossible(LineSegment other){
		Vector2 dir = end.cpy().sub(start);
		Vector2 otherDir = other.end.cpy().sub(other.start);
		if(dir.crs(otherDir)!=0 || dir.dot(otherDir)<=0){
			return false;
		}
		if(other.start.x==end.x && other.start.y==end.y){
			end.set(other.end);
			return true;
		}
		if(other.end.x==start.x && other.end.y==start.y){
			start.set(other.start);
			return true;
		}
		return false;
	}
}
