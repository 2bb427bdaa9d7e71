package in.veltafen.tiled;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LineSegmentTest {

	private static void assertEnds(LineSegment seg, float x1, float y1, float x2, float y2) {
		assertEquals(x1, seg.start().x, 0);
		assertEquals(y1, seg.start().y, 0);
		assertEquals(x2, seg.end().x, 0);
		assertEquals(y2, seg.end().y, 0);
	}

	@Test
	public void tileEdgesThatContinueEachOtherMergeAtEitherEnd() {
		// The tops of three floor tiles in a row, as MapObject meets them, and a wall going down.
		LineSegment floor = new LineSegment(32, 64, 64, 64);
		assertTrue(floor.extendIfPossible(new LineSegment(64, 64, 96, 64)));
		assertEnds(floor, 32, 64, 96, 64);
		assertTrue(floor.extendIfPossible(new LineSegment(0, 64, 32, 64)));
		assertEnds(floor, 0, 64, 96, 64);

		LineSegment wall = new LineSegment(32, 64, 32, 32);
		assertTrue(wall.extendIfPossible(new LineSegment(32, 32, 32, 0)));
		assertEnds(wall, 32, 64, 32, 0);
	}

	@Test
	public void edgesThatDoNotContinueTheSegmentLeaveItUnchanged() {
		LineSegment floor = new LineSegment(0, 64, 32, 64);
		// a gap on the same line
		assertFalse(floor.extendIfPossible(new LineSegment(64, 64, 96, 64)));
		// corners: touching, but on another line
		assertFalse(floor.extendIfPossible(new LineSegment(32, 64, 32, 96)));
		assertFalse(floor.extendIfPossible(new LineSegment(32, 64, 64, 96)));
		// parallel, starting at the end's x on another height
		assertFalse(floor.extendIfPossible(new LineSegment(32, 32, 64, 32)));
		// the same line run backwards from the end
		assertFalse(floor.extendIfPossible(new LineSegment(32, 64, 0, 64)));
		assertEnds(floor, 0, 64, 32, 64);
	}
}
