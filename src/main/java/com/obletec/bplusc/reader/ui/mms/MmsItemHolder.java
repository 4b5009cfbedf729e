package com.obletec.bplusc.reader.ui.mms;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * @ClassName: MmsItemHolder
 * @Package com.obletec.bplusc.reader.ui.mms
 * @Description: 彩信条目持有对象，用于承载彩信各类内容
 */
final class MmsItemHolder {
    /** @Fields from : 彩信来自 */
    TextView from;
    /** @Fields icon : 彩信的图片对象 */
    ImageView icon;

    /** @Fields iconLayout : 彩信图片所在的布局 */
    RelativeLayout iconLayout;
    /** @Fields nightIcon : 夜间模式下显示的图片 */
    ImageView nightIcon;
    /** @Fields time : 彩信更新时间 */
    TextView time;
    /** @Fields title : 彩信的标题 */
    TextView title;
    /** @Fields fromText : 显示来自的提示文字 */
    TextView fromText;
    /** @Fields date : 彩信更新日期 */
    TextView date;

    /**
     * @Constructors
     * @Description: 彩信条目持有对象构造函数
     */
    MmsItemHolder() {}
}
