/*
 * Mutable data holder with no methods; callers read and set the public fields directly. Unset
 * object fields stay null and numbers stay 0, except the five social network types.
 */
package app.model;

import android.core.Guid;

import java.util.Date;

/** 账户: 字段与服务器 JSON 的键一一对应, 由 AccountMapper 读写 */
public class Account {
    public Guid id;
    public Guid brandId;

    /** 姓名 */
    public String fullName;
    public int gender;
    public String phone;
    public String email;
    public String citizenIdNumber;
    public String address;

    /** 头像图片 Id */
    public Guid portrait;
    /**
     * photos is plain text, unlike portrait, which is a Guid.
     */
    public String photos;

    /** 社交网络类型, 默认为 NONE, 写出时取其代码 */
    public SocialNetworkType socialNetwork0Type = SocialNetworkType.NONE;
    /**
     * Because these start at NONE, a type field is never null unless a caller assigns null.
     */
    public SocialNetworkType socialNetwork1Type = SocialNetworkType.NONE;
    public SocialNetworkType socialNetwork2Type = SocialNetworkType.NONE;
    public SocialNetworkType socialNetwork3Type = SocialNetworkType.NONE;
    public SocialNetworkType socialNetwork4Type = SocialNetworkType.NONE;
    public String socialNetwork0Account;
    public String socialNetwork1Account;
    public String socialNetwork2Account;
    public String socialNetwork3Account;
    public String socialNetwork4Account;

    public String customString0;
    public String customString1;
    public String customString2;
    public String customString3;
    public String customString4;
    public String customString5;
    public String customString6;
    public String customString7;
    public String customString8;
    public String customString9;
    /**
     * The custom integers and points are long, not int like gender.
     */
    public long customInteger0;
    public long customInteger1;
    public long customInteger2;
    public long customInteger3;
    public long customInteger4;
    public long customInteger5;
    public long points;
    /**
     * Stays null until a caller sets it; this class fills in no creation time.
     */
    public Date createdDate;
    public String permissions;

    /** 客户端配置等附加数据 (JSON 文本) */
    public String metadata;
}
