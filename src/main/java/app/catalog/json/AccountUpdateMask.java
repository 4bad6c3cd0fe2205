/*
 * Plain flag holder with no logic: all 40 flags start false, so a new mask selects no field until
 * the caller sets the ones it wants. The flag names match Account's 40 fields one for one.
 */
package app.catalog.json;

/** 账户更新时要写出的字段, 每个标志对应 Account 的同名字段 */
public class AccountUpdateMask {
    public boolean id;
    public boolean brandId;
    public boolean fullName;
    public boolean gender;
    public boolean phone;
    public boolean email;
    public boolean citizenIdNumber;
    public boolean address;
    public boolean portrait;
    public boolean photos;
    public boolean socialNetwork0Type;
    /**
     * Each social network slot has separate flags for its type and its account, so either one can
     * be chosen without the other.
     */
    public boolean socialNetwork0Account;
    public boolean socialNetwork1Type;
    public boolean socialNetwork1Account;
    public boolean socialNetwork2Type;
    public boolean socialNetwork2Account;
    public boolean socialNetwork3Type;
    public boolean socialNetwork3Account;
    public boolean socialNetwork4Type;
    public boolean socialNetwork4Account;
    /**
     * There are ten customString flags and six customInteger flags, matching Account's custom
     * slots.
     */
    public boolean customString0;
    public boolean customString1;
    public boolean customString2;
    public boolean customString3;
    public boolean customString4;
    public boolean customString5;
    public boolean customString6;
    public boolean customString7;
    public boolean customString8;
    public boolean customString9;
    public boolean customInteger0;
    public boolean customInteger1;
    public boolean customInteger2;
    public boolean customInteger3;
    public boolean customInteger4;
    public boolean customInteger5;
    public boolean points;
    public boolean createdDate;
    public boolean permissions;
    public boolean metadata;
}
