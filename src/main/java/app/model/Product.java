package app.model;

import android.core.Guid;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/** 产品 */
public class Product {
    /** 产品 id */
    public Guid id;

    /**
     * 产品所属主体编号
     */
    public Guid familyId;

    /**
     * 创建时间
     */
    public Date createdDate;

    /**
     * 是否激活
     */
    public boolean enabled;

    /**
     * 最后修改日期
     */
    public Date modifiedDate;

    /**
     * 产品排序
     */
    public long sortOrder;

    /**
     * 计次
     */
    public long count;

    /**
     * 启动指针
     */
    public long startIndex;

    /**
     * 库存量
     */
    public long stock;

    /**
     * 默认售价
     */
    public long price;

    /**
     * 默认折扣
     */
    public long discount;

    /** 产品详细级别 */
    public int detailLevel;

    /**
     * 图片附件
     */
    public List attachments = new ArrayList();

    /**
     * 款式
     */
    public List variants = new ArrayList();

    /**
     * 属性
     */
    public HashMap properties = new HashMap();

}
