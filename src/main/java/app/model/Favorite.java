package app.model;

import android.core.Guid;

/**
 * 收藏夹
 */
public class Favorite {
    /**
     * Id of this favourite entry itself, distinct from the product id below.
     */
    public Guid id;
    public Guid accountId;

    /*
     * 产品关系依次向下
     * Family -> Category -> Product
     */
    /** 产品的主体 Id */
    public Guid familyId;
    /** 收藏的产品分类 */
    public Guid categoryId;
    /** 收藏的产品 Id */
    public Guid productId;

    /**
     * 收藏数量
     */
    public long count;
    /** 描述 */
    public String description;
    /** json 存放额外的收藏信息 */
    public String metadata;

}
