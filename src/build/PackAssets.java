/*
 * PackAssets: build tool, not game code. Packs the readable data files into the asset package
 * that PResourceManager reads (assets.idx + assets.pkg).
 *
 *   java src/build/PackAssets.java <dataDir> <aliasesDir> <outDir>
 *
 * Every file <dataDir>/<path> becomes the entry <path>, stored raw (compressedLength -1):
 * - game/*.json and shaders/** get an int32 byte-count prefix (the code reads them with
 *   readString); a shader also gets its attribute list after the source, see below;
 * - <path>.txt, where <path> ends in .me .ta .an .ar .mbl .bv .oob, is converted to the binary
 *   entry <path> (formats below);
 * - <dir>/<any>.fonts.txt makes fonts (below);
 * - anything else (images, layouts, scenarios) is stored as it is.
 * Each <aliasesDir>/*.txt holds lines "<entry> <existing entry>": the new entry shares the
 * existing entry's bytes (same pos/length). An alias to a missing entry, or a name given twice,
 * stops the build.
 *
 * Package layout (little-endian): assets.idx = int32 count, then per entry string path,
 * int32 pos, int32 length, int32 compressedLength (-1); a string is int32 byte count + UTF-8.
 * assets.pkg = the entries' bytes one after the other.
 *
 * Shaders (shaders/glsl100/<name>): plain GLSL ES 1.00. The attribute list is taken from the
 * "attribute <type> <name>;" declarations: the n-th declared attribute is bound to location n,
 * so declare them in the order of the vertex layout the Java side sets up (unused ones too).
 *
 * Text formats: one item a line, words separated by blanks, '#' starts a comment.
 *   .me   mesh:       size <floats per vertex>
 *                     v <one vertex: size numbers>          (one line a vertex)
 *                     i <triangle indices ...>              (any number a line)
 *   .ta   atlas:      pages <n>                             (page textures <name minus .ta>.<i>.jpga)
 *                     sprite <name> <page> <x> <y> <width> <height>      (pixels)
 *   .an   animations: fps <n>
 *                     frames <n>                            (no animated bone)
 *   .ar   armature:   bone <name> - <type>                  (one root bone, identity matrix)
 *   .mbl  mesh bones: part <mesh name> <bone name>          (mesh entry is <path>_<mesh name>.me)
 *   .bv   sphere:     sphere <cx> <cy> <cz> <radius>
 *   .oob  box:        box <cx> <cy> <cz> <half x> <half y> <half z>
 *   fonts (<dir>/<any>.fonts.txt):
 *                     dir <folder of the TrueType files>
 *                     font <name> <file.ttf> <pixel size>
 *         rasterises ASCII 32-126 with java.awt into the entries <dir>/<name>.png (white glyphs on a
 *         transparent square page) and <dir>/<name>.fnt (line height, ascent, glyphs, no kerning).
 */

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

public class PackAssets {

	/**
	 * Entries by path, kept sorted by the TreeMap, so the package order and every offset come out
	 * the same on each run.
	 */
	static final Map<String, byte[]> entries = new TreeMap<>();
	/**
	 * New entry name to the entry it shares bytes with. Targets are checked only once every data
	 * file has been read.
	 */
	static final Map<String, String> aliases = new TreeMap<>();
	/**
	 * MULTILINE makes ^ match at each line start. Only one name per declaration is caught, so
	 * "attribute vec2 a, b;" adds nothing.
	 */
	static final Pattern ATTRIBUTE = Pattern.compile("^\\s*attribute\\s+\\w+\\s+(\\w+)\\s*;", Pattern.MULTILINE);

