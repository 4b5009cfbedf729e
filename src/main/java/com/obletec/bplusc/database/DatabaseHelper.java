/*
 * Creates and migrates the app's single SQLite file, reader.db, through Android's
 * SQLiteOpenHelper. onCreate builds every table at its current layout, using small static create
 * methods that onUpgrade reuses. onUpgrade does not branch on the old version number. It reads
 * each table's stored CREATE text from sqlite_master, creates a table that is missing and adds
 * columns that are absent, so any older file ends up at the same layout. If an old download table
 * still holds album columns, its rows are read into DownloadItem objects, the table is rebuilt,
 * and migrateDownloads splits the rows between download and fascicle. Two static flags,
 * createVersionTable and CartStore.storageMode, decide whether the versiondata and shoppingcart
 * tables exist, so they must be set before the database is first opened.
 */
package com.obletec.bplusc.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.database.form.DownloadItemExtra;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 所有数据表在此创建与升级
 * 
 */
public final class DatabaseHelper extends SQLiteOpenHelper {

	// 是否创建版本信息表
	public static boolean createVersionTable = true;

	/**
	 * Opens reader.db at schema version 26. SQLiteOpenHelper calls onCreate when the file has no
	 * schema yet, and calls onUpgrade when the stored version is lower than 26. Raising this
	 * number is the only way existing installs reach the checks in onUpgrade.
	 */
	public DatabaseHelper(Context context) {
		super(context, "reader.db", null, 26);
	}

	/**
	 * Builds a fresh file at the latest layout. Any column added to a CREATE here also needs a
	 * matching contains/ALTER check in onUpgrade, because existing installs only ever get new
	 * columns through that path.
	 */
	@Override
	public final void onCreate(SQLiteDatabase db) {
		Log.v("TestTT", "OnCreate");
		Logger.error("readerProvider", "create");
		// 频道
		db.execSQL("CREATE TABLE channel (id INTEGER PRIMARY KEY,name TEXT,image TEXT);");
		// 文本
		db.execSQL("CREATE TABLE document (_id INTEGER PRIMARY KEY,request INTEGER,doc TEXT);");
		// 分类
		db.execSQL(" CREATE TABLE catalog (id INTEGER PRIMARY KEY,name TEXT,type TEXT,recommend INTEGER DEFAULT 0,has_child INTEGER DEFAULT 0,image TEXT,parent INTEGER DEFAULT 0,order_id INTEGER DEFAULT 0,url TEXT);");
		// 下载
		createDownloadTable(db);

		// papercatalog has no primary key, so rows can repeat. Every upgrade deletes the rows
		// whose channel_id is CN9999999 before any other step runs.
		db.execSQL(" CREATE TABLE papercatalog (" + "_order INTEGER,"
				+ "channelname TEXT," + "url TEXT," + "timestamp TEXT,"
				+ "displaytype TEXT," + "channel_id TEXT,"
				+ "ismychannel TEXT," + "tip TEXT," + "navigationId TEXT);");
		// 报刊阅读状态
		db.execSQL(" CREATE TABLE periodicalreadstatus (" + "breedid TEXT,"
				+ "periodicalid TEXT," + "publishtime TEXT,"
				+ "readstatus TEXT);");
		// 版本信息
		if (createVersionTable) {
			// The static flag is read only here, at the moment the file is first created.
			// onUpgrade never creates versiondata, so a file created while the flag was false
			// keeps lacking this table.
			db.execSQL("CREATE TABLE versiondata (_id INTEGER PRIMARY KEY,type INTEGER,address TEXT,drm_address TEXT,number TEXT);");
		}

		// 推送表
		createPushInfTable(db);
		
		// 系统书签表
		createSystemBookmarkTable(db);

		// 用户点击次数
		db.execSQL("CREATE TABLE userclickcount (id INTEGER PRIMARY KEY,user_id TEXT,count INTEGER DEFAULT 0);");
		
		// 各模块点击标记与客户端版本
		db.execSQL("CREATE TABLE scrawlcount (id INTEGER,user_id TEXT PRIMARY KEY,user_clicked_falg INTEGER DEFAULT 0," +
				"user_comic_clicked_falg INTEGER DEFAULT 0," +
				"user_magzine_clicked_falg INTEGER DEFAULT 0," +
				"user_bookshelf_clicked_falg INTEGER DEFAULT 0," +
				"user_book_clicked_falg INTEGER DEFAULT 0," +
				"user_mnpaper_clicked_falg INTEGER DEFAULT 0," +
				"user_mnpaper_menu_clicked_falg INTEGER DEFAULT 0," +
				"client_version TEXT,magzine_client_version TEXT," +
				"comic_client_version TEXT,bookshelf_client_version TEXT," +
				"book_client_version TEXT,mnpaper_client_version TEXT," +
				"mnpaper_menu_client_version TEXT);");

		// 购物车
		if (CartStore.storageMode == 0) {
			// onUpgrade applies the same storageMode test to each upgraded file. A value of 0
			// creates the table if it is missing, and any other value drops an existing table
			// together with its rows.
			createShoppingCartTable(db);
		}
		
		// 频道标识表
		db.execSQL("CREATE TABLE channeltag (id INTEGER PRIMARY KEY,timestamp TEXT);");

		// 专辑下载表
		createFascicleTable(db);
		
		//创建报刊欢迎界面表
		createPaperWelcomeTable(db);
		
		// 创建收藏表
		createCollectTable(db);

		// The same method runs at the start of every upgrade. Its IF NOT EXISTS makes that repeat
		// call do nothing when the table is already there.
		createGexinPushTable(db);
	}

