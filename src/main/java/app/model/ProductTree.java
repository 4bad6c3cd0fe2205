/*
 * One node of a product tree, with parent link, category or product id, level and name.
 */
package app.model;

import android.core.Guid;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** 产品树 */
public class ProductTree {

    public Guid id;
    public Guid parentId;

    /**
     * 类别id
     */
    public Guid categoryId;

    /**
     * 产品id
     */
    public Guid productId;

    /**
     * 创建时间
     */
    public Date createdDate;

    /**
     * 是否激活
     */
    public boolean enabled;

    /**
     * 层级
     */
    public int level;

    /**
     * Both lists start empty, so they are non-null on a new node.
     */
    public List children = new ArrayList();
    public List products = new ArrayList();

    public String name;
}