	public static void main(String[] args) throws Exception {
		// This must be set before the first java.awt call, so fonts can be rasterised on a machine
		// without a display.
		System.setProperty("java.awt.headless", "true");
		Path data = Path.of(args[0]), aliasDir = Path.of(args[1]), out = Path.of(args[2]);

		for (Path f : files(data)) {
			// Entry names use '/' on every platform and are relative to dataDir.
			String name = data.relativize(f).toString().replace(File.separatorChar, '/');
			byte[] bytes = Files.readAllBytes(f);
			String text = new String(bytes, StandardCharsets.UTF_8);
			// For example, "models/car.me.txt" gives "models/car.me"; names without .txt stay as
			// they are.
			String base = name.replaceFirst("\\.txt$", "");
			if (name.endsWith(".fonts.txt")) {
				// This passes the directory part with its trailing slash, e.g. "ui/" for
				// "ui/main.fonts.txt", or "" at the top level.
				fonts(name.substring(0, name.lastIndexOf('/') + 1), text);
			} else if (name.endsWith(".txt") && base.matches(".*\\.(me|ta|an|ar|mbl|bv|oob)")) {
				// The format is the last suffix of base, e.g. "me".
				put(base, convert(base.substring(base.lastIndexOf('.') + 1), text, name));
			} else if (name.startsWith("shaders/")) {
				put(name, shader(text));
			} else if (name.startsWith("game/") && name.endsWith(".json")) {
				put(name, new Out().str(text).bytes());
			} else {
				put(name, bytes);
			}
		}

		for (Path f : files(aliasDir)) {
			if (!f.toString().endsWith(".txt"))
				continue;
			for (String[] t : lines(Files.readString(f))) {
				if (t.length != 2)
					fail(f + ": expected '<entry> <existing entry>': " + String.join(" ", t));
				// All entries exist by now, so an alias may not reuse an entry name. A repeated
				// alias name is caught by the old value that put returns.
				if (entries.containsKey(t[0]) || aliases.put(t[0], t[1]) != null)
					fail(f + ": " + t[0] + " is given twice");
			}
		}

		// the package, with aliases pointing at their target's bytes
		Files.createDirectories(out);
		// Maps a name to {pos, length}. An alias gets the very array of its target.
		Map<String, int[]> index = new TreeMap<>();
		ByteArrayOutputStream pkg = new ByteArrayOutputStream();
		for (Map.Entry<String, byte[]> e : entries.entrySet()) {
			// pos is the package size before the write, so entries of 10 and 4 bytes get pos 0 and
			// 10.
			index.put(e.getKey(), new int[] { pkg.size(), e.getValue().length });
			pkg.write(e.getValue());
		}
		for (Map.Entry<String, String> a : aliases.entrySet()) {
			// The target must be a real entry. An alias to another alias stops the build.
			if (!entries.containsKey(a.getValue()))
				fail("alias to a missing entry: " + a.getValue());
			index.put(a.getKey(), index.get(a.getValue()));
		}
		// The count includes the aliases, and the index is sorted by name with aliases among the
		// entries.
		Out idx = new Out().i32(index.size());
		for (Map.Entry<String, int[]> e : index.entrySet())
			idx.str(e.getKey()).i32(e.getValue()[0]).i32(e.getValue()[1]).i32(-1);
		Files.write(out.resolve("assets.idx"), idx.bytes());
		Files.write(out.resolve("assets.pkg"), pkg.toByteArray());
		System.out.println("PackAssets: " + entries.size() + " entries, " + aliases.size() + " aliases, " + pkg.size() + " bytes");
	}

	static List<Path> files(Path dir) throws Exception {
		if (!Files.isDirectory(dir))
			return List.of();
		try (Stream<Path> s = Files.walk(dir)) {
			// Sorting makes the walk order fixed. A missing directory gives an empty list.
			return s.filter(Files::isRegularFile).sorted().toList();
		}
	}

	static void put(String name, byte[] bytes) {
		// A name produced twice, e.g. "x.me" stored raw and "x.me.txt" converted, stops the build.
		if (entries.put(name, bytes) != null)
			fail(name + " is given twice");
	}

	static void fail(String message) {
		System.err.println("PackAssets: " + message);
		System.exit(1);
	}

	static List<String[]> lines(String text) {
		List<String[]> lines = new ArrayList<>();
		// '#' comments are cut before trim, which also drops a trailing '\r'. Blank lines are
		// skipped, so every t has a t[0].
		for (String line : text.split("\n")) {
			line = line.replaceAll("#.*", "").trim();
			if (!line.isEmpty())
				lines.add(line.split("\\s+"));
		}
		return lines;
	}

