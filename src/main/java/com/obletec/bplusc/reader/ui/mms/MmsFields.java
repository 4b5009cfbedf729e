package com.obletec.bplusc.reader.ui.mms;

/**
 * @ClassName: MmsFields
 * @Package com.obletec.bplusc.reader.ui.mms
 * @Description: 移动彩信参数类
 */
public final class MmsFields {
    /** @Fields name : 姓名 */
    private String name;
    /** @Fields number : 手机号 */
    private String number;
    /** @Fields body : 内容 */
    private String body;

    /**
     * @Title: getName
     * @Description: 获取姓名
     * @return: String 姓名
     */
    public final String getName() {
        return name;
    }

    /**
     * @Title: setName
     * @Description: 设置姓名
     * @param name：姓名
     * @return: void
     */
    public final void setName(String name) {
        // No checks or copying are done, so null or empty values are stored as given and returned
        // unchanged.
        this.name = name;
    }

    /**
     * @Title: getNumber
     * @Description: 获取手机号
     * @return: String 手机号
     */
    public final String getNumber() {
        return number;
    }

    /**
     * @Title: setNumber
     * @Description: 设置手机号
     * @param number：手机号
     * @return: void
     */
    public final void setNumber(String number) {
        // The number is kept as text, so leading zeros or a plus prefix are kept as given; no
        // format is checked.
        this.number = number;
    }

    /**
     * @Title: getBody
     * @Description: 获取内容
     * @return: String 内容
     */
    public final String getBody() {
        return body;
    }

    /**
     * @Title: setBody
     * @Description: 设置内容
     * @param body：内容
     * @return: void
     */
    public final void setBody(String body) {
        // The body is stored as given, with no length limit.
        this.body = body;
    }

}
