package com.obletec.bplusc.reader.playmedia;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.reader.ui.ThemeHelper;
import com.obletec.bplusc.util.Logger;
import com.huawei.PEPlayerInterface.OnPEPlayerEventListener;
import com.huawei.PEPlayerInterface.OnPEPlayerSubtitleListener;
import com.huawei.PEPlayerInterface.PEAspectRatio;
import com.huawei.PEPlayerInterface.PEDisplay;
import com.huawei.PEPlayerInterface.PEError;
import com.huawei.PEPlayerInterface.PEFontStyle;
import com.huawei.PEPlayerInterface.PELocalCache;
import com.huawei.PEPlayerInterface.PEOscilloscopeConfig;
import com.huawei.PEPlayerInterface.PEPicture;
import com.huawei.PEPlayerInterface.PEPlayer;
import com.huawei.PEPlayerInterface.PERotation;
import com.huawei.PEPlayerInterface.PEScaling;
import com.huawei.PEPlayerInterface.PESpecAnalyzerConfig;
import com.huawei.PEPlayerInterface.PESubtitle;
import com.huawei.PEPlayerInterface.PESubtitleDisplayMode;
import com.huawei.PEPlayerInterface.PETranslation;
import com.huawei.PEPlayerInterface.PEVisualization;
import com.solritra.client.R;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

