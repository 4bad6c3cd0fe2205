package app.model;

import android.core.Guid;

import java.util.Date;

/**
 * 新闻
 */
public class News {

    /** 唯一标识符 */
    public Guid id;

    /**
     * 新闻族 Id
     */
    public Guid newsFamilyId;

    /** 配图 Id */
    public Guid icon;

    /** 新闻类型 */
    public int type;

    /** 创建日期 */
    public Date createdDate;

    /** 开始时间 */
    public Date beginDate;

    /** 结束时间 */
    public Date endDate;

    /** 自定义排序 */
    public int position;

    /** 是否可用 */
    public boolean enabled;

    /** 新闻标题 */
    public String title;
}
