/*
 * Reads an archive made of indexed inner files and turns its entries into book metadata and
 * chapter text for a listener. The constructor opens the archive path into the archives list and
 * makes the first opened reader current. Every byte read then goes through readAt on
 * currentArchive, so each lookup must point currentArchive at its archive first. loadNavPoints
 * parses book.opf and cover.xml once into cached metadata that findItem later needs. Chapters load
 * on a background task via startLoad or synchronously via getBlockId; both resolve parts through
 * findRecord and report through notifyListener, which passes on successes only.
 */
package com.obletec.bplusc.download;

import android.content.Context;
import android.util.Xml;

import com.obletec.bplusc.download.callback.ResultListener;
import com.obletec.bplusc.download.meb.ContentEntry;
import com.obletec.bplusc.download.meb.MebChapter;
import com.obletec.bplusc.download.meb.MebFileTable;
import com.obletec.bplusc.download.meb.MebInnerFile;
import com.obletec.bplusc.download.meb.MebLogo;
import com.obletec.bplusc.download.meb.MebMetaInf;
import com.obletec.bplusc.drm.CryptoHelper;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public final class MebParser
{
    public final String             TAG = "MebParser";

    /**
     * Receives loaded chapters; when null, notifyListener drops every result.
     */
    ResultListener                  listener;
    
    /**
     * Outcome of the last getBlockId call: 0 on success, otherwise the error code it also passed
     * to notifyListener.
     */
    int                             resultCode;
    
    /**
     * Checked by both chapter loaders before reading; when nonzero it becomes their result code.
     * Only the constructor sets it, to 0.
     */
    int                             loadError;

    Context                         context;

    /**
     * Background loads still running; startLoad adds each task and the task removes itself in
     * onPostExecute.
     */
    List                            tasks           = new ArrayList();

    /**
     * Archive paths opened by loadArchives; the constructor supplies one, and findItem clears the
     * array afterwards.
     */
    private String[]                paths;

    /**
     * Reader that readAt uses for every read, including those findRecord makes for a reader passed
     * in; the chapter loaders repoint it at the archive holding the requested chapter.
     */
    MebFileReader                   currentArchive;

    /**
     * Archive where getBlockId found its chapter, passed to findRecord for that chapter's parts.
     */
    private MebFileReader           selectedArchive;

    /**
     * Opened readers in path order; chapter neighbour links use adjacent positions in this list.
     */
    List<MebFileReader>             archives;

    /**
     * Built lazily by loadNavPoints and filled by parseCover; stays null until that first call.
     */
    private MebMetaInf              bookInfo;

    /**
     * Makes open return null when true.
     */
    private boolean                 closed;

    /**
     * Opens the archives immediately, so when the constructor returns currentArchive is already
     * set, or left null if no path opened.
     */
    public MebParser(String archive, ResultListener run, Context context)
    {
        this.context = context;
        loadError = 0;
        this.listener = run;
        this.paths = new String[] { archive };
        this.loadArchives();
    }

    /**
     * Assembles count bytes starting at index into an int, least significant byte first, and
     * returns 0 when the range falls outside the array. For bytes 0x34 0x12 with count 2 the loop
     * takes 0x12 first, then 0x34 + (0x12 << 8), giving 0x1234 = 4660. With count 4 and a top byte
     * of 0x80 or more the result is negative.
     */
    private static int readLittleEndian(byte[] stream, int index, int count)
    {
        int a = 0;
        if (index < 0 || (index + count) > stream.length)
        {
            return 0;
        }

        for (int i = 0; i < count; ++i)
        {
            a = (stream[index + count - i - 1] & 0xff) + (a << 8);
        }

        return a;
    }

    /**
     * Finds the inner-file entry named fileName. The reader only supplies the block id for the
     * name (0 means none); all bytes are read through readAt, that is from currentArchive. The
     * table whose version equals the block id is selected, its entry list is read from the file
     * position in its fileCount field, and the entry with the matching name is returned. Returns
     * null when no table or entry matches.
     */
    MebInnerFile findRecord(MebFileReader reader, String fileName) {
		Integer ibpusOffset = null;
		int blockId = reader.getBlockId(fileName);
		if (blockId == 0) {
			return null;
		}
		// At currentArchive.header.count sit a 2-byte table count and a 2-byte byte size of the
		// table records that follow.
		byte[] stream = new byte[4];
		this.readAt(stream, currentArchive.header.count);
		int bpuCount = MebParser.readLittleEndian(stream, 0, 2);
		int recordHeaderSize = MebParser.readLittleEndian(stream, 2, 2);
		int pos = 0;
		// 接下来读取header
		stream = new byte[recordHeaderSize];
		this.readAt(stream, currentArchive.header.count + 4);
		MebFileTable[] bpus = new MebFileTable[bpuCount];
		// Each 10-byte record holds a 2-byte version matched against the block id, a 4-byte
		// fileCount used as the table's file position, and a 4-byte headerSize that caps the read
		// buffer.
		for (int i = 0; i < bpuCount; ++i) {
			MebFileTable bpu = new MebFileTable();
			bpu.version = MebParser.readLittleEndian(stream, pos, 2);
			pos += 2;
			bpu.fileCount = MebParser.readLittleEndian(stream, pos, 4);
			pos += 4;
			bpu.headerSize = MebParser.readLittleEndian(stream, pos, 4);
			pos += 4;
			bpus[i] = bpu;
		}

		// Linear search for the requested block id; when nothing matches, the loop ends with index
		// equal to the length.
		int index = 0;
		for (; index < bpus.length; ++index) {
			if (bpus[index].version == blockId) {
				break;
			}
		}
		if (index >= bpus.length) {
			return null;
		}

		// The table array is built anew on each call, so this branch parses the entry list on
		// every lookup.
		if (bpus[index].entries == null) {
			MebFileTable bpu = bpus[index];
			if (bpu != null) {
				// The entry list is read through a window of at most 1024 bytes, smaller when
				// headerSize is below that, and the window is refilled as parsing moves past its
				// end.
				int bufferSize = 1024;
				if (bpu.headerSize < bufferSize)
					stream = new byte[bpu.headerSize];
				else
					stream = new byte[bufferSize];

				this.readAt(stream, bpu.fileCount);
				// Bytes 2 and 3 of the table hold the number of entries; entry data is parsed from
				// byte 6 onward.
				bpu.flags = MebParser.readLittleEndian(stream, 2, 2);
				MebInnerFile[] items = new MebInnerFile[bpu.flags];
				// 当前缓冲区在文件中的起始位置，跨越缓冲区时向后移动
				int blockOffset = bpu.fileCount;
				pos = 6;
				// flags表示entry个数
				for (int i = 0; i < bpu.flags; ++i)
					try {
						// Each entry is, in order: a 2-byte field that is skipped, a 1-byte
						// compress flag, a 1-byte billing flag, a 24-byte certificate id, a 4-byte
						// offset, a 4-byte length, a 2-byte name length and then the name. pos
						// advances past the previous field unless wrapOffset reports that the next
						// field would not fit; in that case the window is reloaded starting
						// exactly at the next field and pos resets to 0.
						MebInnerFile item = new MebInnerFile();
						// 记录压缩标识
						ibpusOffset = MebParser.wrapOffset(stream.length, pos,
								2, 1);
						if (ibpusOffset == null) {
							pos += 2;
						} else {
							// diff + stream.length - 1 always equals pos plus the width just
							// consumed, so blockOffset moves to the absolute position of the next
							// field. With a 1024-byte window, pos 1010 and a 24-byte field before
							// a 4-byte one, wrapOffset gives 11 and blockOffset advances by 1034.
							blockOffset += ibpusOffset + stream.length - 1;
							this.readAt(stream, blockOffset);
							pos = 0;
						}
						item.compressFlag = MebParser.readLittleEndian(
								stream, pos, 1);

						ibpusOffset = MebParser.wrapOffset(stream.length, pos,
								1, 1);
						if (ibpusOffset == null) {
							pos += 1;
						} else {
							blockOffset += ibpusOffset + stream.length - 1;
							this.readAt(stream, blockOffset);
							pos = 0;
						}
						item.billingFlag = MebParser.readLittleEndian(
								stream, pos, 1);

						ibpusOffset = MebParser.wrapOffset(stream.length, pos,
								1, 24);
						if (ibpusOffset == null) {
							pos += 1;
						} else {
							blockOffset += ibpusOffset + stream.length - 1;
							this.readAt(stream, blockOffset);
							pos = 0;
						}
						// Decoded as UTF-8 from exactly 24 bytes; trim also strips NUL and space
						// characters at either end.
						item.certId = (new String(stream, pos, 24, "utf-8"))
								.trim();

						ibpusOffset = MebParser.wrapOffset(stream.length, pos,
								24, 4);
						if (ibpusOffset == null) {
							pos += 24;
						} else {
							blockOffset += ibpusOffset + stream.length - 1;
							this.readAt(stream, blockOffset);
							pos = 0;
						}
						item.offset = MebParser.readLittleEndian(stream,
								pos, 4);
						// The stored offset is relative to the table's position, so the table base
						// is added to make item.offset an absolute archive position for readAt.
						item.offset += bpu.fileCount;

						ibpusOffset = MebParser.wrapOffset(stream.length, pos,
								4, 4);
						if (ibpusOffset == null) {
							pos += 4;
						} else {
							blockOffset += ibpusOffset + stream.length - 1;
							this.readAt(stream, blockOffset);
							pos = 0;
						}
						item.length = MebParser.readLittleEndian(stream,
								pos, 4);

						ibpusOffset = MebParser.wrapOffset(stream.length, pos,
								4, 2);
						if (ibpusOffset == null) {
							pos += 4;
						} else {
							blockOffset += ibpusOffset + stream.length - 1;
							this.readAt(stream, blockOffset);
							pos = 0;
						}
						item.nameLength = MebParser.readLittleEndian(
								stream, pos, 2);

						// The window check for the name uses its actual length, read just above.
						ibpusOffset = MebParser.wrapOffset(stream.length, pos,
								2, item.nameLength);
						if (ibpusOffset == null) {
							pos += 2;
						} else {
							blockOffset += ibpusOffset + stream.length - 1;
							this.readAt(stream, blockOffset);
							pos = 0;
						}
						item.fileName = new String(stream, pos,
								item.nameLength, "utf-8");
						pos += item.nameLength;

						items[i] = item;
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				bpu.entries = items;
			}
		}

		// Names are compared exactly and the first match wins.
		if (bpus[index].entries != null) {
			MebInnerFile[] items = bpus[index].entries;
			int len = items.length;
			for (int i = 0; i < len; ++i) {
				if (items[i].fileName.equals(fileName)) {
					return items[i];
				}
			}
		}
		return null;
	}

    /**
     * Decides whether the window of len bytes must be reloaded before the next field. fromIndex is
     * the current position, length the width just consumed and keyLen the width of the next field.
     * Returns null when fromIndex + length + keyLen stays within len - 1, otherwise fromIndex +
     * length - (len - 1); callers add len - 1 back, so only that sum matters.
     */
    private static Integer wrapOffset(int len, int fromIndex, int length, int keyLen)
    {
        Integer diff = null;
        if ((fromIndex + length) > (len - 1))
        {
            diff = Integer.valueOf(fromIndex + length - (len - 1));
        }
        else if ((fromIndex + length + keyLen) > (len - 1))
        {
            // In this case the value can be zero or negative: with len 1024, fromIndex 990, length
            // 24 and keyLen 12, 1014 fits but 1026 does not, so it returns -9 and the caller
            // advances by 1014.
            diff = Integer.valueOf(fromIndex + length - (len - 1));
        }
        return diff;
    }
    
    /**
     * Forwards only successful loads (code 0) with the chapter and index; error codes stop here,
     * so callers see failures only through their own result fields.
     */
    void notifyListener(ContentEntry item, int code, int idx)
    {
        if (listener != null)
        {
            if (code == 0)
            {
                listener.onResult(item, idx);
            }
        }
    }

    /**
     * Synchronized on the parser, so reads from background chapter tasks and the calling thread
     * pass through one at a time; with no current archive it leaves dst unchanged.
     */
    synchronized void readAt(byte[] dst, int offset)
    {
        if (currentArchive != null)
            currentArchive.readAt(dst, offset);
    }
    
    /**
     * Treats the first 16 bytes of chunk as the IV and the rest as ciphertext, decodes the key
     * text with CryptoHelper and decrypts with AES. Returns null for a null chunk, a null or blank
     * key, or when decryption throws; chunk is expected to hold at least 16 bytes.
     */
    static byte[] decryptChunk(byte[] chunk, String key)
    {
        if (key == null || chunk == null || key.trim().length() == 0)
        {
            return null;
        }
        byte[] decoded = CryptoHelper.getInstance().decodeToBytes(key);
        byte[] iv = new byte[16];
        System.arraycopy(chunk, 0, iv, 0, iv.length);

        byte[] content = new byte[chunk.length - iv.length];
        System.arraycopy(chunk, 16, content, 0, content.length);

        byte[] result = null;
        try
        {
            result = CryptoHelper.getInstance().aesDecrypt(iv, decoded, content);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Opens each non-blank path; a reader whose open returns -1 is left out, and the first one
     * that opens becomes currentArchive.
     */
    private void loadArchives()
    {
        this.archives = new ArrayList<MebFileReader>();

        MebFileReader mebFile;
        for (int i = 0; i < this.paths.length; ++i)
        {
            if (!StringUtils.isBlank(this.paths[i]))
            {
                mebFile = new MebFileReader();

                if (mebFile.open(this.paths[i]) != -1)
                {
                    this.archives.add(mebFile);
                    if (this.currentArchive == null)
                    {
                        this.currentArchive = mebFile;
                    }
                }
                mebFile.parent = null;
            }
        }
    }

    /**
     * Joins the last nav point of the first archive to the first nav point of the second: the
     * first gets format set to the last one's bookName, and the last gets md5 set to the first
     * one's bookName. Only the first two archives are linked here; the chapter loaders link other
     * neighbours when they reach an archive boundary.
     */
    private void linkChapters()
    {
        int count = archives.size();
        if(count > 0)
        {
            MebFileReader metaArchive = ((MebFileReader) archives.get(0));
            MebFileReader dataArchive;
            // Loading archive 0's nav points here is what lets startLoad and getBlockId read its
            // first entry right after calling this.
            metaArchive.loadNavPoints();
            
            if(count > 1)
            {
                dataArchive = ((MebFileReader) archives.get(1));
                dataArchive.loadNavPoints();
                if (dataArchive.navPoints.size() > 0)
                {
                    ContentEntry metaFirstChapter = (ContentEntry) dataArchive.navPoints.get(0);
                    ContentEntry metaLastChapter = (ContentEntry)metaArchive.navPoints.lastElement();
                    metaFirstChapter.format = metaLastChapter.bookName;
                    metaLastChapter.md5 = metaFirstChapter.bookName;
                }
            }
        }
        
    }

    /**
     * Reads cover.xml from currentArchive and assigns each item tag that points to an existing
     * inner file to a logo slot by its height. Attributes are taken by position: 1 is width, 2 is
     * height and 3 is path. Must run after bookInfo exists, which loadNavPoints ensures.
     */
    private void parseCover()
    {
        if (currentArchive != null && currentArchive.items != null)
        {
            InputStreamReader reader = null;
            MebInnerFile cover = currentArchive.findItem("cover.xml");
            if (cover != null)
            {
                byte[] content = new byte[cover.length];
                readAt(content, cover.offset);
                ByteArrayInputStream byteStream = new ByteArrayInputStream(content);
                XmlPullParser parser = Xml.newPullParser();
                try
                {
                    reader = new InputStreamReader(byteStream, "utf-8");
                    parser.setInput(reader);
                    int eventType = 0;
                    while ((eventType = parser.next()) != XmlPullParser.END_DOCUMENT)
                    {
                        switch (eventType)
                        {
                            case XmlPullParser.START_TAG:
                                String tagName = parser.getName();
                                if (tagName != null && tagName.equalsIgnoreCase("item"))
                                {
                                    String path = parser.getAttributeValue(3);
                                    if (path != null && currentArchive.findItem(path) != null)
                                    {
                                        MebLogo logo = new MebLogo();
                                        // An unparsable width or height becomes 0, which puts the
                                        // logo in the small slot.
                                        logo.width = StringUtils.parseInt(parser.getAttributeValue(1), 0);
                                        logo.height = StringUtils.parseInt(parser.getAttributeValue(2), 0);
                                        logo.path = path;
                                        // Height ranges are exclusive: 601 to 899 goes to the
                                        // corner slot, 101 to 199 to the big slot, and anything
                                        // below 100 to the small slot. Height 150 fills bigLogo,
                                        // while 100, 200 to 600, and 900 or more match no slot. A
                                        // later item in the same range replaces an earlier one.
                                        if (logo.height > 600 && logo.height < 900)
                                        {
                                            bookInfo.cornerLogo = logo;
                                        }
                                        else if (logo.height > 100 && logo.height < 200)
                                        {
                                            bookInfo.bigLogo = logo;
                                        }
                                        else if (logo.height < 100)
                                        {
                                            bookInfo.smallLogo = logo;
                                        }
                                        Logger.debug(TAG, bookInfo.bookName + ": " + logo.path);
                                    }
                                }
                                break;
                        }
                    }
                    reader.close();
                }
                catch (Exception e)
                {
                    // 封面信息解析失败时忽略
                }

                try
                {
                    byteStream.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds the book metadata on the first call and returns the cached object afterwards. Reads
     * book.opf from currentArchive; for each recognised start tag it advances one event and takes
     * that event's text. Tags are matched case-insensitively. An archive without book.opf yields
     * an empty object, and cover parsing still runs.
     */
    public final MebMetaInf loadNavPoints()
    {
        if (bookInfo == null)
        {
            if(bookInfo == null)
            {
                bookInfo = new MebMetaInf();
            }
            if (currentArchive != null && currentArchive.items != null)
            {
                MebInnerFile opf = currentArchive.findItem("book.opf");
    
                if (opf != null)
                {
                    byte[] content = new byte[opf.length];
                    readAt(content, opf.offset);
                    ByteArrayInputStream byteStream = new ByteArrayInputStream(content);
                    XmlPullParser parser = Xml.newPullParser();
                    try
                    {
    
                        InputStreamReader reader = new InputStreamReader(byteStream, "utf-8");
                        parser.setInput(reader);
                        int eventType = 0;
                        while ((eventType = parser.next()) != XmlPullParser.END_DOCUMENT)
                        {
                            switch (eventType)
                            {
                                case XmlPullParser.START_TAG:
                                    String tagName = parser.getName();
                                    if (tagName != null)
                                    {
                                        if (tagName.equalsIgnoreCase("bookname"))
                                        {
                                            parser.next();
                                            bookInfo.bookName = StringUtils.decode(parser.getText());
                                        }
                                        else if (tagName.equalsIgnoreCase("author"))
                                        {
                                            parser.next();
                                            bookInfo.author = parser.getText();
                                        }
                                        else if (tagName.equalsIgnoreCase("finishflag"))
                                        {
                                            parser.next();
                                            if (parser.getText() != null)
                                            {
                                                // True only when the text equals the fixed value
                                                // exactly; null text leaves the flag unchanged.
                                                bookInfo.finishFlag = parser.getText().equals("是");
                                            }
                                        }
                                        else if (tagName.equalsIgnoreCase("chargeflag"))    //是否收费
                                        {
                                            parser.next();
                                            if (parser.getText() != null)
                                            {
                                                bookInfo.chargeFlag = parser.getText().equals("是");
                                            }
                                        }
                                        else if (tagName.equalsIgnoreCase("chargeway"))     //收费方式
                                        {
                                            parser.next();
                                            if (parser.getText() != null)
                                            {
                                                // Three fixed labels map to chargeMode 1, 2 and 3;
                                                // any other text leaves chargeMode unchanged.
                                                if (parser.getText().equals("单本收费"))
                                                    bookInfo.chargeMode = 1;
                                                else if (parser.getText().equals("章节收费"))
                                                    bookInfo.chargeMode = 2;
                                                else if (parser.getText().equals("单章每千字收费"))
                                                    bookInfo.chargeMode = 3;
                                            }
                                        }
                                        else if (tagName.equalsIgnoreCase("sort"))
                                        {
                                            parser.next();
                                            if (parser.getText() != null)
                                            {
                                                // Three fixed labels map to contentType 1, 2 and 3;
                                                // any other text leaves contentType unchanged.
                                                if (parser.getText().equals("书籍"))
                                                    bookInfo.contentType = 1;
                                                else if (parser.getText().equals("漫画"))
                                                    bookInfo.contentType = 2;
                                                else if (parser.getText().equals("杂志"))
                                                    bookInfo.contentType = 3;
                                            }
                                        }
                                        else if (tagName.equalsIgnoreCase("longdescription"))
                                        {
                                            parser.next();
                                            bookInfo.longDescription = StringUtils.decode(parser.getText());
                                        }
                                        else if (tagName.equalsIgnoreCase("shortdescription"))
                                        {
                                            parser.next();
                                            bookInfo.shortDescription = StringUtils.decode(parser.getText());
                                        }
                                        else if (tagName.equalsIgnoreCase("publisherdate"))
                                        {
                                            parser.next();
                                            bookInfo.publisherDate = StringUtils.decode(parser.getText());
                                        }
                                        else if (tagName.equalsIgnoreCase("creator"))
                                        {
                                            parser.next();
                                            bookInfo.creator = StringUtils.decode(parser.getText());
                                        }
                                    }
                                    break;
                            }
                        }
                        reader.close();
                    }
                    catch (Exception e)
                    {
                        // A malformed document stops parsing; fields read before the error are
                        // kept.
                        e.printStackTrace();
                    }
    
                    try
                    {
                        byteStream.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            // Runs whether or not book.opf was found, and only inside the first call.
            parseCover();
        }
        return this.bookInfo;
    }

    /**
     * Starts an asynchronous load of the named chapter. With a null name it links the first two
     * archives, makes archive 0 current and takes the bookName of its first nav point. The
     * arguments are a String and a boxed Integer, the order ChapterLoadTask expects. As with any
     * AsyncTask, execute must be called on the main thread.
     */
    public final void startLoad(String chapterName, int chapterIndex)
    {
        if (chapterName == null)
        {
            linkChapters();
            this.currentArchive = ((MebFileReader) this.archives.get(0));
            chapterName = ((ContentEntry) this.currentArchive.navPoints.get(0)).bookName;
        }

        Object[] args = new Object[] { chapterName, chapterIndex };
        ChapterLoadTask chapter = new ChapterLoadTask(this);
        tasks.add(chapter);
        chapter.execute(args);
    }

    /**
     * Returns the raw stored bytes of a named inner file from currentArchive, without decrypting
     * or decompressing. Returns null when the parser is closed, no entry matches, or the lookup
     * throws.
     */
    public final byte[] open(String itemName)
    {
        byte[] content = null;
        if (!closed)
        {
            MebInnerFile item = null;
            try
            {
                item = findRecord(currentArchive, itemName);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            if (item != null)
            {
                content = new byte[item.length];
                readAt(content, item.offset);
            }
        }
        return content;
    }

    /**
     * Collects the nav points of every archive, loading each one, in archive order and then in nav
     * order within each archive.
     */
    public final List readItemTable()
    {
        List navitems = new ArrayList();
        List<MebFileReader> archiveList = archives;
        for (MebFileReader reader: archiveList)
        {
            reader.loadNavPoints();
            int size = reader.navPoints.size();
            for (int i = 0; i < size; i++)
            {
                navitems.add((ContentEntry)reader.navPoints.get(i));
            }
        }
        return navitems;
    }

    /**
     * Writes the corner logo's bytes to a file named by bookId inside a fixed backup directory,
     * creating the directory when missing. Needs loadNavPoints to have run, since it reads
     * bookInfo.cornerLogo. Returns false only when writing fails; a blank id, no corner logo or no
     * matching inner file still give true.
     */
    public final boolean findItem(String bookId)
    {
        boolean result = true;
        if (currentArchive.items != null)
        {
            MebInnerFile logo_ins = null;
            byte[] bytes = null;
            
            File file = new File("/data/data/com.solritra.client/bak_image");
            if(!file.exists())
            {
                file.mkdirs();
            }
            
            file = null;
            if (bookId != null && bookId.trim().length() != 0 && bookInfo.cornerLogo != null)
            {
                logo_ins = currentArchive.findItem(bookInfo.cornerLogo.path);
                if (logo_ins != null)
                {
                    bytes = new byte[logo_ins.length];
                    readAt(bytes, logo_ins.offset);
                    FileOutputStream fos = null;
                    try
                    {
                        file = new File("/data/data/com.solritra.client/bak_image/" + bookId);
                        fos = new FileOutputStream(file);
                        fos.write(bytes);
                        fos.close();

                    } catch(Exception e)
                    {
                        result = false;
                    } finally
                    {
                        if (fos != null)
                        {
                            try
                            {
                                fos.close();
                            }
                            catch (IOException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            
            logo_ins = null;
            bytes = null;
            file = null;
            // paths is read only by loadArchives during construction, so clearing it here does not
            // affect later reads.
            paths = null;
        }
        return result;
    }

    /**
     * Synchronous chapter load that also extracts summary fields. It resolves the chapter as
     * startLoad does, links it across archive boundaries, and reads each child part as the inner
     * file named like the child with its .html ending replaced by .xml. Billed parts are not
     * decrypted here: the method stops with code 2 when logged in and 105 when not. Each outcome
     * is stored in resultCode and passed to notifyListener with index 1000.
     */
    public final void getBlockId(String chapterName)
    {
        if (chapterName == null)
        {
            linkChapters();
            this.currentArchive = ((MebFileReader) this.archives.get(0));
            chapterName = ((ContentEntry) this.currentArchive.navPoints.get(0)).bookName;
        }
        ContentEntry requiredChapter = null;
        for (MebFileReader dataArchive: archives)
        {
            dataArchive.loadNavPoints();
            boolean found = false;
            for (Object navPoint: dataArchive.navPoints)
            {
                ContentEntry chapter = (ContentEntry) navPoint;
                if (chapter.bookName.equals(chapterName))
                {
                    requiredChapter = chapter;
                    found = true;
                    break;
                }
            }
            
            if (found)
            {
                this.selectedArchive = dataArchive;
                this.currentArchive = this.selectedArchive;
                
                int idx = dataArchive.navPoints.indexOf(requiredChapter);
                int pos = this.archives.indexOf(dataArchive);
                // Earlier archives were already loaded by this loop, so the previous archive's nav
                // points are ready; the next archive below has not been visited and is loaded
                // first.
                if (requiredChapter.format == null && idx == 0 && pos > 0)
                {
                    MebFileReader preMetaArchive = ((MebFileReader) this.archives.get(pos - 1));
                    int t = preMetaArchive.navPoints.size();
                    if (t > 0)
                    {
                        ContentEntry preChapter = (ContentEntry) preMetaArchive.navPoints.get(t - 1);
                        preChapter.md5 = requiredChapter.bookName;
                        requiredChapter.format = preChapter.bookName;
                    }
                }

                if (requiredChapter.md5 == null
                        && idx == dataArchive.navPoints.size() - 1
                        && pos < this.archives.size() - 1)
                {
                    MebFileReader nextMetaArchive = ((MebFileReader) this.archives.get(pos + 1));
                    nextMetaArchive.loadNavPoints();
                    if (nextMetaArchive.navPoints.size() > 0)
                    {
                        ContentEntry nextChapter = (ContentEntry) nextMetaArchive.navPoints.get(0);
                        nextChapter.format = requiredChapter.bookName;
                        requiredChapter.md5 = nextChapter.bookName;
                    }
                
                }
                break;
            }
        }
        
        if (requiredChapter != null)
        {
            if (loadError != 0)
            {
                resultCode = loadError;
            }
            else if (requiredChapter != null)
            {
                byte[] content = null;
                StringBuilder chapCotent = new StringBuilder();
                for (int i = 0; i < requiredChapter.children.size(); i++)
                {
                    MebInnerFile record = null;
                    String name = null;
                    try
                    {
                        name = ((MebChapter) requiredChapter.children.elementAt(i)).name;
                        // For a child named ch01.html this yields ch01, so the lookup is for
                        // ch01.xml. A name without .html makes substring throw, which ends the
                        // load with code 102.
                        String idx = String.valueOf(name.substring(0, name.lastIndexOf(".html")));
                        record = findRecord(this.selectedArchive, idx + ".xml");
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        resultCode = 102;
                        notifyListener(requiredChapter, resultCode, 1000);
                        return;
                    }

                    if (record != null)
                    {
                        content = new byte[record.length];
                        readAt(content, record.offset);
                        
                        if (record.billingFlag == 1)
                        {
                            if(LoginModel.getInstance().isLoggedIn())
                            {
                                resultCode = 2;
                                notifyListener(requiredChapter, resultCode, 1000);
                            }
                            else
                            {
                                resultCode = 105;
                                notifyListener(requiredChapter, resultCode, 1000);
                            }
                            return;
                        }
                        
                        if (1 == record.compressFlag)
                        {
                            content = CryptoHelper.getInstance().gunzip(content);
                            if (content == null)
                            {
                                resultCode = 102;
                                notifyListener(requiredChapter, resultCode, 1000);
                                return;
                            }
                        }
                        chapCotent.append(new String(content));
                    }
                    else
                    {
                        resultCode = 102;
                        notifyListener(requiredChapter, resultCode, 1000);
                        return;
                    }
                }

                // The joined text is stored as bytes in cover before the summary fields are
                // extracted from it.
                requiredChapter.cover = chapCotent.toString().getBytes();
                resultCode = 0;
                //解析章节的简介、标题、视频标识和小图地址
                try
                {
                    // Each summary field is the text between the first opening tag and the first
                    // closing tag, so <title>Intro</title> yields category Intro. When the closing
                    // tag is missing, substring throws and the field is set to null.
                    int startIndex = chapCotent.indexOf("<description>");
                    int endIndex = chapCotent.indexOf("</description>");
                    requiredChapter.language = chapCotent.substring(startIndex + "<description>".length(), endIndex);
                }
                catch (Exception e)
                {
                    requiredChapter.language = null;
                    e.printStackTrace();
                }
                try
                {
                    int startIndex = chapCotent.indexOf("<title>");
                    int endIndex = chapCotent.indexOf("</title>");
                    requiredChapter.category = chapCotent.substring(startIndex + "<title>".length(), endIndex);
                }
                catch (Exception e)
                {
                    requiredChapter.category = null;
                    e.printStackTrace();
                }
                try
                {
                    int startIndex = chapCotent.indexOf("<videoflag>");
                    int endIndex = chapCotent.indexOf("</videoflag>");
                    requiredChapter.source = chapCotent.substring(startIndex + "<videoflag>".length(), endIndex);
                }
                catch (Exception e)
                {
                    requiredChapter.source = null;
                    e.printStackTrace();
                }
                
                try
                {
                    int startIndex = chapCotent.indexOf("<smallimgsrc>");
                    int endIndex = chapCotent.indexOf("</smallimgsrc>");
                    requiredChapter.mimeType = chapCotent.substring(startIndex + "<smallimgsrc>".length(), endIndex);
                }
                catch (Exception e)
                {
                    requiredChapter.mimeType = null;
                    e.printStackTrace();
                }

            }
            else
            {
                resultCode = 9;
            }
        }
        else
        {
            // No archive has a nav point with the requested name.
            resultCode = 102;
        }
        // Reached on success and on the not-found and load-error paths; the early returns above
        // notify on their own.
        notifyListener(requiredChapter, resultCode, 1000);
    }
}
