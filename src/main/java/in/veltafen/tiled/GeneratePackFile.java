/*
 * Writes a libGDX texture-atlas text file for one page, Map_1.png, describing a 16 by 16 grid of
 * 32-pixel regions that are all named Map_1 and told apart by index.
 */
package in.veltafen.tiled;

import java.io.BufferedWriter;
import java.io.FileWriter;

public class GeneratePackFile {

	public static void main(String[] args) throws Exception
	{
		BufferedWriter writer = new BufferedWriter(new FileWriter("/Users/user/PackFile.txt"));
		writer.newLine();
		writer.write("Map_1.png");writer.newLine();
		writer.write("format: RGBA8888");writer.newLine();
		writer.write("filter: Nearest,Nearest");writer.newLine();
		writer.write("repeat: none");
		int indexCounter = 0;
		for(int i=0;i<16;i++)
		{
			
			for(int j=0;j<16;j++){
				writer.newLine();
				// Regions run row by row: index 17 comes from i=1, j=1, giving xy 32, 32.
				int x = j*32;
				int y = i*32;
				writer.write("Map_1");writer.newLine();
				writer.write("  rotate: false");writer.newLine();
				writer.write("  xy: "+x+", "+y);writer.newLine();
				writer.write("  size: 32, 32");writer.newLine();
				writer.write("  orig: 32, 32");writer.newLine();
				writer.write("  offset: 0, 0");writer.newLine();
				writer.write("  index: "+indexCounter++);
			}
		}
		writer.flush();writer.close();

	}
}
