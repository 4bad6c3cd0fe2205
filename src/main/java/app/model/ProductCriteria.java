/*
 * Product and category id filters for product list requests.
 */
package app.model;

import java.util.List;

/** 产品类别搜索条件 */
public class ProductCriteria {
    /**
     * 产品 id 列表
     */
    public List productIds;

    public List categoryIds;

    /**
     * True for null, or when both lists are null or empty.
     */
    public static boolean isEmpty(ProductCriteria criteria) {
        return criteria == null || (isEmptyList(criteria.productIds) && isEmptyList(criteria.categoryIds));
    }

    private static boolean isEmptyList(List list) {
        return list == null || list.size() <= 0;
    }
}