public class PEPlayerActivity extends CMActivity implements
		SurfaceHolder.Callback, OnPEPlayerEventListener,
		OnPEPlayerSubtitleListener {
	private static final String TAG = "PEPlayerActivity";
	private String url;
	private String name;
	/**
	 * Folder under external storage, used as the fallback for several path parameters and as the
	 * place of the subtitle font file.
	 */
	private static final String peDirectory = Environment
			.getExternalStorageDirectory().getPath() + "/PE";
	/**
	 * Set once in onCreate; while true, the buffering event skips reading the video, audio and
	 * subtitle track lists.
	 */
	boolean isLocalFile;

	Context activityContext;

	/**
	 * Makes PEPlayer_Start run only on the first surfaceCreated; later surfaces only get the new
	 * Surface and a display update.
	 */
	private boolean playerStarted = false;

	private RelativeLayout topBar;
	private TextView videoNameView;
	private RelativeLayout bottomBar;
	private ImageButton backButton;
	Button bpsButton;
	Button trackButton;
	Button subtitleButton;
	TextView playStatusView;
	TextView currentTimeView;
	TextView totalTimeView;
	int durationMs;
	ImageButton playPauseButton;
	SeekBar seekBar;
	/**
	 * Set from player info on the selection event when that info is not -1, just before message 9
	 * is posted.
	 */
	int selectedIndex;
	/**
	 * These arrays are filled only on the buffering event of a stream, and only when the matching
	 * count is above 1 (above 0 for subtitles), so they can stay null; onCreateDialog reads them
	 * under the same count checks.
	 */
	int[] videoTrackIds;
	String[] audioTrackNames;
	String[] subtitleNames;
	private ArrayAdapter videoAdapter;
	private ArrayAdapter audioAdapter;
	private ArrayAdapter subtitleAdapter;
	private List videoItems;
	private List audioItems;
	private List subtitleItems;
	private android.app.AlertDialog.Builder videoDialogBuilder;
	private android.app.AlertDialog.Builder audioDialogBuilder;
	private android.app.AlertDialog.Builder subtitleDialogBuilder;
	private android.app.AlertDialog.Builder logLevelDialogBuilder;

	private int errorCode;
	boolean paused = false;
	/** The media has played to its end; a play tap then starts it again from 0. */
	boolean ended = false;
	/** The seek bar's last progress. */
	int lastPosition;
	/**
	 * Set by pausePlayer, which marks a pause made through that helper.
	 */
	boolean manualPause = false;
	boolean controllerShown = false;
	boolean fpsShown = false;
	private boolean lockShown = false;
	private boolean playing = false;
	/**
	 * 0 for portrait and 1 for landscape as set in onConfigurationChanged; onCreate sets 1, as it
	 * lays the screen out for landscape.
	 */
	int orientationMode = 0;
	int playbackPercent;
	int seekProgress;
	int bufferProgress = 0;
	private PlayerProgressTracker progressTracker;
	PlayerConfig settings;

	int videoTrackCount = 0;
	int audioTrackCount = 0;
	int subtitleTrackCount = 0;
	private double timeScale = 50000;
	SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private RelativeLayout playerContainer;
	private TextView decoderView;
	WindowManager controllerWindowManager;
	private Window controllerWindow;
	View controllerDecorView;
	WindowManager fpsWindowManager;
	private Window fpsWindow;
	View fpsDecorView;
	TextView fpsTextView;
	private WindowManager topWindowManager;
	private Window topWindow;
	View topDecorView;

	private View controllerView;
	private View topView;
	private View fpsView;
	private View lockView;


	
	TextView floatCurrentTimeView;
	TextView floatTotalTimeView;
	SeekBar floatSeekBar;
	ImageButton floatPlayPauseButton;

	// BPP播放配置开始
	PEPlayer player = null;
	private String decoderType = null;
	private int displayMode = 0;
	private PERotation rotation = new PERotation();
	private PEScaling scaling = new PEScaling();
	private PETranslation translation = new PETranslation();
	private PELocalCache localCache = new PELocalCache();
	private PEPicture picture = new PEPicture();
	private PEVisualization visualization = new PEVisualization();
	private PESpecAnalyzerConfig spectrumConfig = new PESpecAnalyzerConfig();
	private PEOscilloscopeConfig oscilloscopeConfig = new PEOscilloscopeConfig();
	private PEFontStyle fontStyle = new PEFontStyle();
	private WindowManager lockWindowManager = null;
	private WindowManager.LayoutParams lockLayoutParams = null;
	private ImageView lockImage = null;
	/**
	 * While nonzero, hideControllerView leaves the controller windows in place; hideLockView
	 * resets it to 0.
	 */
	private int lockRefCount = 0;
	private PESubtitleDisplayMode subtitleDisplayMode = null;
	RelativeLayout subtitleContainer = null;
	int subtitleContainerWidth = 0;
	int subtitleContainerHeight = 0;
	/**
	 * Created in onCreate only when settings.getSubtitleCount() is 1.
	 */
	SubtitleScheduler subtitleRenderer = null;
	/**
	 * The cue last fetched from the player; null makes the next updateSubtitle fetch a new one.
	 */
	PESubtitle currentSubtitle = null;
	/**
	 * Turned on by OnPEPlayerSubtitle; updateSubtitle does nothing until then.
	 */
	boolean subtitleAvailable = false;
	/**
	 * Cleared by onStop when the app has left the foreground and set again by onResume; the start
	 * event plays only while it is true.
	 */
	boolean foreground = true;
	boolean playable = true;

	// BPP播放配置结束

	static void pausePlayer(PEPlayerActivity activity) {
		// Static so the helper classes can pause; with no player the pause call is skipped but the
		// flags, both buttons and the subtitle layer are still updated.
		if (activity.player != null) {
			activity.player.PEPlayer_Pause();
		}
		activity.paused = true;
		activity.manualPause = true;
		activity.playPauseButton.setEnabled(true);
		activity.floatPlayPauseButton.setEnabled(true);
		activity.playPauseButton.setBackgroundResource(R.drawable.play);
		activity.floatPlayPauseButton.setBackgroundResource(R.drawable.play);
		// Removes shown cues and the held one, so no subtitle stays on screen during the pause and
		// the next update fetches afresh.
		activity.clearSubtitle();
	}

	/**
	 * A standalone Window, as a dialog makes one: the internal platform class reached by reflection
	 * before is gone since Android 6.
	 */
	private static Window createPolicyWindow(Context context) {
		// Only the Window is returned; the Dialog object is neither kept nor shown, and each call
		// makes a new one.
		return new Dialog(context).getWindow();
	}

	/**
	 * The buffer and formatter are shared statics. getTimeString clears the buffer on each call, so
	 * they suit use from one thread only.
	 */
	static StringBuilder logBuilder = new StringBuilder();
	static Formatter timeFormatter = new Formatter(logBuilder,
			Locale.getDefault());

	/** Formats milliseconds as mm:ss, or hh:mm:ss when at least one hour. */
	static String getTimeString(int timeMs) {
		// Example: 3725000 ms gives 3725 s, so seconds 5, minutes 62 % 60 = 2 and hours 1,
		// formatted as "01:02:05"; 59999 ms gives 59 s and "00:59".
		int totalSeconds = timeMs / 1000;
		int seconds = totalSeconds % 60;
		int minutes = totalSeconds / 60 % 60;
		int hours = totalSeconds / 3600;
		// Formatter appends to logBuilder, so without this reset each result would start with all
		// earlier ones.
		logBuilder.setLength(0);
		if (hours > 0) {
			return timeFormatter.format("%02d:%02d:%02d", hours, minutes,
					seconds).toString();
		} else {
			return timeFormatter.format("%02d:%02d", minutes, seconds)
					.toString();
		}
	}

	/**
	 * Adds lockView once as an application overlay window; lockShown guards against adding it
	 * twice.
	 */
	final void showLockView() {
		if (!lockShown) {
			lockWindowManager = (WindowManager) getApplicationContext()
					.getSystemService(Context.WINDOW_SERVICE);
			lockLayoutParams = new WindowManager.LayoutParams();
			lockLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
			lockLayoutParams.format = PixelFormat.TRANSLUCENT;
			// Not focusable and not touch modal, so key input stays with the activity and touches
			// outside the view reach the windows below.
			lockLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

			lockLayoutParams.x = -20;
			lockLayoutParams.y = -50;
			lockLayoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
			lockLayoutParams.height = WindowManager.LayoutParams.FILL_PARENT;
			Logger.error("qxc", String.valueOf(lockLayoutParams.width));
			Logger.error("qxc", String.valueOf(lockLayoutParams.height));

			// The icon follows the current state: a pause icon while playing, a play icon while
			// paused.
			if (!paused) {
				lockImage.setImageResource(R.drawable.pause);
			} else {
				lockImage.setImageResource(R.drawable.play);
			}

			lockView.setOnClickListener(new PlayPauseClickListener(this));
			lockLayoutParams.gravity = Gravity.CENTER_VERTICAL;
			try {
				// If adding fails with BadTokenException, lockShown stays false, so a later call
				// tries again.
				lockWindowManager.addView(lockView, lockLayoutParams);
				lockShown = true;
			} catch (WindowManager.BadTokenException e) {
				Logger.debug(TAG, e.toString());
			}
		}
	}

	/**
	 * Adds the controller decor view at the bottom and the top decor view at the top through the
	 * same WindowManager, then schedules message 11 on controlHandler after hideDelayMs
	 * milliseconds.
	 */
	final void showControllerView(int hideDelayMs) {
		try {
			if (!controllerShown) {
				WindowManager.LayoutParams params = new WindowManager.LayoutParams();
				params.gravity = Gravity.BOTTOM;
				params.width = WindowManager.LayoutParams.FILL_PARENT;
				params.height = WindowManager.LayoutParams.WRAP_CONTENT;
				params.format = PixelFormat.TRANSLUCENT;
				params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
				params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
						| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
				params.token = null;
				params.windowAnimations = 0;
				controllerWindowManager.addView(
						controllerDecorView, params);
				// The same params object is reused for the top window with only the gravity
				// changed, so both windows share width, flags and type.
				params.gravity = Gravity.TOP;
				// The top window is added hidden; its visibility is changed elsewhere.
				topDecorView.setVisibility(View.GONE);
				controllerWindowManager.addView(topDecorView,
						params);
				controlHandler.sendEmptyMessageDelayed(11, hideDelayMs);
				controllerShown = true;
			}
		} catch (Exception e) {
			Logger.debug(TAG, e.toString());
		}
	}

	final void hideLockView() {
		try {
			// Resetting lockRefCount here lets a controller hide that was held back by the lock go
			// ahead.
			if (lockShown) {
				lockWindowManager.removeView(lockView);
				lockShown = false;
				lockRefCount = 0;
			}
		} catch (IllegalArgumentException e) {
			Logger.debug(TAG, "already remove ");
		}
	}

	final void hideControllerView() {
		try {

			// Both decor views are removed together, and only while lockRefCount is 0.
			if (controllerShown && (lockRefCount == 0)) {
				controllerWindowManager.removeView(controllerDecorView);
				topWindowManager.removeView(topDecorView);
				controllerShown = false;
			}
		} catch (IllegalArgumentException e) {
			Logger.debug(TAG, "already remove ");
		}
	}
	
	final void hideFpsView() {
		try {
			// The null check covers a call before onCreate has built the fps window.
			if(fpsShown && fpsDecorView != null) {
				fpsWindowManager.removeView(fpsDecorView);
				fpsShown = false;
			}
		} catch (IllegalArgumentException e) {
			Logger.debug(TAG, "already remove ");
		}
	}

	/** Fetches the next subtitle from the player when the current one has ended and schedules it for display. */
	static void updateSubtitle(PEPlayerActivity activity, int positionMs) {
		// Runs only when subtitles are on in settings and the player has signalled subtitles
		// through OnPEPlayerSubtitle.
		if (activity.settings.getSubtitleCount() != 0
				&& activity.subtitleAvailable) {
			// The renderer is moved to the new position on every call, even when no new cue is
			// fetched.
			activity.subtitleRenderer.seekTo(positionMs);
			// A new cue is fetched only when none is held or the held one ends at or before
			// positionMs; e.g. a cue ending at 5000 ms is replaced when the position reaches 5000.
			if (activity.currentSubtitle == null
					|| activity.currentSubtitle.endTS <= positionMs) {
				// A null result leaves currentSubtitle null, so the next call asks again.
				activity.currentSubtitle = (PESubtitle) activity.player
						.PEPlayer_GetInfo(292942622);
				if (activity.currentSubtitle != null) {
					SubtitleStyle style = new SubtitleStyle();
					if (activity.currentSubtitle != null) {
						style.foregroundColor = -1;
						// Any positive bold or italic weight becomes the flag 1, and zero or
						// negative becomes 0.
						style.bold = activity.currentSubtitle.bold > 0.0f ? 1 : 0;
						style.italic = activity.currentSubtitle.italic > 0.0f ? 1
								: 0;
						style.underline = activity.currentSubtitle.underline;
						style.strikethrough = activity.currentSubtitle.strikeout;
						// The two scale factors multiply into one size, e.g. 1.5 × 1.0 gives 1.5.
						style.relativeSize = activity.currentSubtitle.scaleX
								* activity.currentSubtitle.scaleY;
						// Player alignments 0, 1 and 2 become style values 2, 1 and 3 horizontally
						// and 4, 1 and 5 vertically; any other value leaves the SubtitleStyle
						// default.
						switch (activity.currentSubtitle.horAlign) {
						case 0:
							style.alignment.horizontal = 2;
							break;
						case 1:
							style.alignment.horizontal = 1;
							break;
						case 2:
							style.alignment.horizontal = 3;
							break;
						default:
							break;
						}
						switch (activity.currentSubtitle.verAlign) {
						case 0:
							style.alignment.vertical = 4;
							break;
						case 1:
							style.alignment.vertical = 1;
							break;
						case 2:
							style.alignment.vertical = 5;
							break;
						default:
							break;
						}
						style.typeface = 3;
						// A margin flagged as percent is scaled by 100, e.g. 0.05 gives 5.
						// Otherwise it is pixels relative to the container's current size,
						// e.g. 64 px in a 1280 px width gives 64 * 100 / 1280 = 5.
						activity.subtitleContainerWidth = activity.subtitleContainer.getWidth();
						activity.subtitleContainerHeight = activity.subtitleContainer.getHeight();
						// Before the container is laid out its size is 0; a nonzero pixel margin
						// then divides to float infinity and the int cast gives Integer.MAX_VALUE,
						// while a zero margin gives NaN and casts to 0.
						style.horizontalMargin = (int) (activity.currentSubtitle.horMarginIsPercent == 1 ? activity.currentSubtitle.marginLeft * 100.0f
								: activity.currentSubtitle.marginLeft * 100.0f
										/ activity.subtitleContainerWidth);
						style.verticalMargin = (int) (activity.currentSubtitle.verMarginIsPercent == 1 ? activity.currentSubtitle.marginTop * 100.0f
								: activity.currentSubtitle.marginTop * 100.0f
										/ activity.subtitleContainerHeight);
					}
					// Each cue gets its own SubtitleView, created in subtitleContainer with the
					// cue's start and end times, and is handed to subtitleRenderer.
					SubtitleView item = new SubtitleView();
					item.create(activity, activity.subtitleContainer);
					item.setStartTime(activity.currentSubtitle.startTS);
					item.setEndTime(activity.currentSubtitle.endTS);
					// subSequence over the full length passes the whole subtitle text as a
					// CharSequence.
					item.showText(activity.currentSubtitle.subtitle.subSequence(
							0, activity.currentSubtitle.subtitle.length()),
							style);
					activity.subtitleRenderer.add(item);
				}
			}
		}
	}

	/**
	 * Looks for a running process named exactly as the package with IMPORTANCE_FOREGROUND; a null
	 * process list counts as not in the foreground.
	 */
	private boolean isAppForeground() {
		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		List<RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null)
			return false;

		for (RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}
	

	/**
	 * Only the top activity of the app's first task is checked. Its class name is matched against
	 * this class's toString(), which has the form "class <name>". An empty name counts as not on top.
	 */
	final boolean isActivityOnTop() {
		boolean isTop = false;
		ActivityManager am = (ActivityManager) activityContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.AppTask> tasks = am.getAppTasks();
		ComponentName cn = tasks.get(0).getTaskInfo().topActivity;
		String currentActiviyName = cn.getClassName();
		if (TextUtils.isEmpty(currentActiviyName)) {
			isTop = false;
		} else {
			// Example: "class com.obletec.bplusc.reader.playmedia.PEPlayerActivity" contains the
			// top activity name "com.obletec.bplusc.reader.playmedia.PEPlayerActivity", so it
			// counts as on top.
			if (activityContext.getClass().toString()
					.contains(currentActiviyName)) {
				isTop = true;
			}
		}
		return isTop;

	}

	/**
	 * Sends the player a display rectangle taken from the surface frame and a fixed aspect ratio;
	 * called from surfaceChanged and once before the player starts.
	 */
	private void configureDisplay() {
		Rect surfaceSize = surfaceHolder.getSurfaceFrame();

		surfaceHolder.setKeepScreenOn(true);

		PEDisplay display = new PEDisplay();
		if (settings.getAudioTrackCount() == 0) {
			// The pixel format is set only in the branch where getAudioTrackCount() is 0, the one
			// onCreate uses for the OPENGLES and SKIA renderers; otherwise PEDisplay keeps its
			// default.
			display.pixFormat = 474268352;
		}

		display.x = 0;
		display.y = 0;
		// Example: a frame from (0,0) to (1920,1080) gives width 1920 and height 1080; both DPI
		// values come from densityDpi.
		display.width = surfaceSize.right - surfaceSize.left;
		display.height = surfaceSize.bottom - surfaceSize.top;
		display.horDPI = this.getResources().getDisplayMetrics().densityDpi;
		display.verDPI = display.horDPI;
		Logger.debug(
				TAG,
				"pixFormat = " + display.pixFormat + " width = " + display.width
						+ " height = " + display.height + " horDPI = "
						+ display.horDPI + " verDPI = " + display.verDPI);

		if (player != null) {
			player.PEPlayer_SetParam(239982230, display);

		}

		PEAspectRatio ratio = new PEAspectRatio();
		ratio.mode = 0;
		ratio.widthRatio = 1;
		ratio.heightRatio = 1;
		if (player != null) {
			player.PEPlayer_SetParam(192259021, ratio);
			// Redraws the current frame so the new geometry shows even while paused.
			player.PEPlayer_RedrawFrame();
		}

		Logger.debug(TAG, "after SetConfigInfo()");

	}

	final void clearSubtitle() {
		// Dropping currentSubtitle makes the next updateSubtitle fetch a fresh cue for the current
		// position.
		if (settings.getSubtitleCount() != 0) {
			subtitleRenderer.clear();
			currentSubtitle = null;
			Logger.debug(TAG, "CleanSubtitle");
		}
	}

	/**
	 * Static setter for the helper classes; the exit paths test delayedHandler for null before
	 * removing the delayed start.
	 */
	static void clearDelayedHandler(PEPlayerActivity activity) {
		activity.delayedHandler = null;
	}

	/**
	 * Only drops the reference; PEPlayer_Release is not called here.
	 */
	static void clearPlayer(PEPlayerActivity activity) {
		activity.player = null;
	}

	/**
	 * Unlike showControllerView, fpsShown is not checked first; a second addView of the same view
	 * throws and is caught below.
	 */
	final void showFpsView() {
		try {
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			params.gravity = Gravity.TOP | Gravity.LEFT;
			params.width = WindowManager.LayoutParams.FILL_PARENT;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			params.format = PixelFormat.TRANSLUCENT;
			params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
			params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
					| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
			// Offsets the fps window by 40 px from the top-left corner set by the gravity.
			params.x = 40;
			params.y = 40;
			params.token = null;
			params.windowAnimations = 0;
			fpsWindowManager.addView(fpsDecorView, params);
			fpsShown = true;
		} catch (Exception e) {
			Logger.debug(TAG, e.toString());
		}
	}

	/**
	 * Field initializers run before onCreate, so these listeners exist when onCreate attaches
	 * them.
	 */
	private View.OnTouchListener decorTouchListener = new PlayerTouchListener(
			this);
	private View.OnTouchListener controllerTouchListener = new ControlsTouchListener(
			this);
	private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBarListener(
			this);
	private View.OnClickListener controlClickListener = new PlayerControlsClickListener(
			this);
	private View.OnTouchListener surfaceTouchListener = new PlayerTouchListener2(
			this);

	@Override
	public void OnPEPlayerEvent(int event) {

		switch (event) {
		case 205587672:
			// Playback is started only while the activity is in the foreground and playable;
			// otherwise the event is dropped.
			if (foreground && playable) {
				playing = true;
				if (player != null
						&& ((player.PEPlayer_GetState() != 4) && (player
								.PEPlayer_GetState() != 5))) {

					// Starting playback removes the lock overlay and enables the floating seek bar
					// that onResume disabled on a return from the background.
					hideLockView();

					if (surfaceView != null && !surfaceView.isShown()) {
						surfaceView.setVisibility(View.VISIBLE);
					}

					player.PEPlayer_Play();
					floatSeekBar.setEnabled(true);
					paused = false;
					floatPlayPauseButton
							.setBackgroundResource(R.drawable.pause);
				}
				break;
			} else {
				break;
			}
		case 205649550:
			if (player == null) {
				break;
			}
			// The duration goes to progressHandler as the message code in tenths of a second, e.g.
			// 125000 ms gives 12500; negative durations are not sent, and durationMs * 100
			// overflows int above 21474836 ms.
			durationMs = (Integer) player.PEPlayer_GetInfo(209520535);
			// Play is called again only when playback was already running and the state is not 5.
			if (playing && (player.PEPlayer_GetState() != 5)) {
				player.PEPlayer_Play();
			}
			if (durationMs >= 0) {
				progressHandler.sendEmptyMessage(durationMs * 100 / 1000);
			}
			break;
		case 259114588:
			if (player == null) {
				break;
			}
			PEError error = player.PEPlayer_GetLastError();
			errorCode = error.code;
			// The error code itself becomes the message code for controlHandler.
			controlHandler.sendEmptyMessage(errorCode);
			Logger.error(TAG, "player error: code = " + error.code + " spec = "
					+ error.spec);
			break;
		case 442041560:
			// Message 10 is posted after playing is cleared.
			playing = false;
			controlHandler.sendEmptyMessage(10);
			break;
		case 443610766:
			if (player == null) {
				break;
			}
			bufferProgress = (Integer) player.PEPlayer_GetInfo(243122910);
			// Track lists are read only for streams; message 12 follows them so controlHandler can
			// use the new counts.
			if (!isLocalFile && (player != null)) {
				videoTrackCount = (Integer) player.PEPlayer_GetInfo(210077655);
				if (videoTrackCount > 1) {
					videoTrackIds = (int[]) player.PEPlayer_GetInfo(210069342);
				}

				audioTrackCount = (Integer) player.PEPlayer_GetInfo(192514007);
				if (audioTrackCount > 1) {
					audioTrackNames = (String[]) player
							.PEPlayer_GetInfo(192505694);
				}

				subtitleTrackCount = (Integer) player
						.PEPlayer_GetInfo(494716439);
				if (subtitleTrackCount > 0) {
					subtitleNames = (String[]) player
							.PEPlayer_GetInfo(494716318);
				}
				controlHandler.sendEmptyMessage(12);
			}
			// Message 13 is posted only when some buffer progress was reported.
			if (bufferProgress > 0) {
				controlHandler.sendEmptyMessage(13);
			}
			break;
		case 443864209:
			if (player == null) {
				break;
			}
			Integer messaggio = (Integer) player.PEPlayer_GetInfo(442120087);
			// -1 means no new selection; otherwise the index is stored before message 9 is posted.
			if (messaggio.intValue() != -1) {
				selectedIndex = messaggio;
				controlHandler.sendEmptyMessage(9);
			}
			break;
		case 477451467:
			if (player != null) {
				// Hands the surface holder to the player with a PEPlayer_Do call.
				player.PEPlayer_Do(492159960, surfaceHolder);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void OnPEPlayerSubtitle() {
		Logger.debug(TAG, "OnPEPlayerSubtitle");
		// Only ever set to true here; onCreate sets it back to false when subtitles are
		// configured.
		subtitleAvailable = true;
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		Logger.debug(TAG, "onConfigurationChanged()");
		super.onConfigurationChanged(config);

		// Portrait shows the top and bottom bars, removes the lock overlay and lets the surface
		// wrap its height; landscape hides the bars and fills the screen.
		if (Configuration.ORIENTATION_PORTRAIT == config.orientation) {
			orientationMode = 0;
			topBar.setVisibility(View.VISIBLE);			
			bottomBar.setVisibility(View.VISIBLE);
			hideLockView();
			// setFlags changes only the bits in the mask, so this clears FLAG_FULLSCREEN and
			// leaves FLAG_FORCE_NOT_FULLSCREEN unset.
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			if (surfaceView != null) {
				surfaceView.setLayoutParams(new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT));

				Logger.debug(TAG,
						"Configuration.ORIENTATION_PORTRAIT:getHeight="
								+ surfaceView.getHeight() + ",width="
								+ surfaceView.getWidth());

			}
		} else if (Configuration.ORIENTATION_LANDSCAPE == config.orientation) {
			orientationMode = 1;
			topBar.setVisibility(View.GONE);
			bottomBar.setVisibility(View.GONE);

			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			if (surfaceView != null) {
				surfaceView.setLayoutParams(new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.FILL_PARENT));
				Logger.debug(TAG,
						"Configuration.ORIENTATION_LANDSCAPE:getHeight="
								+ surfaceView.getHeight() + ",width="
								+ surfaceView.getWidth());

			}

		}
		if (player != null) {
			player.PEPlayer_RedrawFrame();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.debug(TAG, "onCreate");
		// Window features must be requested before setContentView, which is why this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.native_player);

		// The surface is built in code and added to the player container; its callback is
		// registered here, and surfaceCreated later starts playback.
		surfaceView = new SurfaceView(this);
		orientationMode = 1;
		surfaceView.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT));
		surfaceView.setOnTouchListener(surfaceTouchListener);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);

		// Every player option below is read from this PlayerConfig.
		settings = new PlayerConfig();

		videoNameView = (TextView) findViewById(R.id.video_name);
		videoDialogBuilder = new android.app.AlertDialog.Builder(this);
		audioDialogBuilder = new android.app.AlertDialog.Builder(this);
		subtitleDialogBuilder = new android.app.AlertDialog.Builder(this);
		logLevelDialogBuilder = new android.app.AlertDialog.Builder(this);

		Logger.debug(TAG, "initPlayerLayout()");

		topBar = (RelativeLayout) findViewById(R.id.player_top);
		videoNameView = (TextView) findViewById(R.id.video_name);
		playStatusView = (TextView) findViewById(R.id.play_status);
		bottomBar = (RelativeLayout) findViewById(R.id.player_bottom);
		seekBar = (SeekBar) findViewById(R.id.playerView_seekBar);
		seekBar.setFocusable(true);
		seekBar.setOnSeekBarChangeListener(seekBarListener);

		activityContext = this;

		currentTimeView = (TextView) findViewById(R.id.playerView_currentTime);
		totalTimeView = (TextView) findViewById(R.id.playerView_totalTime);
		playPauseButton = (ImageButton) findViewById(R.id.play_pause);
		playPauseButton.setOnClickListener(controlClickListener);
		playerContainer = (RelativeLayout) findViewById(R.id.player);
		playerContainer.addView(surfaceView);

		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		controllerView = mInflater.inflate(R.layout.media_controller, null);
		floatCurrentTimeView = (TextView) controllerView
				.findViewById(R.id.float_currentTime);
		floatTotalTimeView = (TextView) controllerView
				.findViewById(R.id.float_totalTime);
		floatSeekBar = (SeekBar) controllerView.findViewById(R.id.float_seekBar);
		floatSeekBar.setFocusable(true);
		floatSeekBar.setOnSeekBarChangeListener(seekBarListener);
		floatSeekBar.setProgressDrawable(ThemeHelper
				.getThemeDrawable(R.drawable.reader_toolbar_seekbar));

		if (ThemeHelper
				.getThemeDrawable(R.drawable.reader_toolbar_thumb) != null) {
			floatSeekBar.setThumb(ThemeHelper
					.getThemeDrawable(R.drawable.reader_toolbar_thumb));
		}
		
		floatPlayPauseButton = (ImageButton) controllerView
				.findViewById(R.id.float_play_pause);
		floatPlayPauseButton.setOnClickListener(controlClickListener);
		
		controllerWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		// Each overlay is a standalone Window tied to the activity's WindowManager; its decor view
		// is what the show and hide methods add and remove.
		controllerWindow = createPolicyWindow(this);
		controllerWindow.setWindowManager(controllerWindowManager, null, null);
		controllerWindow.requestFeature(Window.FEATURE_NO_TITLE);
		controllerDecorView = controllerWindow.getDecorView();
		controllerDecorView.setOnTouchListener(decorTouchListener);
		controllerWindow.setContentView(controllerView);
		controllerWindow.setBackgroundDrawableResource(android.R.color.transparent);
		controllerView.setOnTouchListener(controllerTouchListener);
		controllerDecorView.setFocusable(true);
		controllerDecorView.setFocusableInTouchMode(true);
		controllerDecorView.requestFocus();
		
		fpsView = mInflater.inflate(R.layout.fps_window, null);
		fpsTextView = (TextView) fpsView.findViewById(R.id.fps_window_curFPS);
		backButton = (ImageButton) fpsView.findViewById(R.id.videoplayer_back);
		backButton.setOnClickListener(controlClickListener);
		
		fpsWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		
		fpsWindow = createPolicyWindow(this);
		fpsWindow.setWindowManager(fpsWindowManager, null, null);
		fpsWindow.requestFeature(Window.FEATURE_NO_TITLE);
		fpsDecorView = fpsWindow.getDecorView();
		fpsDecorView.setFocusable(true);
		fpsDecorView.setFocusableInTouchMode(true);
		fpsDecorView.requestFocus();
		fpsWindow.setContentView(fpsView);
		fpsWindow.setBackgroundDrawableResource(android.R.color.transparent);
		
		topView = mInflater.inflate(R.layout.top_window, null);
		bpsButton = (Button) topView.findViewById(R.id.top_window_bps);
		bpsButton.setOnClickListener(controlClickListener);
		trackButton = (Button) topView.findViewById(R.id.top_window_track);
		trackButton.setOnClickListener(controlClickListener);
		subtitleButton = (Button) topView.findViewById(R.id.top_window_subtitle);
		subtitleButton.setOnClickListener(controlClickListener);
		decoderView = (TextView) topView.findViewById(R.id.top_window_text_decoder);
		
		topWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		topWindow = createPolicyWindow(this);
		topWindow.setWindowManager(topWindowManager, null, null);
		topWindow.requestFeature(Window.FEATURE_NO_TITLE);
		topDecorView = topWindow.getDecorView();
		topDecorView.setOnTouchListener(decorTouchListener);
		topWindow.setContentView(topView);
		topWindow.setBackgroundDrawableResource(android.R.color.transparent);
		topView.setOnTouchListener(controllerTouchListener);
		topDecorView.setFocusable(true);
		topDecorView.setFocusableInTouchMode(true);
		topDecorView.requestFocus();
		
		lockView = mInflater.inflate(R.layout.top_lock, null);
		lockImage = (ImageView) lockView.findViewById(R.id.lockview);

		// The screen starts in the landscape layout regardless of the device orientation, matching
		// orientationMode 1.
		orientationMode = 1;
		topBar.setVisibility(View.GONE);
		bottomBar.setVisibility(View.GONE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (surfaceView != null) {
			surfaceView.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT));

		}

		Intent intent = getIntent();
		if (intent != null) {
			name = intent.getStringExtra("name");
			url = intent.getStringExtra("url");
		}

		if (url.startsWith("http://") || url.startsWith("rtsp://")
				|| url.startsWith("https://")) {
			isLocalFile = false;
		} else {
			isLocalFile = true;
			url = "file://" + url;
		}
		
		Logger.debug(TAG, "the playUrl is " + url);
		videoNameView.setText(name);

		// BPP播放 initialize PE player
		player = new PEPlayer();

		// Every player option is set only when PEPlayer_Init returns 0.
		if (player != null
				&& 0 == player.PEPlayer_Init(this, this,
						"/data/data/com.solritra.client/Plugins/video/")) {
			// When settings.getVideoHeight() is 1, parameter 375722908 gets
			// settings.getVideoTitle(), or peDirectory when that is empty.
			if (settings.getVideoHeight() == 1) {
				if (!"".equals(settings.getVideoTitle())) {
					player.PEPlayer_SetParam(375722908,
							settings.getVideoTitle());
				} else {
					player.PEPlayer_SetParam(375722908, peDirectory);
				}
			}
			if (settings.getDuration() == 1) {
				player.PEPlayer_SetParam(225048025, 1);
			}
			// getAudioTrackCount() picks the video path: 0 uses the renderer named by
			// getGlRenderer (OPENGLES or SKIA), 1 switches the surface to push buffers and uses
			// STAGEFRIGHT; decoderView records the choice.
			if (settings.getAudioTrackCount() == 0) {
				decoderType = settings.getGlRenderer();

				if (decoderType.contains("OPENGLES")) {
					// 设置图像渲染为OPENGLES
					player.PEPlayer_SetParam(540639959, "OPENGLES");
					decoderView.setText("SW:Opengl");
				} else if (decoderType.contains("SKIA")) {
					// 设置图像关联视频与SKIA
					player.PEPlayer_SetParam(540639959, "SKIA");
					player.PEPlayer_SetParam(544580557, "SKIA");
					decoderView.setText("SW:Skia");
				}

			} else if (1 == settings.getAudioTrackCount()) {
				// 硬解需要以下参数
				surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
				player.PEPlayer_SetParam(540639959, "STAGEFRIGHT");// 设置图像渲染为STAGEFRIGHT
				player.PEPlayer_SetParam(541725389, 1);// 启用STAGEFRIGHT解码
				decoderView.setText("HW:SF");
			}
			// The audio driver name is always passed; a nonzero getVideoWidth() also sets
			// 189403853 to 1, and decoderView adds an HW or SW audio label.
			if (settings.getVideoWidth() == 0) {
				player.PEPlayer_SetParam(188318423,
						settings.getAudioDriver());
				if (settings.getAudioDriver().contains("OPENSLES")) {
					// 设置音频渲染为OPENSLES
					decoderView.append("|SW:Opensl");
				} else {
					//设置音频渲染为AT
					decoderView.append("|SW:AT");
				}

			} else {
				player.PEPlayer_SetParam(188318423,
						settings.getAudioDriver());
				player.PEPlayer_SetParam(189403853, 1);
				if (settings.getAudioDriver().contains("OPENSLES")) {
					decoderView.append("|HW:Opensl");
				} else {
					decoderView.append("|HW:AT");
				}
			}

			player.PEPlayer_SetParam(244181210, "ott");
			player.PEPlayer_SetParam(442045340, ".");
			// The subtitle font is loaded from a file under peDirectory.
			fontStyle.fontName = "DroidSan_lans_thin";
			fontStyle.fontPath = peDirectory + "/DroidSan_lans_thin.ttf";
			fontStyle.fontSize = 16;
			fontStyle.backgroundColor = 0x00000000;
			fontStyle.foregroundColor = 0xffffffff;
			fontStyle.scaleX = 1.0f;
			fontStyle.scaleY = 1.0f;
			fontStyle.italic = 0;
			fontStyle.roll = 0.0f;
			fontStyle.bold = 0;
			fontStyle.underline = 0;
			fontStyle.strikeout = 0;
			fontStyle.stroke = 1.0f;
			fontStyle.shadow = 1.0f;

			player.PEPlayer_SetParam(490837534, fontStyle);// 设置字体
			player.PEPlayer_SetUrl(url);

			// When getBitrate() is 1, local caching is on, with a cache time of 40 unless
			// getFrameRate() is nonzero and a directory from getCodec() or else peDirectory.
			if (settings.getBitrate() == 1) {
				player.PEPlayer_SetParam(372552530, 1);
				if (settings.getFrameRate() == 0) {
					localCache.cacheTime = 40;// 缓存时间
				} else {
					localCache.cacheTime = settings.getFrameRate();
				}
				if (!"".equals(settings.getCodec())) {
					localCache.cacheDir = settings.getCodec();// 缓存目录
				} else {
					localCache.cacheDir = peDirectory;
				}
				player.PEPlayer_SetParam(372613852, localCache);
			}

			displayMode = 0;
			player.PEPlayer_SetParam(541156570, displayMode);
			// Degrees are turned into radians by dividing by 180 and multiplying by the pi
			// constant; 0 degrees gives 0.0.
			rotation.rotZ = 0 / 180.0f * 3.1416926;
			player.PEPlayer_SetParam(544315275, rotation);
			scaling.scaleX = 1.0;
			scaling.scaleY = 1.0;
			player.PEPlayer_SetParam(544527062, scaling);
			translation.transX = 0;
			translation.transY = 0;
			player.PEPlayer_SetParam(544850648, translation);

			if (1 == settings.getCurrentIndex()) {
				player.PEPlayer_SetParam(543802960, 1);
				// The delayed runnable fires 1000 ms later; the exit paths remove it under the
				// same getCurrentIndex() check.
				delayedHandler.postDelayed(delayedStartRunnable, 1000);
			}

			if (1 == settings.getSampleRate()) {
				player.PEPlayer_SetParam(490595149, 1);
			}

			if (1 == settings.getChannelCount()) {
				if (!"".equals(settings.getStreamUrl())) {
					player.PEPlayer_SetParam(493933598,
							settings.getStreamUrl());
				} else {
					player.PEPlayer_SetParam(493933598, "hls");
				}
			}

			// A buffer percent of 0 is not sent.
			if (1 == settings.getAudioMode()
					&& settings.getBufferPercent() != 0) {
				player.PEPlayer_SetParam(388899617,
						settings.getBufferPercent());
			}

			progressTracker = new PlayerProgressTracker(this);
			// settingsListener is a field initializer, so it is already set when it is passed
			// here.
			progressTracker.setScreenStateListener(settingsListener);

			// set subtitle properties
			if (1 == settings.getSubtitleCount()) {
				subtitleDisplayMode = new PESubtitleDisplayMode();
				subtitleDisplayMode.enable = 1;
				subtitleDisplayMode.notify = null;
				subtitleDisplayMode.param = null;
				player.PEPlayer_SetParam(494715799, subtitleDisplayMode);
				// Cues are drawn in the player container, over the video.
				subtitleContainer = playerContainer;
				// The container size is read here and read again before each subtitle is placed,
				// to turn pixel margins into percentages.
				subtitleContainerWidth = subtitleContainer.getWidth();
				// During onCreate the container has not been laid out, so these sizes are usually
				// 0.
				subtitleContainerHeight = subtitleContainer.getHeight();
				subtitleRenderer = new SubtitleScheduler();
				subtitleAvailable = false;
			}
		}
	}

	private DialogInterface.OnClickListener videoTrackListener = new BitrateDialogListener(this);
	private DialogInterface.OnClickListener audioTrackListener = new TrackDialogListener(this);
	private DialogInterface.OnClickListener subtitleTrackListener = new SubtitleDialogListener(this);

	/**
	 * The platform calls this only on the first showDialog for each id and reuses the dialog
	 * later, so each list reflects the track data present at that first show.
	 */
	public Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		if (id == 0) { // bitrate dialog
			videoItems = new ArrayList();
			// With more than one video track the list starts with "auto" followed by each id, e.g.
			// ids 800 and 1500 give "auto", "800", "1500", so list position 1 is the first id;
			// with one or none the list is empty.
			if (videoTrackCount > 1) {

				videoItems.add("auto");
				for (int i = 0; i < videoTrackCount; ++i) {
					videoItems.add(videoTrackIds[i] + "");
				}
			}
			videoAdapter = new ArrayAdapter(this, R.layout.dialog,
					R.id.textView, videoItems);
			videoDialogBuilder.setAdapter(videoAdapter, videoTrackListener);
			videoDialogBuilder.setTitle(R.string.video);
			dialog = videoDialogBuilder.create();
		} else if (1 == id) {
			audioItems = new ArrayList();
			if (audioTrackCount > 1) {
				for (int i = 0; i < audioTrackCount; ++i) {
					audioItems.add(audioTrackNames[i]);
				}
			}
			audioAdapter = new ArrayAdapter(this, R.layout.dialog,
					R.id.textView, audioItems);
			audioDialogBuilder.setAdapter(audioAdapter, audioTrackListener);
			audioDialogBuilder.setTitle(R.string.audio);
			dialog = audioDialogBuilder.create();
		} else if (2 == id) {
			subtitleItems = new ArrayList();
			// Example: two subtitle names give three rows, the last one the close entry; with none
			// the list holds one "no subtitle list" entry.
			if (subtitleTrackCount > 0) {
				for (int i = 0; i < subtitleTrackCount; ++i) {
					subtitleItems.add(subtitleNames[i]);
				}
				subtitleItems.add(getString(R.string.mn_videoplayer_close));
			} else {
				subtitleItems
						.add(getString(R.string.mn_videoplayer_notlistsubtitle));
			}
			subtitleAdapter = new ArrayAdapter(this, R.layout.dialog,
					R.id.textView, subtitleItems);
			subtitleDialogBuilder.setAdapter(subtitleAdapter,
					subtitleTrackListener);
			subtitleDialogBuilder.setTitle(R.string.subtitle);
			dialog = subtitleDialogBuilder.create();
		} else if (3 == id) {

			logLevelDialogBuilder.setTitle(R.string.setLogLevel);
			// The checked row is settings.getSeekPosition().
			logLevelDialogBuilder.setSingleChoiceItems(R.array.logLevel,
					settings.getSeekPosition(), new QualityDialogListener(this));
			dialog = logLevelDialogBuilder.create();
		} else {
			dialog = super.onCreateDialog(id);
		}

		return dialog;
	}

	@Override
	protected void onDestroy() {
		Logger.info(TAG, "onDestroy");

		// The overlay windows are removed first, since they were added straight to the
		// WindowManager and are not closed with the activity.
		hideControllerView();
		hideFpsView();
		hideLockView();

		if (settings.getCurrentIndex() == 1 && delayedHandler != null) {
			delayedHandler.removeCallbacks(delayedStartRunnable);
			delayedHandler = null;
		}

		if (player != null) {
			player.PEPlayer_Release();
			player = null;
		}
		if (progressTracker != null) {
			// The progress tracker exists only if player initialisation succeeded, hence the null
			// check.
			progressTracker.release();
		}

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			Logger.debug(TAG, "onKeyDown()");
			if (settings.getCurrentIndex() == 1 && delayedHandler != null) {
				delayedHandler.removeCallbacks(delayedStartRunnable);
				delayedHandler = null;
			}
			hideLockView();
			// The player is released before super.onKeyDown, which still handles the back key as
			// usual because the event is not consumed.
			if (player != null) {
				player.PEPlayer_Release();
				player = null;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/** After a player error: drops the delayed start and the player, then closes the screen. */
	final void tryExit() {
		if (settings.getCurrentIndex() == 1 && delayedHandler != null) {
			delayedHandler.removeCallbacks(delayedStartRunnable);
			delayedHandler = null;
		}
		if (player != null) {
			player.PEPlayer_Release();
			player = null;
		}
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any menu item opens dialog 3, the log level chooser.
		showDialog(3);
		return super.onOptionsItemSelected(item);
	}

	protected void onResume() {
		super.onResume();
		// When this activity is not on top of the app's first task, the delayed start and player
		// are dropped and the screen is closed.
		if (!isActivityOnTop()) {
			if (settings.getCurrentIndex() == 1 && delayedHandler != null) {
				delayedHandler.removeCallbacks(delayedStartRunnable);
				delayedHandler = null;
			}
			if (player != null) {
				player.PEPlayer_Release();
				player = null;
			}
			finish();

		} else {
			// On a return from the background the lock overlay appears and the floating seek bar
			// is disabled until the next start event.
			if (!foreground) {
				Log.e(TAG, "qiantai");
				foreground = true;
				showLockView();
				floatSeekBar.setEnabled(false);
			}
		}
	}

	protected void onStop() {
		super.onStop();
		// Only when the whole app has left the foreground: the pause state and icon are set and
		// foreground is cleared; the player itself is paused in surfaceDestroyed.
		if (!isAppForeground()) {
			Log.e(TAG, "houtai");
			paused = true;
			hideLockView();
			floatPlayPauseButton.setBackgroundResource(R.drawable.play);
			foreground = false;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder sh, int format, int w, int h) {
		Logger.debug(TAG, "before surfaceChanged");
		// Before the player exists there is nothing to configure.
		if (player != null) {
			configureDisplay();
			Logger.debug(TAG, "after surfaceChanged");
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Logger.debug(TAG, "surfaceCreated");
		if (player != null) {

			// Both branches use RGBA_8888; the SKIA renderer path also asks for a GPU surface
			// type.
			if (settings.getAudioTrackCount() == 0
					&& decoderType == "SKIA") {
				surfaceHolder.setFormat(PixelFormat.RGBA_8888);
				surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
			} else {
				surfaceHolder.setFormat(PixelFormat.RGBA_8888);
			}
			if (player != null) {
				// A new Surface is passed on every creation, so the player draws to the current
				// one after the surface is rebuilt.
				player.PEPlayer_SetParam(558728097,
						surfaceHolder.getSurface()); // 设置surface对象
			}

			if (!playerStarted) {
				configureDisplay();
				player.PEPlayer_Start();
				playerStarted = true;
			}

		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder sh) {
		Logger.debug(TAG, "surfaceDestroyed");
		// The player is paused only when the app has left the foreground, and the status text and
		// play icon are updated with it.
		if (!isAppForeground() && player != null) {
			player.PEPlayer_Pause();
			paused = true;
			playStatusView.setText(R.string.mn_videoplayer_videocompleted);
			playPauseButton.setBackgroundResource(R.drawable.play);

		}

	}

	/************************************************************************/
	/* Handlers. */
	/************************************************************************/
	Runnable delayedStartRunnable = new ProgressUpdater(
			this);
	/**
	 * These handlers are built at construction, before onCreate, which posts delayedStartRunnable
	 * to delayedHandler.
	 */
	private Handler progressHandler = new BufferHandler(this);
	Handler delayedHandler = new IdleHandler(this);
	private Handler stateHandler = new PlaybackInfoHandler(this);
	Handler controlHandler = new PlayerMessageHandler(this);
	private ScreenStateListener settingsListener = new PlayerScreenStateListener(
			this);

}