	static float f(String s) {
		return Float.parseFloat(s);
	}

	static byte[] shader(String source) {
		// Layout: int32-prefixed source, int16 attribute count, then each name with its int16
		// location, which is its declaration index.
		Out o = new Out().str(source);
		List<String> names = new ArrayList<>();
		Matcher m = ATTRIBUTE.matcher(source);
		while (m.find())
			names.add(m.group(1));
		o.i16(names.size());
		for (int i = 0; i < names.size(); i++)
			o.str(names.get(i)).i16(i);
		return o.bytes();
	}

	static byte[] convert(String ext, String text, String file) {
		Out o = new Out();
		List<String[]> lines = lines(text);
		try {
			switch (ext) {
			case "me": {
				// size stays 0 without a size line, and a later size line overrides an earlier
				// one.
				int size = 0;
				List<String[]> vertices = new ArrayList<>();
				List<String> indices = new ArrayList<>();
				for (String[] t : lines) {
					if (t[0].equals("size"))
						size = Integer.parseInt(t[1]);
					else if (t[0].equals("v"))
						vertices.add(t);
					else if (t[0].equals("i"))
						indices.addAll(List.of(t).subList(1, t.length));
					else
						fail(file + ": unknown line " + t[0]);
				}
				if (indices.size() % 3 != 0)
					fail(file + ": index count is not a multiple of 3");
				// Header: int16 floats per vertex, int32 vertex count, int32 index count. The
				// indices follow as int16.
				o.i16(size).i32(vertices.size()).i32(indices.size());
				for (String[] v : vertices) {
					if (v.length != size + 1)
						fail(file + ": a vertex needs " + size + " numbers");
					for (int i = 1; i <= size; i++)
						o.f32(f(v[i]));
				}
				for (String i : indices) {
					if (Integer.parseInt(i) >= vertices.size())
						fail(file + ": index " + i + " past the vertices");
					o.i16(Integer.parseInt(i));
				}
				break;
			}
			case "ta": {
				List<String[]> sprites = new ArrayList<>();
				int pages = 0;
				for (String[] t : lines) {
					if (t[0].equals("pages"))
						pages = Integer.parseInt(t[1]);
					else if (t[0].equals("sprite") && t.length == 7)
						sprites.add(t);
					else
						fail(file + ": unknown line " + String.join(" ", t));
				}
				o.i16(pages).i32(sprites.size());
				for (String[] t : sprites)
					o.str(t[1]).i16(Integer.parseInt(t[2])).f32(f(t[3])).f32(f(t[4])).f32(f(t[5])).f32(f(t[6]));
				break;
			}
			case "an": {
				// Either value stays 1 when its line is absent.
				int fps = 1, frames = 1;
				for (String[] t : lines) {
					if (t[0].equals("fps"))
						fps = Integer.parseInt(t[1]);
					else if (t[0].equals("frames"))
						frames = Integer.parseInt(t[1]);
					else
						fail(file + ": unknown line " + String.join(" ", t));
				}
				if (fps < 1 || frames < 1)
					fail(file + ": fps and frames must be at least 1");
				// The trailing 0 is the animated bone count.
				o.i32(fps).i32(frames).i32(0);
				break;
			}
			case "ar": {
				if (lines.size() != 1 || !lines.get(0)[0].equals("bone") || lines.get(0).length != 4 || !lines.get(0)[2].equals("-"))
					fail(file + ": expected one line 'bone <name> - <type>'");
				// name, type, identity matrix, no children
				o.str(lines.get(0)[1]).str(lines.get(0)[3]);
				for (int i = 0; i < 16; i++)
					o.f32(i % 5 == 0 ? 1 : 0);
				o.i16(0);
				break;
			}
			case "mbl":
				// The count is written first. A bad line stops the build before the entry is used.
				o.i32(lines.size());
				for (String[] t : lines) {
					if (!t[0].equals("part") || t.length != 3)
						fail(file + ": expected 'part <mesh> <bone>'");
					o.str(t[1]).str(t[2]);
				}
				break;
			case "bv":
			case "oob": {
				String word = ext.equals("bv") ? "sphere" : "box";
				int n = ext.equals("bv") ? 4 : 6;
				if (lines.size() != 1 || !lines.get(0)[0].equals(word) || lines.get(0).length != n + 1)
					fail(file + ": expected one line '" + word + "' with " + n + " numbers");
				for (int i = 1; i <= n; i++)
					o.f32(f(lines.get(0)[i]));
				break;
			}
			}
		} catch (NumberFormatException e) {
			fail(file + ": " + e.getMessage());
		}
		return o.bytes();
	}

