package com.neusoft.reader.annotation;

/**
 * 不带任何附加信息的注释。
 */

public final class PlainAnnotation extends Annotation
{

}
