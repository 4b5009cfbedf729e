package com.obletec.bplusc.util;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Helper to return the alphabet letter based on the Pinyin for a
 * particular character.
 * 
 */
final public class PinyinHelper {

	/**
	 * pinyinOf and initialLetter are static and never create the instance, so getInstance must run
	 * first for the data file to exist.
	 */
	private static PinyinHelper instance = null;

	/**
	 * Extracts the pinyin.dat data file if it does not exist yet.
	 */
	private PinyinHelper() {
		File f = new File("/data/data/com.solritra.client/pinyin/pinyin.dat");
		if (!f.exists()) {
			PinyinDataInstaller pp = new PinyinDataInstaller();
			pp.install();
		}
	}

	public static PinyinHelper getInstance() {
		if (instance == null) {
			instance = new PinyinHelper();
		}
		return instance;
	}

	/**
	 * Character to pinyin lookup is done by referencing pinyin.dat by a
	 * particular character's unicode and then reading in the PinYin from there.
	 * 
	 * @param c character to look up
	 * @return Pinyin registered for the particular character.
	 */
	private static String pinyinOf(char c) {
		String pinyin = "none";
		// U+3007 lies below U+4E00, where the offset would be negative, so it is answered here.
		if (c == (char) 0x3007) {
			pinyin = "ling";
		} else {
			// based from unicode of character.
			long offset = (c - 0x4E00) * 6;
			FileReader fr = null;
			// Each character has a fixed 6-char entry counted from U+4E00, so U+4E01 reads chars 6
			// to 11. skip counts characters, not bytes.
			char[] buf = new char[6];

			try {
				// reference the large pinyin.dat file.
				fr = new FileReader
				("/data/data/com.solritra.client/pinyin/pinyin.dat");
				//skip to offset, based on unicode.
				fr.skip(offset);
				//read in whatever sits at unicode.
				fr.read(buf, 0, 6);
			} catch (IOException e) {
				// Read errors are only printed; whatever buf holds is still returned.
				e.printStackTrace();
			} finally {
				if (fr != null) {
					try {
						fr.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			//make string of buffer.
			pinyin = new String(buf).trim();
		}
		return pinyin;
	}
	
	/**
	 * Looks at the first character of the given string and returns the first
	 * letter of its pinyin spelling, or the letter itself for Latin letters.
	 * 
	 * @param s incoming symbol
	 * 
	 * @return The upper-case first letter of the resolved pinyin spelling.
	 *         If no resolution is made, <code>"~"</code> is returned.
	 *         
	 */
	public static String initialLetter(String s) {
		//Check to be sure there is a symbol...otherwise return ~.
		if (StringUtils.isEmpty(s)) {
			return "~";
		}
		
		//just check the first character of the string.
		char c = s.charAt(0);

		boolean assumedCN = false;
		
		//ensure that the first character lies within the CJK ideograph range or is U+3007.
		if ( ('\u4E00' <= c && '\u9FA5' >= c) || '\u3007' == c) {
			assumedCN = true;
		}
		
		// pinyinOf replaces its "none" default for every CJK character, so "none" comes only from
		// a file entry. U+9FA5 reads at offset 125406.
		if (assumedCN) {
			//retrieve the pinyin associated w/current character.
			String py = pinyinOf(c).trim();
			//Only if that pinyin resolves!
			if (!"none".equals(py) && py.length() > 0) {
				//grab the first letter/upper case it!
				return py.substring(0, 1).toUpperCase();
			} 
		} else if (('a' <= c && 'z' >= c) || ('A' <= c && 'Z' >= c)) {
			//Latin letter, so just return it upper-cased.
			return String.valueOf(c).toUpperCase();
		}
		
		//Resolve failed actually...return tilde.
		return "~";
	}
}