	static void fonts(String dir, String text) throws Exception {
		// The default is the working directory. A dir line applies to the font lines after it.
		String fontDir = ".";
		for (String[] t : lines(text)) {
			if (t[0].equals("dir")) {
				fontDir = t[1];
				continue;
			}
			if (!t[0].equals("font") || t.length != 4)
				fail(dir + ": expected 'font <name> <file.ttf> <pixel size>'");
			java.awt.Font font = java.awt.Font.createFont(java.awt.Font.TRUETYPE_FONT, new File(fontDir, t[2])).deriveFont(f(t[3]));
			// This 1x1 image only supplies metrics before the page size is known.
			Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
			FontMetrics fm = g.getFontMetrics(font);
			// glyph cells in rows, on the smallest square page that holds them all
			int cellH = fm.getHeight() + 2, page = 16;
			int[] xs = new int[95], ys = new int[95];
			// The page doubles until all 95 cells fit, e.g. 32, then 64, then 128. A cell's width
			// is the glyph advance plus 2.
			place: for (;;) {
				page *= 2;
				int x = 0, y = 0;
				for (char c = 32; c < 127; c++) {
					int w = fm.charWidth(c) + 2;
					if (x + w > page) {
						x = 0;
						y += cellH;
					}
					if (w > page || y + cellH > page)
						continue place;
					xs[c - 32] = x;
					ys[c - 32] = y;
					x += w;
				}
				break;
			}

			BufferedImage img = new BufferedImage(page, page, BufferedImage.TYPE_INT_ARGB);
			g = img.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			g.setFont(font);
			g.setColor(Color.WHITE);
			// Header: int16 line height, ascent and glyph count (95).
			Out fnt = new Out().i16(fm.getHeight()).i16(fm.getAscent()).i16(127 - 32);
			for (char c = 32; c < 127; c++) {
				int x = xs[c - 32], y = ys[c - 32];
				// Each glyph is drawn inside its 1-pixel margin with the baseline at ascent.
				g.drawString(String.valueOf(c), x + 1, y + 1 + fm.getAscent());
				// code, x, y, width, height, xoffset, yoffset, xadvance
				fnt.i16(c).i16(x).i16(y).i16(fm.charWidth(c) + 2).i16(cellH).i16(-1).i16(-1).i16(fm.charWidth(c));
			}
			// Zero kerning pairs.
			fnt.i16(0);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(img, "png", png);
			put(dir + t[1] + ".png", png.toByteArray());
			put(dir + t[1] + ".fnt", fnt.bytes());
		}
	}

	/** Little-endian writer. */
	static class Out {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();

		Out i16(int v) {
			// write(int) keeps the low 8 bits, so the low byte goes first.
			bytes.write(v);
			bytes.write(v >> 8);
			return this;
		}

		Out i32(int v) {
			// The low 16 bits go first, then the high 16.
			return i16(v).i16(v >> 16);
		}

		Out f32(float v) {
			return i32(Float.floatToIntBits(v));
		}

		Out str(String s) {
			byte[] b = s.getBytes(StandardCharsets.UTF_8);
			// The prefix is the UTF-8 byte count, not the char count.
			i32(b.length);
			bytes.writeBytes(b);
			return this;
		}

		byte[] bytes() {
			return bytes.toByteArray();
		}
	}
}
