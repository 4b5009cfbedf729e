package com.obletec.bplusc.util;

import android.icu.text.Transliterator;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Writes the pinyin.dat file PinyinHelper reads: one 6-character entry per character from U+4E00
 * to U+9FA5, the first toneless syllable of its pinyin padded with spaces, or "none" when it has
 * none. The syllables come from the platform's Han-Latin transliteration.
 */
final class PinyinDataInstaller {

	final void install() {
		File file = new File("/data/data/com.solritra.client/pinyin/pinyin.dat");
		file.getParentFile().mkdirs();
		Transliterator toLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
		StringBuilder data = new StringBuilder();
		for (char c = '\u4E00'; c <= '\u9FA5'; c++) {
			String pinyin = toLatin.transliterate(String.valueOf(c)).trim().split(" ")[0];
			if (pinyin.isEmpty() || pinyin.length() > 6 || pinyin.charAt(0) < 'a' || pinyin.charAt(0) > 'z') {
				pinyin = "none";
			}
			data.append(String.format("%-6s", pinyin));
		}
		try {
			try (FileWriter writer = new FileWriter(file)) {
				writer.write(data.toString());
			}
		} catch (IOException e) {
			e.printStackTrace();
			file.delete();
		}
	}
}