	/**
	 * 创建推送信息表
	 */
	private static void createPushInfTable(SQLiteDatabase db) {
		// Seven columns are NOT NULL, so an insert that leaves any of them out fails. _id is an
		// INTEGER PRIMARY KEY, so SQLite assigns it when an insert omits it.
		db.execSQL("CREATE TABLE pushinf ("
				+ "_id INTEGER PRIMARY KEY," + "recommend_msg_id TEXT NOT NULL ,"
				+ "recommend_titile TEXT NOT NULL ,"
				+ "recommend_desc TEXT NOT NULL ,"
				+ "recommend_type TEXT NOT NULL ,"
				+ "content_type TEXT NOT NULL ," + "ues_url TEXT NOT NULL ,"
				+ "content_id TEXT,"
				+ "recommend_msg_priority TEXT,"
				+ "recommend_terminal_node_id TEXT," + "date TEXT NOT NULL" + ")");
	}

	/**
	 * 在数据库升级的时候，需要将文件信息保存到专辑表中。 <br/>
	 */
	private static void migrateDownloads(SQLiteDatabase db,
			List<DownloadItem> listDownloads) {
		// A single ContentValues is reused for every insert. It is cleared before each set of puts
		// so that keys from the previous row do not carry into the next table.
		ContentValues values = new ContentValues();

		// Works as a seen-set of iconUrl values that have already produced a download row. The
		// stored value is ignored and only the key's presence matters.
		Map<String, String> mapPreContentId = new HashMap<String, String>();
		for (DownloadItem downloadItem : listDownloads) {
			// Precondition: every item has at least one chapter, because get(0) throws on an empty
			// list. onUpgrade attaches exactly one chapter per item.
			DownloadItemExtra downloadItemExtra = downloadItem.chapters.get(0);
			// 存在chapterTitle则为专辑下载，否则认为是普通的下载。
			if (downloadItemExtra.chapterTitle != null) {

				values.clear();
				values.put("content_id", downloadItem.iconUrl);
				values.put("fascicle_id", downloadItemExtra.chapterTitle);
				values.put("fascicle_name", downloadItemExtra.chapterId);
				// summary内保存的是文件的导航路径
				values.put("path", downloadItem.summary);
				// contentId内保存的是下载的url
				values.put("url", downloadItem.contentId);

				values.put("size", downloadItem.categoryName);
				values.put("download_size", downloadItem.downloadProgress);
				values.put("status", downloadItem.downloadState);
				values.put("mime_type", downloadItem.savePath);

				// The fascicle row is inserted before the duplicate check. Every album item
				// therefore keeps its per-file row even when its parent download row is skipped.
				db.insert("fascicle", null, values);

				// 判断是否是同样的内容，相同则不再进行相应的插入。
				String strPreContentId = mapPreContentId
						.get(downloadItem.iconUrl);

				// Example: album items with iconUrl A, A and B give three fascicle rows but only
				// two download rows, one for the first A and one for B.
				if (strPreContentId != null) {
					continue;
				}

				mapPreContentId.put(downloadItem.iconUrl, "aa");

				// This album-level download row leaves size, path, send_url, download_size and
				// mime_type unset, so they stay NULL. Those per-file values live in the fascicle
				// rows written above.
				values.clear();
				values.put("name", downloadItem.bookName);
				values.put("uri", downloadItem.subtitle);
				values.put("download_time", downloadItem.totalBytes);
				values.put("content_id", downloadItem.iconUrl);
				values.put("content_name", downloadItem.imagePath);
				values.put("image_path", downloadItem.publisher);
				values.put("charge_mode", downloadItem.status);
				values.put("content_type", downloadItem.localPath);
				values.put("chapter_id", downloadItem.md5);
				values.put("speed", downloadItem.speed);
				values.put("image_uri", downloadItem.language);
				values.put("chapter_name", downloadItem.checksum);
				values.put("page", downloadItem.errorCode);
				values.put("desc", downloadItem.tag);
				values.put("initial", downloadItem.genre);
				values.put("update_order", downloadItem.fileSize);
				// type gets downloadState, the same value the fascicle row stored as status.
				values.put("type", downloadItem.downloadState);
				values.put("start_download_time", downloadItem.updateTime);
				values.put("publish_time", downloadItem.introduction);
				values.put("first_subtitle", downloadItem.bookType);
				values.put("second_subtitle", downloadItem.version);
				values.put("third_subtitle", downloadItem.downloadUrl);
				db.insert("download", null, values);
			} else {

				// A non-album item becomes exactly one download row. The url held in contentId
				// goes to send_url here, where the album branch writes it to fascicle.url instead.
				values.clear();
				values.put("name", downloadItem.bookName);
				values.put("type", downloadItem.downloadState);
				values.put("size", downloadItem.categoryName);
				values.put("uri", downloadItem.subtitle);
				values.put("download_time", downloadItem.totalBytes);
				values.put("content_id", downloadItem.iconUrl);
				values.put("content_name", downloadItem.imagePath);
				// summary内保存的是文件的导航路径
				values.put("path", downloadItem.summary);
				// contentId内保存的是下载的url
				values.put("send_url", downloadItem.contentId);
				values.put("download_size", downloadItem.downloadProgress);
				values.put("image_path", downloadItem.publisher);
				values.put("charge_mode", downloadItem.status);
				values.put("content_type", downloadItem.localPath);
				values.put("chapter_id", downloadItem.md5);
				values.put("speed", downloadItem.speed);
				values.put("image_uri", downloadItem.language);
				values.put("chapter_name", downloadItem.checksum);
				values.put("page", downloadItem.errorCode);
				values.put("desc", downloadItem.tag);
				values.put("initial", downloadItem.genre);
				values.put("update_order", downloadItem.fileSize);
				values.put("mime_type", downloadItem.savePath);
				values.put("start_download_time", downloadItem.updateTime);
				values.put("publish_time", downloadItem.introduction);
				values.put("first_subtitle", downloadItem.bookType);
				values.put("second_subtitle", downloadItem.version);
				values.put("third_subtitle", downloadItem.downloadUrl);
				db.insert("download", null, values);
			}
		}

	}

