/*
 * Reads a container file through a RandomAccessFile. open() reads a 32-byte header and then the
 * item table it points to, giving an array of named inner files with absolute offsets and lengths.
 * Later calls look items up by name and read their bytes with readAt. loadNavPoints parses the
 * book.ncx item with ChapterParser, and getBlockId maps a name to a block id taken from the
 * datablock.xml item. Most failures set errorCode to 102 rather than throwing or changing a return
 * value, so callers check errorCode after open and before using items.
 */
package com.obletec.bplusc.download;

import android.util.Xml;

import com.obletec.bplusc.download.meb.MebIndexEntry;
import com.obletec.bplusc.download.meb.MebInnerFile;
import com.obletec.bplusc.download.meb.MebNameValue;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;

public final class MebFileReader {
	
	/**
	 * Maps each href to its MebNameValue from datablock.xml, and is filled on the first getBlockId
	 * call.
	 */
	private HashMap blockIndex;
	/**
	 * Taken from File.length() in open and used as the upper bound by isWithinFile.
	 */
	private long fileLength;
	private RandomAccessFile input = null;
    public Vector navPoints;
    public MebInnerFile[] items;
    public MebFileReader parent;
    /**
     * Stays 0 while all goes well. It is set to 102 by failed opens, reads or table checks, and no
     * method here resets it.
     */
    public int errorCode;
    /**
     * Set by open. Its size is the base offset that the item table and every item offset are
     * measured from.
     */
    public MebIndexEntry header;
    
    public MebFileReader() {
    	blockIndex = new HashMap();
    }
    
    /**
     * Combines bytes lowest first. For example, the bytes 0x34 0x12 give 0x12 on the first pass,
     * then (0x12 << 8) + 0x34 = 0x1234. A 4-byte value whose last byte is 0x80 or higher comes out
     * negative.
     */
    private static int readLittleEndian(byte[] input, int offset, int length) {
        int result = 0;
        
        // A range that runs outside the array gives 0 instead of throwing.
        if (offset >= 0 && offset + length <= input.length) {
            for (int i = 0; i < length; i++) {
                result = result << 8;
                result += input[offset + length - 1 - i] & 0xFF;
            }
        }
        return result;
    }
    
    /**
     * The table starts at header.size with a 2-byte item count and a 2-byte table length. Any bad
     * entry clears items and sets errorCode 102.
     */
    private void readItemTable() throws UnsupportedEncodingException {
        if (this.header == null) {
            return;
        }
        int size = this.header.size;
        byte[] buffer = new byte[4];
        readAt(buffer, size);
        
        if (this.errorCode == 0) {
            // The entries begin right after those 4 bytes.
            size += buffer.length;
            int nameLen = readLittleEndian(buffer, 0, 2);
            int fatLen = readLittleEndian(buffer, 2, 2);
            buffer = new byte[fatLen];
            readAt(buffer, size);
            items = new MebInnerFile[nameLen];
            for (int i = 0, pos = 0; i < nameLen; i++) {
            	MebInnerFile item = new MebInnerFile();
                // Each entry is 2 skipped bytes, a 4-byte offset relative to header.size, a 4-byte
                // length, a 2-byte name length and then the name: 12 bytes plus the name. An entry
                // with a 9-byte name therefore takes 21 bytes.
                pos += 2;
                item.offset = readLittleEndian(buffer, pos, 4);
                item.offset += this.header.size;
                pos += 4;
                item.length = readLittleEndian(buffer, pos, 4);
                pos += 4;
                item.nameLength = readLittleEndian(buffer, pos, 2);
                pos += 2;
                // A range outside the file, including a negative value from a top-bit-set field,
                // or a name running past the table discards the whole table.
                if (!isWithinFile(item.offset, item.length) || pos + item.nameLength > buffer.length) {
                    Logger.error("MEB-FileService", "invalid item table entry");
                    this.items = null;
                    this.errorCode = 102;
                    return;
                }
                // Names are decoded as GB2312.
                item.fileName = new String(buffer, pos, item.nameLength, "gb2312");
                pos += item.nameLength;
                items[i] = item;
                items[i].toString();
            }
        }

        return;
    }
    
    private boolean isWithinFile(long offset, long length) {
        return offset >= 0 && length >= 0 && offset + length <= this.fileLength;
    }
    
