package com.obletec.bplusc.reader;

/**
 * Identifies reader controls. Views carry these as tags, and listeners cast getTag() to this type
 * or compare by identity (==), so tags must be these constants, not strings.
 */
public enum ReaderButtonType {
	/**
	 * 阅读页进度按钮
	 */
	PROGRESSBUTTON,

	/**
	 * 阅读参数调整
	 */
	DISPLAYBUTTON,

	/**
	 * 其他操作
	 */
	MOREBUTTON,

	/**
	 * TTS按钮
	 */
	TTSBUTTON,

	/**
	 * 昼夜间模式按钮
	 */
	DAYMODEBUTTON,

	/**
	 * 字体缩小
	 */
	FONTDECREASE,

	/**
	 * 字体增大
	 */
	FONTINCREASE,

	/**
	 * 屏幕亮度减小
	 */
	LIGHTDOWN,

	/**
	 * 屏幕亮度增加
	 */
	LIGHTUP,

	/**
	 * 标准行间距
	 */
	FORMATSTANDARD,

	/**
	 * 紧凑行间距
	 */
	FORMATCOMPACT,

	/**
	 * 宽间距
	 */
	FORMATLOOSE,

	/**
	 * 翻书动画：平滑
	 */
	FLIPSMOOTH,

	/**
	 * 翻书动画：仿真
	 */
	FLIPSIMULATE,

	/**
	 * 翻书动画：平移
	 */
	FLIPTRANSLATE,

	/**
	 * 翻书动画：无动画
	 */
	FLIPNONE,

	/**
	 * 主题模式：白色
	 */
	THEMEWHITE,

	/**
	 * 主题模式：绿色
	 */
	THEMEGREEN,

	/**
	 * 主题模式：羊皮纸
	 */
	THEMESHEEPSKIN,

	/**
	 * 主题模式：粉色
	 */
	THEMEPINK,

	/**
	 * 主题模式：深色
	 */
	THEMEDARK,

	/**
	 * 夜间模式
	 */
	THEMENIGHT,

	/**
	 * 日间模式
	 */
	THEMEDAY,

	/**
	 * 字体：系统默认
	 */
	FONTSYSTEM,

	/**
	 * 字体：宋体
	 */
	FONTSONGDYNASTY,

	/**
	 * 字体：印刷体
	 */
	FONTPRINTED,

	/**
	 * 字体：其他字体
	 */
	FONTGROUP,


	/**
	 * 目录与书签
	 */
	CHAPTERANDBOOKMARK,

	/**
	 * 书签
	 */
	ADDBOOKMARK,

	/**
	 * 收藏
	 */
	COLLECTION,

	/**
	 * 下一章
	 */
	NEXTBUTTON,

	/**
	 * 上一章
	 */
	PREBUTTON,

	/**
	 * 恢复默认
	 */
	RESETBUTTON,

	/**
	 * 分享
	 */
	SHAREBUTTON,

	/**
	 * 推荐给好友
	 */
	RECOMMENDBUTTON,

	TICKETBUTTON,

	/**
	 * 评分
	 */
	SCOREBUTTON,

	/**
	 * 评论
	 */
	COMMENTBUTTON,

	/**
	 * 赠送
	 */
	PRESENTBUTTON,

	/**
	 * 书签
	 */
	 BOOKMARKBUTTON,

	/**
	 * 收藏
	 */
	COLLECTBUTTON,

	/**
	 * 目录
	 */
	LISTBUTTON,


	/**
	 * 混合模式
	 */
	mixMode,


	/**
	 *大图模式
	 */
	bigPictureMode,

	/**
	 *多图模式
	 */
	morePictureMode,

	/**
	 *舒适模式
	 */
	comfort,

	/**
	 *慢速度模式
	 */
	slow,


	/**
	 *关闭
	 */
	close,

	/**
	 * 朗读
	 */
	PLAYBUTTON,

	/**
	 * 合成音女声
	 */
	VOICE_FEMALE,

	/**
	 * 合成音男声
	 */
	VOICE_MALE,

	/**
	 * Local TTS
	 */
	TTS_LOCAL,

	/**
	 * tts播放/暂停按钮
	 */
	TTSPLAYBUTTON,

	/**
	 * 在线合成
	 */
	TTS_ONLINE,

	/**
	 * tts结束按钮
	 */
	TTSFINISHBUTTON,

	/**
	 * tts更多按钮
	 */
	TTSMOREBUTTON
}
