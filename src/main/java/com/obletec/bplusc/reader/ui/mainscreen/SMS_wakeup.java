/*
 * A pass-through activity that turns the boolean flags on the incoming intent into one target
 * intent and then finishes at once. If MainScreen has an instance and the app is not offline, the
 * target is started directly. Otherwise MainScreen is brought forward and the target rides along
 * as the "SMS_wakeupintent" extra, flagged with "SMS". Static helpers show and dismiss a pair of
 * loading dialogs held in static fields shared by all callers.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.paper.MnPaperReader;
import com.obletec.bplusc.upgrade.UpgradeDialog;
import com.obletec.bplusc.view.DialogManager;
import com.obletec.bplusc.web.CommonWebPage;
import com.solritra.client.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SMS_wakeup extends CMActivity {
	
	static Dialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);		
		getWindow().setBackgroundDrawableResource(R.color.white);
		Intent intent = buildJumpIntent(this.getIntent());
		// A non-null MainScreen instance is taken to mean the home screen is already running.
		if(MainScreen.getInstance() != null && !ReaderPreferences.isOffline()) {
		//首页已启动，跳转对应的 Activity
			if(intent != null){
				startActivity(intent);
			}
		} else {
			// REORDER_TO_FRONT reuses an existing MainScreen in the task instead of stacking a new
			// one.
			Intent intentBack = new Intent(this.getApplicationContext(), MainScreen.class);
			intentBack.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			if (intent != null) {				
				intentBack.putExtra("SMS", true);
				intentBack.putExtra("SMS_wakeupintent", intent);
			}
			startActivity(intentBack);
		}
		// Runs on every path, so this activity never stays in the back stack.
		finish();		
	}
	
	/**
	 * Flags are checked in a fixed order: jump_myspace_reserve, jump_loading,
	 * jump_detailed_information, jump_information, jump_upgrade, jump_push_inf, jump_newspaper,
	 * then ACTION_VIEW. The first match wins and null is returned if none match. For example, an
	 * intent with both jump_loading and jump_upgrade yields only the bookshelf intent.
	 */
	private Intent buildJumpIntent(Intent intent) {

		Intent jumpIntent = null;
		Intent loadingIntent = null;
		String action = intent.getAction();
		boolean jumpMyspaceReserve = intent.getBooleanExtra("jump_myspace_reserve", false);	
		if (jumpMyspaceReserve) {
			//我的预约Fragment跳转
			jumpIntent = new Intent(this, MainScreen.class);
	        jumpIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			jumpIntent.putExtra("CHANNEL_TAG_KEY", "13");
			jumpIntent.putExtra("BOTTOM_TAB_TAG_KEY", "TAB_TAG_RESERVE");

		} else {
			//其他跳转
			boolean jumpLoading = intent.getBooleanExtra("jump_loading", false);
			if(jumpLoading) {
				// This pops the other activities while the intent is still being built, before
				// anything is started.
				CMActivity.popAllActivityExceptOne();
				loadingIntent = new Intent(this.getApplicationContext(), LocalMainActivity.class);
				loadingIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				Intent i = getIntent();
				// getIntent() is the same intent onCreate passed in, so it is read again here
				// under the name i.
				boolean finishFlag = i.getBooleanExtra("is_download_finish", false);
				if(!finishFlag) {
					loadingIntent.putExtra("return_local_bookshelf", true);
				} else {
					loadingIntent.putExtra("is_from_notification", true);
					
						// Only types 1, 2, 3 and 5 copy book details. Any other value, including
						// the default 0, leaves just is_from_notification. Type 1 copies
						// CHAPTER_ID_TAG only when it is present, and type 5 copies BOOK_DESC_TAG
						// only when it is non-empty.
						int pushType = i.getIntExtra("notification_contentType", 0);
						switch(pushType) {
						case 1:
							loadingIntent.putExtra("notification_contentType", 1);
							loadingIntent.putExtra("CONTENT_ID_TAG", i.getStringExtra("CONTENT_ID_TAG"));
							loadingIntent.putExtra("BOOKNAME_TAG", i.getStringExtra("BOOKNAME_TAG"));
							loadingIntent.putExtra("PATH", i.getStringExtra("PATH"));
							if (i.getStringExtra("CHAPTER_ID_TAG") != null) {
								loadingIntent.putExtra("CHAPTER_ID_TAG", i.getStringExtra("CHAPTER_ID_TAG"));
							}
							loadingIntent.putExtra("CHAPTER_NUM_TAG", i.getIntExtra("CHAPTER_NUM_TAG", 0));
							loadingIntent.putExtra("DOWNLOAD_FLAG", true);
							loadingIntent.putExtra("BIG_LOGO_TAG", i.getStringExtra("BIG_LOGO_TAG"));
							loadingIntent.putExtra("COME_FROM_OFFLINE", true);
							break;
						case 2:
							loadingIntent.putExtra("notification_contentType", 2);
							loadingIntent.putExtra("BOOKNAME_TAG", i.getStringExtra("BOOKNAME_TAG"));
							loadingIntent.putExtra("CONTENT_ID_TAG", i.getStringExtra("CONTENT_ID_TAG"));
							loadingIntent.putExtra("CHAPTER_ID_TAG", i.getStringExtra("CHAPTER_ID_TAG"));
							loadingIntent.putExtra("CHAPTER_NAME_TAG", i.getStringExtra("CHAPTER_NAME_TAG"));
							loadingIntent.putExtra("CHAPTER_NUM_TAG", i.getIntExtra("CHAPTER_NUM_TAG", 0));
							loadingIntent.putExtra("DOWNLOAD_FLAG", true);
							loadingIntent.putExtra("BIG_LOGO_TAG", i.getStringExtra("BIG_LOGO_TAG"));
							loadingIntent.putExtra("COME_FROM_OFFLINE", true);
							loadingIntent.putExtra("NotifyFlag", true);
							break;
						case 3:
							loadingIntent.putExtra("notification_contentType", 3);
							loadingIntent.putExtra("CONTENT_ID_TAG", i.getStringExtra("CONTENT_ID_TAG"));
							loadingIntent.putExtra("BOOKNAME_TAG", i.getStringExtra("BOOKNAME_TAG"));
							loadingIntent.putExtra("CHAPTER_NUM_TAG", i.getIntExtra("CHAPTER_NUM_TAG", 0));
							loadingIntent.putExtra("DOWNLOAD_FLAG", true);
							loadingIntent.putExtra("BIG_LOGO_TAG", i.getStringExtra("BIG_LOGO_TAG"));
							loadingIntent.putExtra("COME_FROM_OFFLINE", true);
							break;
						case 5:
							loadingIntent.putExtra("notification_contentType", 5);
							loadingIntent.putExtra("CONTENT_ID_TAG", i.getStringExtra("CONTENT_ID_TAG"));
							loadingIntent.putExtra("CHAPTER_ID_TAG", i.getStringExtra("CHAPTER_ID_TAG"));
							loadingIntent.putExtra("CHAPTER_NAME_TAG", i.getStringExtra("CHAPTER_NAME_TAG"));
							loadingIntent.putExtra("CHAPTER_NUM_TAG", i.getIntExtra("CHAPTER_NUM_TAG", 0));
							loadingIntent.putExtra("BOOKNAME_TAG", i.getStringExtra("BOOKNAME_TAG"));
							loadingIntent.putExtra("DOWNLOAD_FLAG", true);
							loadingIntent.putExtra("BIG_LOGO_TAG", i.getStringExtra("BIG_LOGO_TAG"));
							loadingIntent.putExtra("COME_FROM_OFFLINE", true);
							String desc = i.getStringExtra("BOOK_DESC_TAG");
							if ((desc != null) && (!desc.equals(""))) {
								loadingIntent.putExtra("BOOK_DESC_TAG", 
												desc);
							}
							break;
						default:
						}
				}
				jumpIntent = loadingIntent;
			} else {
				boolean shouldjumpDetail = intent.getBooleanExtra("jump_detailed_information", false);
				if(shouldjumpDetail) {
					Intent detail = new Intent(this.getApplicationContext(), CommonWebPage.class);
					detail.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					detail.putExtra("URL", intent.getStringExtra("URL"));
					detail.putExtra("MN_PAPER_FROM_C", true);
					// CLEAR_TOP with NEW_TASK clears any activities above an existing
					// CommonWebPage in its task. EXCLUDE_FROM_RECENTS keeps that task out of the
					// recent apps list.
					detail.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
					detail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					detail.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					jumpIntent = detail;
				} else {
					//跳转到资讯 mnpaper
					boolean shouldjumpInfo = intent.getBooleanExtra("jump_information", false);
					if(shouldjumpInfo) {
						Intent mnpaper = new Intent(this.getApplicationContext(), MnPaperReader.class);
						mnpaper.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						mnpaper.putExtra("URL", intent.getStringExtra("URL"));
						mnpaper.putExtra("MN_PAPER_FROM_C", true);
						mnpaper.putExtra("isBackNewsPaper", intent.getBooleanExtra("isBackNewsPaper", false));
						mnpaper.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
						mnpaper.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mnpaper.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
						jumpIntent = mnpaper;
					} else {
						boolean shouldUpgrade = intent.getBooleanExtra("jump_upgrade", false);
						if(shouldUpgrade) {
							Intent upgrade = new Intent(this.getApplicationContext(), com.obletec.bplusc.upgrade.UpgradeDialog.class);
							// The upgrade type falls back to 0 when the extra is absent.
							upgrade.putExtra(UpgradeDialog.typeExtraKey, intent.getIntExtra("upgradeType", 0));
							upgrade.putExtra("jump_upgrade", true);
							jumpIntent = upgrade;
						} else {
							boolean shouldjumpPushInf = intent.getBooleanExtra("jump_push_inf", false);
							if(shouldjumpPushInf) {
								Intent jumpPush = new Intent(this.getApplicationContext(), CommonWebPage.class);
								jumpPush.putExtra("isFromNotice", true);
								jumpPush.putExtra("isPushInf", true);
								JSONObject json = null;
								String url = null;
								// If "msgList" parses but lacks "uesurl", json stays set and url
								// stays null. The message list is still forwarded with a null URL.
								try {
									json = new JSONObject(intent.getStringExtra("msgList"));
									url = json.getString("uesurl");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								jumpPush.putExtra("URL", url);
								if (json != null) {
									jumpPush.putExtra("msgList", json.toString());
								}
								jumpIntent = jumpPush;

							} else {
								boolean jumpToNewspaper = intent.getBooleanExtra("jump_newspaper", false);
								if (jumpToNewspaper) {
									boolean isDownloaded = intent.getBooleanExtra("is_download_finish", false);
									// A downloaded paper opens from its local path in the reader.
									// Otherwise the main screen opens on channel "10".
									if (isDownloaded) {
										jumpIntent = new Intent(this.getApplicationContext(), MnPaperReader.class);
										jumpIntent.putExtra("MN_PAPER_FROM_LOCAL_MEB", true);
										jumpIntent.putExtra("MN_PAPER_MEB_CONTENT_ID", intent.getStringExtra("contentID"));
										jumpIntent.putExtra("MN_PAPER_MEB_PATH", intent.getStringExtra("PATH"));
										jumpIntent.putExtra("MN_PAPER_MEB_PAPER_NAME", intent.getStringExtra("BOOKNAME_TAG"));
										jumpIntent.putExtra("MN_PAPER_MEB_NEW", intent.getBooleanExtra("MN_PAPER_MEB_NEW", false));
									} else {
										Intent newspaper = new Intent(this.getApplicationContext(),MainScreen.class);
										newspaper.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
										newspaper.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 

										newspaper.putExtra("CHANNEL_TAG_KEY", "10");

										jumpIntent = newspaper;
									}

								} else if (Intent.ACTION_VIEW.equals(action)) {
									// open the viewed URL in the web page
									Uri uri = intent.getData();
									jumpIntent = new Intent(this, CommonWebPage.class);

									// The whole data URI string becomes the page URL.
									jumpIntent.putExtra("URL", uri.toString());
								}

							}
						}

					}

				}
			}

		}
		return jumpIntent;
	}
	
	/**
	 * Both dialogs are dismissed only when both references are set, and each showLoading call
	 * replaces both references.
	 */
	public static void dismissLoading() {
		if (null != loadingDialog && null != progressDialog) {
			loadingDialog.dismiss();
			progressDialog.dismiss();
		}
	}

	public static void showLoading(Context context, DialogListener listener) {
		loadingDialog = new DialogManager(context, false);
		progressDialog =  new Dialog(context, R.style.Dialog_Fullscreen1);
		progressDialog.setContentView(R.layout.progress_dialog_view);
		ProgressBar progressBar = (ProgressBar)progressDialog.findViewById(R.id.progress_alert_icon);
		// The spinner is hidden, so the full-screen progress dialog shows only its layout.
		progressBar.setVisibility(View.GONE);
		DialogManager.reset();
		// The cast requires the context to be an Activity.
		loadingDialog.getDialog().setOwnerActivity((Activity)context);
		loadingDialog.setCancelCallback(new DialogCallback(listener));
		progressDialog.show();
		loadingDialog.show();
	}

	/**
	 * Only the DialogManager dialog is checked, not the progress dialog.
	 */
	public static boolean isLoadingShowing() {
		return (null != loadingDialog && loadingDialog.isShowing());
	}

	/**
	 * Static, so it is shared by every caller of showLoading and outlives any one activity.
	 */
	private static DialogManager loadingDialog = null;
	
}