	// 系统书签数据表
	private static void createSystemBookmarkTable(SQLiteDatabase db) {
		// The composite key allows one row per (user, content_id), so a second plain insert for
		// the same pair fails. update_order takes the insert time when it is omitted, and
		// add_to_bookshelf defaults to 1.
		db.execSQL("CREATE TABLE systembookmark (user TEXT,"
				+ "content_id INTEGER NOT NULL, content_name TEXT NOT NULL, "
				+ "content_type INTEGER, big_logo TEXT, small_logo TEXT, "
				+ "bookmark_id INTEGER, chapter_id INTEGER, "
				+ "chapter_name TEXT, position INTEGER, update_order DATETIME DEFAULT CURRENT_TIMESTAMP, " +
				"add_to_bookshelf INTEGER DEFAULT 1, is_update INTEGER DEFAULT 0, read_progress TEXT,  " +
				"PRIMARY KEY(user, content_id));");
	}

	/** 建立购物车数据表 **/
	private static void createShoppingCartTable(SQLiteDatabase db) {
		// IF NOT EXISTS lets onUpgrade call this without a prior check failing. contentId is
		// unique per cart line, and count is stored as text with a default of '1'.
		db.execSQL("create table if not exists  shoppingcart (contentId  text Primary key, count TEXT default '1' );");
	}

