package com.lc.ibps.api.base.id;

/** 平台的ID生成器 */
public interface IdGenerator {

    /** 返回新的唯一ID */
    String getId();

}
