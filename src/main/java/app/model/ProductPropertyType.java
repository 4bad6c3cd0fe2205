/*
 * Fixed set of property type values, each wrapping an integer code, used by ProductPropertyMapper
 * to turn the JSON Type number into an object. The constructor is private, so the 23 static
 * constants are the only instances and can be compared by reference. fromCode looks a code up
 * among them and logs, rather than throws, when none matches.
 */
package app.model;

import android.core.AppLog;

public class ProductPropertyType {

    /**
     * Doubles as the fallback that fromCode returns for any unmatched code.
     */
    public static final ProductPropertyType propertyType0 = new ProductPropertyType(0);
    public static final ProductPropertyType propertyType10 = new ProductPropertyType(10);
    public static final ProductPropertyType propertyType11 = new ProductPropertyType(11);
    public static final ProductPropertyType propertyType12 = new ProductPropertyType(12);
    public static final ProductPropertyType propertyType13 = new ProductPropertyType(13);
    public static final ProductPropertyType propertyType14 = new ProductPropertyType(14);
    public static final ProductPropertyType propertyType15 = new ProductPropertyType(15);
    public static final ProductPropertyType propertyType16 = new ProductPropertyType(16);
    public static final ProductPropertyType propertyType17 = new ProductPropertyType(17);
    public static final ProductPropertyType propertyType18 = new ProductPropertyType(18);
    public static final ProductPropertyType propertyType100 = new ProductPropertyType(100);
    public static final ProductPropertyType propertyType101 = new ProductPropertyType(101);
    public static final ProductPropertyType propertyType102 = new ProductPropertyType(102);
    public static final ProductPropertyType propertyType110 = new ProductPropertyType(110);
    public static final ProductPropertyType propertyType120 = new ProductPropertyType(120);
    public static final ProductPropertyType propertyType130 = new ProductPropertyType(130);
    public static final ProductPropertyType propertyType200 = new ProductPropertyType(200);
    public static final ProductPropertyType propertyType201 = new ProductPropertyType(201);
    public static final ProductPropertyType propertyType202 = new ProductPropertyType(202);
    public static final ProductPropertyType propertyType300 = new ProductPropertyType(300);
    public static final ProductPropertyType propertyType303 = new ProductPropertyType(303);
    public static final ProductPropertyType propertyType304 = new ProductPropertyType(304);
    public static final ProductPropertyType propertyType600 = new ProductPropertyType(600);

    /**
     * Set once at construction; it is the only value fromCode matches against.
     */
    public final int code;

    /**
     * Private so that no instances besides the constants exist; adding a type means adding a
     * constant and a branch in fromCode.
     */
    private ProductPropertyType(int code) {
        this.code = code;
    }

    /**
     * Checks the constants one after another in ascending code order; fromCode(303) returns
     * propertyType303, while fromCode(5) logs Unknown ProductPropertyType:5 under the tag
     * ProductPropertyType.valueOf and returns propertyType0.
     */
    public static ProductPropertyType fromCode(int code) {
        // Starting from propertyType0 means every path returns a non-null value, unknown codes
        // included.
        ProductPropertyType propertyType = propertyType0;
        // Code 0 matches here explicitly, so it returns propertyType0 without the error log that
        // unknown codes produce.
        if (code == propertyType0.code) propertyType = propertyType0;
        else if (code == propertyType10.code) propertyType = propertyType10;
        else if (code == propertyType11.code) propertyType = propertyType11;
        else if (code == propertyType12.code) propertyType = propertyType12;
        else if (code == propertyType13.code) propertyType = propertyType13;
        else if (code == propertyType14.code) propertyType = propertyType14;
        else if (code == propertyType15.code) propertyType = propertyType15;
        else if (code == propertyType16.code) propertyType = propertyType16;
        else if (code == propertyType17.code) propertyType = propertyType17;
        else if (code == propertyType18.code) propertyType = propertyType18;
        else if (code == propertyType100.code) propertyType = propertyType100;
        else if (code == propertyType101.code) propertyType = propertyType101;
        else if (code == propertyType102.code) propertyType = propertyType102;
        else if (code == propertyType110.code) propertyType = propertyType110;
        else if (code == propertyType120.code) propertyType = propertyType120;
        else if (code == propertyType130.code) propertyType = propertyType130;
        else if (code == propertyType200.code) propertyType = propertyType200;
        else if (code == propertyType201.code) propertyType = propertyType201;
        else if (code == propertyType202.code) propertyType = propertyType202;
        else if (code == propertyType300.code) propertyType = propertyType300;
        else if (code == propertyType303.code) propertyType = propertyType303;
        else if (code == propertyType304.code) propertyType = propertyType304;
        else if (code == propertyType600.code) propertyType = propertyType600;
        else AppLog.logError("ProductPropertyType.valueOf", "Unknown ProductPropertyType:" + code);
        // Callers cannot tell a logged unknown code from a real 0, since both return
        // propertyType0.
        return propertyType;
    }

}