	/** 建立下载表 **/
	private static void createDownloadTable(SQLiteDatabase db) {
		// This layout has no fascicle_id or fascicle_name columns. In onUpgrade, finding both of
		// those names in an old download table is what triggers the rebuild and migration.
		db.execSQL(" CREATE TABLE download (" +
					"_id INTEGER PRIMARY KEY,"+ 
					"name TEXT," + 
					"type TEXT," + 
					"size INTEGER," + 
					"uri TEXT," + 
					"content_id TEXT," + 
					"content_name TEXT," + 
					"download_time LONG," + 
					"path TEXT," + 
					"send_url TEXT," + 
					"download_size INTEGER," + 
					"image_path TEXT," + 
					"charge_mode TEXT," + 
					"content_type TEXT," + 
					"chapter_id TEXT," + 
					"speed TEXT," +
					"image_uri TEXT," + 
					"chapter_name TEXT," + 
					"page INTEGER," + 
					"desc TEXT," +
					"initial TEXT," + 
					"update_order LONG," +
					"mime_type TEXT," +
					"read_progress TEXT," +
					"start_download_time LONG," +
					"publish_time TEXT," + 
					"first_subtitle TEXT," +
					"second_subtitle TEXT," +
					"third_subtitle TEXT" +
						");");
	}
	
	/** 建立专辑下载表 **/
	private static void createFascicleTable(SQLiteDatabase db) {
		// Holds one row per file of an album download. Its content_id is the same text that the
		// album's download row carries, and nothing in the schema enforces that link.
		db.execSQL(" CREATE TABLE fascicle (" +
				"_id INTEGER PRIMARY KEY,"+ 
				"content_id TEXT," + 
				"fascicle_id TEXT," + 
				"fascicle_name TEXT," + 
				"path TEXT," + 
				"url TEXT," + 
				"size INTEGER," + 
				"download_size INTEGER," + 
				"status INTEGER," + 
				"mime_type TEXT);");
	}
	
	
	/** 建立报刊欢迎界面Table **/
	private static void createPaperWelcomeTable(SQLiteDatabase db) {
		db.execSQL(" CREATE TABLE paperwelcome (" +
				"_id INTEGER PRIMARY KEY," + 
				"show_type TEXT," + 
				"detail_url TEXT, "+
				"image_url TEXT, " +
				"share_text TEXT, " +
				"polling_type TEXT, " +
				"polling_time TEXT, "+
				"online_url TEXT);");
	}
	
	/** Push messages kept by GexinPushStore. */
	private static void createGexinPushTable(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE IF NOT EXISTS gexinpush (_id INTEGER PRIMARY KEY, Recommended TEXT, activityContType TEXT,"
				+ " recommendType TEXT, url TEXT, title TEXT, msg TEXT, contentType TEXT, chapterId TEXT, contentId TEXT,"
				+ " catalogId TEXT, bType TEXT, effectId TEXT, picUrl TEXT, picType TEXT, date TEXT, is_read TEXT);");
	}

	/** 建立收藏Table **/
	private static void createCollectTable(SQLiteDatabase db)
	{
		// For files created before news_type, mcp and news_tip existed, onUpgrade adds those
		// columns.
		db.execSQL(" CREATE TABLE collect (" +
				"_id INTEGER PRIMARY KEY," + 
				"title TEXT," + //标题
				"digest TEXT," + //简短摘要
				"ptime TEXT," + //发布时间
				"source TEXT," + //来源
				"comment_count TEXT," + //评论条数
				"img TEXT," + //图片地址
				"contentId TEXT," + //新闻ID
				"breedId TEXT," + //频道ID
				"type TEXT," + //新闻类型
				"isDelete TEXT," + //表示删除状态
				"source_url TEXT," + //原文链接
				"share_url TEXT," + //分享地址
				"comment_url TEXT," + //评论地址
				"comment_list_url TEXT," + //评论列表地址
				"news_type TEXT," + //新闻类型
				"news_tip TEXT," + //新闻提示
				"mcp TEXT," + //mcp码
				"readUrl TEXT);"); //阅读器路径
	}

