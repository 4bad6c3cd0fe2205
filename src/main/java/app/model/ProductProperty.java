/*
 * Plain data holder filled by ProductPropertyMapper, one field per JSON key.
 */
package app.model;

import android.core.Guid;

public class ProductProperty {

    public Guid id;
    public Guid brandId;
    public String name;
    public String description;
    public boolean appClientVisible;
    public Guid appClientId;
    public String key;
    public long position;
    /**
     * Never null after mapping, as unknown codes give propertyType0.
     */
    public ProductPropertyType type;
    public boolean crossCulture;
    public String metadata;
    public long int64Value;
    public String stringValue;
    public int binaryValueLength;

}
