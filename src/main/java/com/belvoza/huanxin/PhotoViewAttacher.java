package com.belvoza.huanxin;

/**
 * 大图缩放助手；DetailedTopicActivity 只声明了这个类型的字段，没有用到它
 */
public class PhotoViewAttacher {
}
