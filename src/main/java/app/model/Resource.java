package app.model;

import android.core.Guid;

/**
 * 资源附件
 */
public class Resource {

    /**
     * <report> 字符串表示: 3750b104-3e3c-4fbf-b0e5-9ce4029ac0a2
     */
    public Guid id;

    public Guid familyId;

    /** 4be440fb-8eac-400f-bd6a-331466997017 */
    public Guid categoryId;

    /**
     * Kind
     *
     * 0 文件系统
     * 1 数据库 BLOB
     */
    public int kind;

    /**
     * Kept as long so sizes beyond the int range still fit.
     */
    public long size;

    /** DSC_0178.JPG */
    public String name;
}