    /**
     * Returns -1 only when the file does not exist. Every other outcome returns 0, with errorCode
     * 102 marking failure.
     */
    public final int open(String fileName) {
        File file = new File(fileName);
        
        do {
            if (!file.exists()) {
                Logger.error("MEB-FileService", fileName + "doesn't exsit");
                return -1;
            }
            this.fileLength = file.length();
            
            // Marks the file read-only on disk as well as opening it for reading.
            file.setReadOnly();
            
            try {
                // A second open closes the handle of the first.
                if (this.input != null) {
                    this.input.close();
                }
                this.input = new RandomAccessFile(file, "r");
            } catch (Exception e) {
                Logger.error("MEB-FileService", e.toString());
                this.errorCode = 102;
                return 0;
            }
            
            try {
                byte[] buffer = new byte[32];
                readAt(buffer, 0);
                this.header = new MebIndexEntry();
                // All fields are little-endian: byte 6 is the magic value, bytes 16–19 the item
                // table's offset, and bytes 20–23 the count.
                this.header.magic = readLittleEndian(buffer, 6, 1);
                this.header.size = readLittleEndian(buffer, 16, 4);
                this.header.count = readLittleEndian(buffer, 20, 4);
                readItemTable();
            } catch (Exception e) {
                // Header or table errors, including an unsupported name encoding, set errorCode
                // 102 while open still returns 0.
                this.errorCode = 102;
            }
        } while (false);
        
        return 0;
    }
    
    /**
     * Reads up to buf.length bytes starting at offset. The count comes from RandomAccessFile.read
     * and may be short, or -1 at end of file. Seek or read errors set errorCode 102, while a
     * missing handle only logs and returns 0.
     */
    public final int readAt(byte[] buf, int offset) {
        int readCount = 0;
        if (this.input != null) {
            try {
                this.input.seek(offset);
                readCount = this.input.read(buf);
            } catch (Exception e) {
                Logger.error("MEB-FileService", "mInput seek failed");
                Logger.error("MEB-FileService", e.toString());
                this.errorCode = 102;
            }
        } else {
            Logger.error("MEB-FileService", "mInput is null");
        }
        return readCount;
    }
    
    public final void loadNavPoints() {
        if (this.navPoints != null) {
            return;
        }
        
        // Assigned before any check, so later calls return at once even when nothing was parsed,
        // leaving an empty Vector.
        this.navPoints = new Vector();
        if (this.items == null) {
            return;
        } else {
            MebInnerFile contentFile = findItem("book.ncx");
            if (contentFile != null) {
                byte[] content = new byte[contentFile.length];
                readAt(content, contentFile.offset);
                if (this.errorCode == 0) {
                    // Only magic value 1 is parsed. Other values leave navPoints empty.
                    if (this.header.magic == 1) {
                        ChapterParser parser = new ChapterParser();
                        this.navPoints = parser.parseNavMap(content);
                    }
                }
            }
        }
        return;
    }
    
    /**
     * Returns the first item whose name matches exactly, or null. The items array must be
     * non-null, or this throws.
     */
    public final MebInnerFile findItem(String fileName) {
        int i = 0, count = this.items.length;
        MebInnerFile item = null;   
        while ( i < count) {
        	if (this.items[i].fileName.equals(fileName)) {
                item = this.items[i];
                break;
            }
        	i++;
        }
        return item;
    }
	
    /**
     * Builds the href index from datablock.xml on first use, then looks the name up in it. The
     * datablock.xml item must exist, or this throws. If no item elements are found the map stays
     * empty, and the next call parses the file again.
     */
    public final int getBlockId(String bookName) {
    	if (this.blockIndex.size() == 0) {
    		MebInnerFile item = findItem("datablock.xml");
    		byte[] fileContent = new byte[item.length];
    		this.readAt(fileContent, item.offset);
    		ByteArrayInputStream i = new ByteArrayInputStream(fileContent);
    		XmlPullParser parser = Xml.newPullParser();
    		try {
    			InputStreamReader reader = new InputStreamReader(i, "utf-8");
    			parser.setInput(reader);
    			do {
    				int event = parser.next();
    				if (event == XmlPullParser.END_DOCUMENT) {
    					break;
    				}
    				String name = parser.getName();
    				if (event == XmlPullParser.START_TAG && name != null && name.equals("item")) {
    					MebNameValue nameValue = new MebNameValue();
    					nameValue.key = parser.getAttributeValue(null, "href");
    					nameValue.value = parser.getAttributeValue(null, "blockid");
    					// A repeated href replaces the earlier entry.
    					this.blockIndex.put(nameValue.key, nameValue);
    				}
    			} while(true);
    			reader.close();
    			i.close();
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    	// An unknown name, or an index that could not be built, gives block id 0.
    	MebNameValue nameValue = (MebNameValue) this.blockIndex.get(bookName);
    	int blockId = 0; 
    	if (nameValue != null) {
    		blockId = StringUtils.parseInt(nameValue.value, 0);
    	}
    	Logger.debug("MEB-FileService", "blockID: " + blockId);
    	return blockId;
    }
}
