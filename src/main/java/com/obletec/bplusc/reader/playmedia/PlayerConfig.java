package com.obletec.bplusc.reader.playmedia;

/**
 * 
 * 描述播放器配置信息类
 * 
 */
public final class PlayerConfig {

	// / 是否使用硬件解码
	private boolean useHardwareDecode = true;

	// / 解码类型
	private int decoderType = 0;

	// / 视频宽度
	private int videoWidth = 0;

	// / 视频高度
	private int videoHeight = 0;

	// / 播放开始时间
	private int seekPosition = 0;

	// / 视频名称
	private String videoTitle = "";

	// / 视频总时长
	private int duration = 0;

	// / 渲染模式
	private String glRenderer = "OPENGLES";

	// / 音频驱动模式
	private String audioDriver = "OPENSLES";

	// / 音量大小
	private int volume = 0;

	// / 亮度大小
	private int brightness = 0;

	// / 播放位置
	private int currentIndex = 0;

	// / 音频采样率
	private int sampleRate = 0;

	// / 码率
	private int bitrate = 0;

	// / 视频帧率
	private int frameRate = 0;

	// / 编码格式
	private String codec = "";

	// / 声道个数
	private int channelCount = 0;

	// / 播放的url
	private String streamUrl = "";
	
	// / 播放模式
	private int audioMode = 0;

	// / 缓冲进度
	private int bufferPercent = 0;

	// / 音轨数
	private int audioTrackCount = 0;

	// / 字幕数
	private int subtitleCount = 0;

	/**
	 * 获取视频宽度
	 * 
	 * @return 视频宽度
	 */
	public int getVideoWidth() {
		// Only setSeekPosition writes a field in this class. Every other getter returns the
		// initial value declared above: 0, an empty string, "OPENGLES" or "OPENSLES".
		return videoWidth;
	}

	/**
	 * 设置播放起始时间
	 * 
	 * @param seekTo
	 */
	public void setSeekPosition(int seekTo) {
		// The value is stored as given, with no range check, and getSeekPosition returns it
		// unchanged.
		seekPosition = seekTo;
	}

	/**
	 * 获取音轨数
	 * 
	 * @return 音轨个数
	 */
	public int getAudioTrackCount() {
		return audioTrackCount;
	}

	/**
	 * 获取字幕数
	 * 
	 * @return 字幕个数
	 */
	public int getSubtitleCount() {
		return subtitleCount;
	}

	/**
	 * @return the glRenderer
	 */
	public String getGlRenderer() {
		return glRenderer;
	}

	/**
	 * @return the audioDriver
	 */
	public String getAudioDriver() {
		return audioDriver;
	}

	/**
	 * @return the videoHeight
	 */
	public int getVideoHeight() {
		return videoHeight;
	}

	/**
	 * @return the videoTitle
	 */
	public String getVideoTitle() {
		return videoTitle;
	}

	/**
	 * @return the duration
	 */
	public int getDuration() {
		return duration;
	}

	/**
	 * @return the currentIndex
	 */
	public int getCurrentIndex() {
		return currentIndex;
	}

	/**
	 * @return the sampleRate
	 */
	public int getSampleRate() {
		return sampleRate;
	}

	/**
	 * @return the bitrate
	 */
	public int getBitrate() {
		return bitrate;
	}

	/**
	 * @return the frameRate
	 */
	public int getFrameRate() {
		return frameRate;
	}

	/**
	 * @return the codec
	 */
	public String getCodec() {
		return codec;
	}

	/**
	 * @return the channelCount
	 */
	public int getChannelCount() {
		return channelCount;
	}

	/**
	 * @return the streamUrl
	 */
	public String getStreamUrl() {
		return streamUrl;
	}

	/**
	 * @return the bufferPercent
	 */
	public int getBufferPercent() {
		return bufferPercent;
	}
	/**
	 * @return the audioMode
	 */
	public int getAudioMode() {
		return audioMode;
	}
	
	/**
	 * @return the seekPosition
	 */
	public int getSeekPosition() {
		return seekPosition;
	}
}
