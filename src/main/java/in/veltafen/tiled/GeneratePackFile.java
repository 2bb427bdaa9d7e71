package in.veltafen.tiled;

import java.io.BufferedWriter;
import java.io.FileWriter;

public class GeneratePackFile {

	/**
	 * Writes a texture-atlas pack description: a 16x16 grid of 32-pixel regions, 512x512 pixels in
	 * all, every one named Map_1 with indices 0 to 255.
	 */
	public static void main(String[] args) throws Exception
	{
		BufferedWriter wr = new BufferedWriter(new FileWriter("/Users/user/PackFile.txt"));
		wr.newLine();
		wr.write("Map_1.png");wr.newLine();
		wr.write("format: RGBA8888");wr.newLine();
		wr.write("filter: Nearest,Nearest");wr.newLine();
		wr.write("repeat: none");
		int indexCounter = 0;
		for(int i=0;i<16;i++)
		{
			
			for(int j=0;j<16;j++){
				wr.newLine();
				// x follows the column and y the row, so index 17 sits at xy 32, 32.
				int x = j*32;
				int y = i*32;
				wr.write("Map_1");wr.newLine();
				wr.write("  rotate: false");wr.newLine();
				wr.write("  xy: "+x+", "+y);wr.newLine();
				wr.write("  size: 32, 32");wr.newLine();
				wr.write("  orig: 32, 32");wr.newLine();
				wr.write("  offset: 0, 0");wr.newLine();
				wr.write("  index: "+indexCounter++);
			}
		}
		wr.flush();wr.close();

	}
}
