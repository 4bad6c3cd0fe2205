package app.model;

import android.core.Guid;

/**
 * 资源引用
 */
public class ResourceBatch {
    public Guid id;
    /**
     * Guid references here; the long and string arrays below hold the other id kinds.
     */
    public Guid resourceIds[];

    /** 引用 int64 字符串 Id */
    public long longIds[];
    /**
     * 引用 ntext
     */
    public String stringIds[];
}