	/**
	 * Every block follows one pattern: query sqlite_master for the table's CREATE text, create the
	 * table when no row comes back, otherwise ALTER in each column the text lacks. The checks look
	 * at the actual schema, not at oldVersion, so running this again from any earlier version
	 * reaches the same layout.
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.delete("papercatalog", "channel_id=?", new String[] { "CN9999999" });
		createGexinPushTable(db);
		Log.v("TestTT", "OnUpgrade");
		String sql = "";
		Cursor c = null;
		// Makes sure fascicle exists before the download migration below inserts into it.
		c = db.rawQuery("select sql from sqlite_master where name=? and type=?",
						new String[] { "fascicle", "table" });
		if (c != null && c.moveToFirst()) {
		} else {
			createFascicleTable(db);
		}
		c.close();
		
		c = db.rawQuery("select sql from sqlite_master where name=? and type=?",
				new String[] { "download", "table" });
		if (c != null && c.moveToFirst()) {
			sql = c.getString(0);
			// The test is a substring match on the whole CREATE statement. A name found inside a
			// longer column name, type or default counts as already present.
			if (!sql.contains("image_uri")) {
				db.execSQL("ALTER TABLE download ADD image_uri TEXT;");
			}
			if (!sql.contains("chapter_name")) {
				db.execSQL("ALTER TABLE download ADD chapter_name TEXT;");
			}
			if (!sql.contains("page")) {
				db.execSQL("ALTER TABLE download ADD page INTEGER;");
			}
			if (!sql.contains("desc")) {
				db.execSQL("ALTER TABLE download ADD desc TEXT;");
			}
			if (!sql.contains("initial")) {
				db.execSQL("ALTER TABLE download ADD initial TEXT;");
			}
			if (!sql.contains("update_order")) {
				db.execSQL("ALTER TABLE download ADD update_order LONG;");
				// This page rewrite from '0' to '-1' runs only during the upgrade that adds
				// update_order. The branch is entered only while that column is still missing, so
				// it happens once.
				db.execSQL("UPDATE download SET page='-1' WHERE page='0'");
			}
			if (!sql.contains("mime_type")) {
				db.execSQL("ALTER TABLE download ADD mime_type TEXT;");
			}
			if (!sql.contains("read_progress")) {
				db.execSQL("ALTER TABLE download ADD read_progress TEXT;");
			}
			if (!sql.contains("start_download_time")) {
				db.execSQL("ALTER TABLE download ADD start_download_time LONG;");
			}
			if (!sql.contains("publish_time")) {
				db.execSQL("ALTER TABLE download ADD publish_time TEXT;");
			}
			if(!sql.contains("first_subtitle")){
				db.execSQL("ALTER TABLE download ADD first_subtitle TEXT;");
			}
			if(!sql.contains("second_subtitle")){
				db.execSQL("ALTER TABLE download ADD second_subtitle TEXT;");
			}
			if(!sql.contains("third_subtitle")){
				db.execSQL("ALTER TABLE download ADD third_subtitle TEXT;");
			}
			
			// 旧版下载表含专辑字段时，重建下载表并迁移数据
			if (sql.contains("fascicle_id") && sql.contains("fascicle_name")) {
				// Runs after the ALTERs above so that start_download_time, publish_time and the
				// subtitle columns exist. getColumnIndexOrThrow would throw if any of them were
				// missing. All rows are collected into memory before the table is dropped.
				List<DownloadItem> listDownloads = new ArrayList<DownloadItem>();
				Cursor cursor = db.rawQuery(
						"select * from download",null);
				while (cursor.moveToNext()) {
					DownloadItem downloadItem = new DownloadItem();
					// Columns 0 to 25 are read by position, which assumes the old column order.
					// Reordering columns in an old layout would shift every field.
					downloadItem.position = cursor.getInt(0);
					downloadItem.bookName = cursor.getString(1);
					downloadItem.downloadState = cursor.getInt(2);
					downloadItem.categoryName = cursor.getString(3);
					downloadItem.subtitle = cursor.getString(4);
					downloadItem.iconUrl = cursor.getString(5);
					downloadItem.imagePath = cursor.getString(6);
					downloadItem.totalBytes = cursor.getLong(7);
					// summary内保存的是文件的导航路径
					downloadItem.summary = cursor.getString(8);
					// contentId内保存的是下载的url
					downloadItem.contentId = cursor.getString(9);
					downloadItem.downloadProgress = cursor.getInt(10);
					downloadItem.publisher = cursor.getString(11);
					downloadItem.status = cursor.getInt(12);
					downloadItem.localPath = cursor.getString(13);
					downloadItem.md5 = cursor.getString(14);
					downloadItem.speed = cursor.getString(15);
					downloadItem.language = cursor.getString(16);
					downloadItem.checksum = cursor.getString(17);
					downloadItem.errorCode = cursor.getInt(18);
					downloadItem.tag = cursor.getString(19);
					downloadItem.genre = cursor.getString(20);

					DownloadItemExtra downloadItemExtra = new DownloadItemExtra();
					// Old positions 21 and 22 hold the album title and id. Together they become
					// the item's single chapter, which migrateDownloads inspects to choose between
					// an album row and a plain row.
					downloadItemExtra.chapterTitle = cursor.getString(21);
					downloadItemExtra.chapterId = cursor.getString(22);
					downloadItem.chapters.add(downloadItemExtra);
					downloadItem.fileSize = cursor.getLong(23);
					downloadItem.savePath = cursor.getString(24);
					downloadItem.coverUrl = cursor.getString(25);
					downloadItem.updateTime = cursor.getLong(cursor.getColumnIndexOrThrow("start_download_time"));
					downloadItem.introduction = cursor.getString(cursor.getColumnIndexOrThrow("publish_time"));
					downloadItem.bookType = cursor.getString(cursor.getColumnIndexOrThrow("first_subtitle"));
					downloadItem.version = cursor.getString(cursor.getColumnIndexOrThrow("second_subtitle"));
					downloadItem.downloadUrl = cursor.getString(cursor.getColumnIndexOrThrow("third_subtitle"));
					
					if ("".equals(downloadItem.language)
							|| "null".equals(downloadItem.language)
							|| downloadItem.language == null) {
						downloadItem.pageUrl = downloadItem.publisher;
					} else if (downloadItem.language.contains("http://")) {
						downloadItem.pageUrl = downloadItem.publisher;
					} else {
						downloadItem.pageUrl = downloadItem.publisher;
					}
					
					downloadItem.isSelected = true;

					listDownloads.add(downloadItem);
				}
				cursor.close();

				// Dropping and recreating the table is what removes the old album columns.
				// migrateDownloads then refills both tables from the list read above.
				db.execSQL("drop table download");
				
				createDownloadTable(db);

				migrateDownloads(db, listDownloads);
				
				listDownloads.clear();
			}
		}
		c.close();

		// 系统书签
		c = db.rawQuery("select sql from sqlite_master where name=? and type=?",
						new String[] { "systembookmark", "table" });

		// A missing systembookmark table is created. An existing one gets any of add_to_bookshelf,
		// is_update and read_progress it lacks, with the same defaults as a fresh table.
		if (c != null && c.moveToFirst()) {
			sql = c.getString(0);
			if (!sql.contains("add_to_bookshelf")) {
				db.execSQL("ALTER TABLE systembookmark ADD add_to_bookshelf INTEGER DEFAULT 1;");
			}
			if (!sql.contains("is_update")) {
				db.execSQL("ALTER TABLE systembookmark ADD is_update INTEGER DEFAULT 0;");
			}
			if (!sql.contains("read_progress")) {
				db.execSQL("ALTER TABLE systembookmark ADD read_progress TEXT;");
			}

		} else {
			createSystemBookmarkTable(db);
		}

		c.close();

		// 购物车数据表
		if (CartStore.storageMode == 0) {
			c = db.rawQuery(
							"select sql from sqlite_master where name=? and type=?",
							new String[] { "shoppingcart", "table" });
			if (c != null && c.moveToFirst()) {

			} else {
				createShoppingCartTable(db);
			}
			c.close();
		} else {
			c = db.rawQuery(
							"select sql from sqlite_master where name=? and type=?",
							new String[] { "shoppingcart", "table" });
			if (c != null && c.moveToFirst()) {
				// Dropping the table when storageMode is not 0 discards every stored cart row.
				db.execSQL("drop table shoppingcart");
			}
			c.close();
		}

		// 用户点击次数
		c = db.rawQuery("select sql from sqlite_master where name=? and type=?",
						new String[] { "userclickcount", "table" });

		if (c != null && c.moveToFirst()) {

		} else {
			db.execSQL("CREATE TABLE userclickcount (id INTEGER PRIMARY KEY,user_id TEXT,count INTEGER DEFAULT 0);");
		}

		c.close();

		// 各模块点击标记与客户端版本
		c = db.rawQuery("select sql from sqlite_master where name=? and type=?",
				new String[] { "scrawlcount", "table" });

		// Because of the substring test, client_version counts as present whenever
		// magzine_client_version, or any other *_client_version column, is already in the CREATE
		// text.
		if (c != null && c.moveToFirst()) {
			sql = c.getString(0);
			if (!sql.contains("user_clicked_falg")) {
				db.execSQL("ALTER TABLE scrawlcount ADD user_clicked_falg INTEGER DEFAULT 0;");
			}
			if (!sql.contains("user_comic_clicked_falg")) {
				db.execSQL("ALTER TABLE scrawlcount ADD user_comic_clicked_falg INTEGER DEFAULT 0;");
			}
			if (!sql.contains("user_magzine_clicked_falg")) {
				db.execSQL("ALTER TABLE scrawlcount ADD user_magzine_clicked_falg INTEGER DEFAULT 0;");
			}
			if (!sql.contains("user_bookshelf_clicked_falg")) {
				db.execSQL("ALTER TABLE scrawlcount ADD user_bookshelf_clicked_falg INTEGER DEFAULT 0;");
			}
			if (!sql.contains("user_book_clicked_falg")) {
				db.execSQL("ALTER TABLE scrawlcount ADD user_book_clicked_falg INTEGER DEFAULT 0;");
			}
			if (!sql.contains("user_mnpaper_clicked_falg")) {
				db.execSQL("ALTER TABLE scrawlcount ADD user_mnpaper_clicked_falg INTEGER DEFAULT 0;");
			}
			if (!sql.contains("user_mnpaper_menu_clicked_falg")) {
				db.execSQL("ALTER TABLE scrawlcount ADD user_mnpaper_menu_clicked_falg INTEGER DEFAULT 0;");
			}
			if (!sql.contains("client_version")) {
				db.execSQL("ALTER TABLE scrawlcount ADD client_version TEXT;");
			}
			if (!sql.contains("magzine_client_version")) {
				db.execSQL("ALTER TABLE scrawlcount ADD magzine_client_version TEXT;");
			}
			if (!sql.contains("comic_client_version")) {
				db.execSQL("ALTER TABLE scrawlcount ADD comic_client_version TEXT;");
			}
			if (!sql.contains("bookshelf_client_version")) {
				db.execSQL("ALTER TABLE scrawlcount ADD bookshelf_client_version TEXT;");
			}
			if (!sql.contains("book_client_version")) {
				db.execSQL("ALTER TABLE scrawlcount ADD book_client_version TEXT;");
			}
			if (!sql.contains("mnpaper_client_version")) {
				db.execSQL("ALTER TABLE scrawlcount ADD mnpaper_client_version TEXT;");
			}
			if (!sql.contains("mnpaper_menu_client_version")) {
				db.execSQL("ALTER TABLE scrawlcount ADD mnpaper_menu_client_version TEXT;");
			}
		} else {
			db.execSQL("CREATE TABLE scrawlcount (id INTEGER,user_id TEXT PRIMARY KEY,user_clicked_falg INTEGER DEFAULT 0," +
					"user_comic_clicked_falg INTEGER DEFAULT 0," +
					"user_magzine_clicked_falg INTEGER DEFAULT 0," +
					"user_bookshelf_clicked_falg INTEGER DEFAULT 0," +
					"user_book_clicked_falg INTEGER DEFAULT 0," +
					"user_mnpaper_clicked_falg INTEGER DEFAULT 0," +
					"user_mnpaper_menu_clicked_falg INTEGER DEFAULT 0," +
					"client_version TEXT,magzine_client_version TEXT," +
					"comic_client_version TEXT,bookshelf_client_version TEXT," +
					"book_client_version TEXT,mnpaper_client_version TEXT," +
					"mnpaper_menu_client_version TEXT);");
		}

		c.close();

		// 频道标识表
		c = db.rawQuery("select sql from sqlite_master where name=? and type=?",
				new String[] { "channeltag", "table" });

		if (c != null && c.moveToFirst()) {

		} else {
			db.execSQL("CREATE TABLE channeltag (id INTEGER PRIMARY KEY,timestamp TEXT);");
			// Unlike onCreate, which leaves channeltag empty, this path seeds row 1 with a fixed
			// timestamp value.
			db.execSQL("INSERT INTO channeltag VALUES(1, '201203151111');");
		}

		c.close();
		
		// 删除推荐我看书表
		c = db.rawQuery("select sql from sqlite_master where name=? and type=?",
				new String[] { "recommendbook", "table" });

		if (c != null && c.moveToFirst()) {
			// recommendbook is no longer part of the schema, so any existing copy is dropped.
			db.execSQL("drop table recommendbook");
		} 

		c.close();

		// 推送信息数据表
		c = db.rawQuery("select sql from sqlite_master where name=? and type=?",
				new String[] { "pushinf", "table" });

		if (c != null && c.moveToFirst()) {

		} else {
			createPushInfTable(db);
		}

		c.close();
		
		// 专辑下载
		c = db.rawQuery("select sql from sqlite_master where name=? and type=?",
				new String[] { "fascicle", "table" });

		if (c != null && c.moveToFirst()) {

		} else {
			createFascicleTable(db);
		}

		c.close();
		
		// 分类nav
		c = db.rawQuery("select sql from sqlite_master where name=? and type=?",
						new String[] { "catalog", "table" });
		// catalog is only altered here. If the table is missing it is not created on upgrade.
		if (c != null && c.moveToFirst()) {
			sql = c.getString(0);
			if (!sql.contains("url")) {
				db.execSQL("ALTER TABLE catalog ADD url TEXT;");
			}
		}
		if (c != null) {
			c.close();
		}
		// 报刊欢迎界面
		c = db.rawQuery("select sql from sqlite_master where name=? and type=?",
				new String[] { "paperwelcome", "table" });
		if (c != null && c.moveToFirst()) {
		} else {
			createPaperWelcomeTable(db);
		}
		if (c != null) {
			c.close();
		}
		//报刊分类表
		c = db.rawQuery("select sql from sqlite_master where name=? and type=?",
				new String[] { "papercatalog", "table" });
		// papercatalog is likewise only altered and never created here. The four ALTERs bring an
		// older layout up to the columns onCreate defines.
		if (c != null && c.moveToFirst()) {
			sql = c.getString(0);
			if (!sql.contains("channel_id")) {
				db.execSQL("ALTER TABLE papercatalog ADD channel_id Text;");
			}
			if (!sql.contains("ismychannel")) {
				db.execSQL("ALTER TABLE papercatalog ADD ismychannel Text;");
			}
			if (!sql.contains("navigationId")) {
				db.execSQL("ALTER TABLE papercatalog ADD navigationId Text;");
			}
			if (!sql.contains("tip")) {
				db.execSQL("ALTER TABLE papercatalog ADD tip Text;");
			}
		}
		c.close();
		//收藏表
		c = db.rawQuery("select sql from sqlite_master where name=? and type=?",
				new String[] { "collect", "table" });
		if (c != null && c.moveToFirst()){
			sql = c.getString(0);
			if(!sql.contains("news_type")){
				db.execSQL("ALTER TABLE collect ADD news_type Text;");
			}
			if(!sql.contains("mcp")){
				db.execSQL("ALTER TABLE collect ADD mcp Text;");
			}
			if(!sql.contains("news_tip")){
				db.execSQL("ALTER TABLE collect ADD news_tip Text;");
			}
		}
		else
		{
			createCollectTable(db);
		}
		c.close();
		// 从版本15升级时设置重新加载标记
		if (oldVersion==15 &&
				newVersion>15)
		{
			// Only an upgrade whose stored version was exactly 15 sets this static preference
			// flag. Other starting versions leave it untouched.
			ReaderPreferences.needsLoad = true;
		}
		
		

	}

	/**
	 * Opens the same reader.db at version 255, and the byte argument is not used. An existing file
	 * opened this way goes through onUpgrade and is stamped 255. A later open through the
	 * version-26 constructor then asks for a lower version, which SQLiteOpenHelper sends to
	 * onDowngrade, a method this class does not override.
	 */
	public DatabaseHelper(Context context, byte b) {
		super(context, "reader.db", null, 0xff);
	}
}
