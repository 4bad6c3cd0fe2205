/*
 * Converts Account objects to and from JSON. Writing goes through writeAccount, which emits one
 * JSON object holding only the fields whose flag in AccountUpdateMask is set; toJsonString wraps
 * this in a fresh JsonWriter and returns the text used as an update body. Reading goes through
 * parseAccountWithDefaults, which copies each key present in the JSON and takes each absent one
 * from a default account, or from a new Account when none is given; parseAccount is that call with
 * no defaults.
 */
package app.catalog.json;

import app.model.Account;
import app.model.SocialNetworkType;

import android.core.DateUtils;
import android.core.Guid;
import android.core.JsonWriter;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONObject;

public class AccountMapper {

    /** 只写出 mask 中标记的字段 */
    public static void writeAccount(JsonWriter w, Account a, AccountUpdateMask m) {
        // Each masked field is written under the same key the reader looks for, so a mask with no
        // flags set yields {} and a mask with only email set yields a single Email entry.
        w.beginObject();
        if (m.id) w.name("Id").value(a.id);
        if (m.brandId) w.name("BrandId").value(a.brandId);
        if (m.fullName) w.name("FullName").value(a.fullName);
        if (m.gender) w.name("Gender").value(a.gender);
        if (m.phone) w.name("Phone").value(a.phone);
        if (m.email) w.name("Email").value(a.email);
        if (m.citizenIdNumber) w.name("CitizenIdNumber").value(a.citizenIdNumber);
        if (m.address) w.name("Address").value(a.address);
        if (m.portrait) w.name("Portrait").value(a.portrait);
        if (m.photos) w.name("Photos").value(a.photos);
        // Social network types are sent as integer codes, so with this flag set the field must not
        // be null; QQ, for example, is written as 2.
        if (m.socialNetwork0Type) w.name("SocialNetwork0Type").value(a.socialNetwork0Type.getCode());
        if (m.socialNetwork0Account) w.name("SocialNetwork0Account").value(a.socialNetwork0Account);
        if (m.socialNetwork1Type) w.name("SocialNetwork1Type").value(a.socialNetwork1Type.getCode());
        if (m.socialNetwork1Account) w.name("SocialNetwork1Account").value(a.socialNetwork1Account);
        if (m.socialNetwork2Type) w.name("SocialNetwork2Type").value(a.socialNetwork2Type.getCode());
        if (m.socialNetwork2Account) w.name("SocialNetwork2Account").value(a.socialNetwork2Account);
        if (m.socialNetwork3Type) w.name("SocialNetwork3Type").value(a.socialNetwork3Type.getCode());
        if (m.socialNetwork3Account) w.name("SocialNetwork3Account").value(a.socialNetwork3Account);
        if (m.socialNetwork4Type) w.name("SocialNetwork4Type").value(a.socialNetwork4Type.getCode());
        if (m.socialNetwork4Account) w.name("SocialNetwork4Account").value(a.socialNetwork4Account);
        if (m.customString0) w.name("CustomString0").value(a.customString0);
        if (m.customString1) w.name("CustomString1").value(a.customString1);
        if (m.customString2) w.name("CustomString2").value(a.customString2);
        if (m.customString3) w.name("CustomString3").value(a.customString3);
        if (m.customString4) w.name("CustomString4").value(a.customString4);
        if (m.customString5) w.name("CustomString5").value(a.customString5);
        if (m.customString6) w.name("CustomString6").value(a.customString6);
        if (m.customString7) w.name("CustomString7").value(a.customString7);
        if (m.customString8) w.name("CustomString8").value(a.customString8);
        if (m.customString9) w.name("CustomString9").value(a.customString9);
        if (m.customInteger0) w.name("CustomInteger0").value(a.customInteger0);
        if (m.customInteger1) w.name("CustomInteger1").value(a.customInteger1);
        if (m.customInteger2) w.name("CustomInteger2").value(a.customInteger2);
        if (m.customInteger3) w.name("CustomInteger3").value(a.customInteger3);
        if (m.customInteger4) w.name("CustomInteger4").value(a.customInteger4);
        if (m.customInteger5) w.name("CustomInteger5").value(a.customInteger5);
        if (m.points) w.name("Points").value(a.points);
        // The creation date is written as epoch milliseconds from Date.getTime, so it must be
        // non-null when its flag is set.
        if (m.createdDate) w.name("CreatedDate").value(a.createdDate.getTime());
        if (m.permissions) w.name("Permissions").value(a.permissions);
        if (m.metadata) w.name("Metadata").value(a.metadata);
        w.endObject();
    }

    /**
     * Each call uses its own JsonWriter, so the returned string holds exactly one account object.
     */
    public static String toJsonString(Account account, AccountUpdateMask accountUpdateMask) {
        JsonWriter jsonWriter = new JsonWriter();
        writeAccount(jsonWriter, account, accountUpdateMask);
        return jsonWriter.toJson();
    }

    /**
     * Passing null defaults makes each key missing from the JSON fall back to the value a new
     * Account starts with.
     */
    public static Account parseAccount(JSONObject j) throws ParseException {
        return parseAccountWithDefaults(j, null);
    }

    /** JSON 中缺少的字段取默认账户的值 */
    public static Account parseAccountWithDefaults(JSONObject j, Account d) throws ParseException {
        // A new Account is built and returned, so the default account is only read from and never
        // changed.
        Account account = new Account();
        d = d == null ? new Account() : d;
        account.id = readId(j, d.id, "Id");
        account.brandId = readId(j, d.brandId, "BrandId");
        account.fullName = readString(j, d.fullName, "FullName");
        account.gender = readInt(j, d.gender, "Gender");
        account.phone = readString(j, d.phone, "Phone");
        account.email = readString(j, d.email, "Email");
        account.citizenIdNumber = readString(j, d.citizenIdNumber, "CitizenIdNumber");
        account.address = readString(j, d.address, "Address");
        account.portrait = readId(j, d.portrait, "Portrait");
        account.photos = readString(j, d.photos, "Photos");
        // Defaults for social network types are passed as codes, so each type on the default
        // account must be non-null; the code read is turned back into an enum, e.g. 1 gives MSN
        // and 7 gives NONE.
        account.socialNetwork0Type = readSocialNetworkType(j, d.socialNetwork0Type.getCode(), "SocialNetwork0Type");
        account.socialNetwork1Type = readSocialNetworkType(j, d.socialNetwork1Type.getCode(), "SocialNetwork1Type");
        account.socialNetwork2Type = readSocialNetworkType(j, d.socialNetwork2Type.getCode(), "SocialNetwork2Type");
        account.socialNetwork3Type = readSocialNetworkType(j, d.socialNetwork3Type.getCode(), "SocialNetwork3Type");
        account.socialNetwork4Type = readSocialNetworkType(j, d.socialNetwork4Type.getCode(), "SocialNetwork4Type");
        account.socialNetwork0Account = readString(j, d.socialNetwork0Account, "SocialNetwork0Account");
        account.socialNetwork1Account = readString(j, d.socialNetwork1Account, "SocialNetwork1Account");
        account.socialNetwork2Account = readString(j, d.socialNetwork2Account, "SocialNetwork2Account");
        account.socialNetwork3Account = readString(j, d.socialNetwork3Account, "SocialNetwork3Account");
        account.socialNetwork4Account = readString(j, d.socialNetwork4Account, "SocialNetwork4Account");
        account.customString0 = readString(j, d.customString0, "CustomString0");
        account.customString1 = readString(j, d.customString1, "CustomString1");
        account.customString2 = readString(j, d.customString2, "CustomString2");
        account.customString3 = readString(j, d.customString3, "CustomString3");
        account.customString4 = readString(j, d.customString4, "CustomString4");
        account.customString5 = readString(j, d.customString5, "CustomString5");
        account.customString6 = readString(j, d.customString6, "CustomString6");
        account.customString7 = readString(j, d.customString7, "CustomString7");
        account.customString8 = readString(j, d.customString8, "CustomString8");
        account.customString9 = readString(j, d.customString9, "CustomString9");
        account.customInteger0 = readLong(j, d.customInteger0, "CustomInteger0");
        account.customInteger1 = readLong(j, d.customInteger1, "CustomInteger1");
        account.customInteger2 = readLong(j, d.customInteger2, "CustomInteger2");
        account.customInteger3 = readLong(j, d.customInteger3, "CustomInteger3");
        account.customInteger4 = readLong(j, d.customInteger4, "CustomInteger4");
        account.customInteger5 = readLong(j, d.customInteger5, "CustomInteger5");
        account.points = readLong(j, d.points, "Points");
        // A present CreatedDate that DateUtils cannot parse throws ParseException, aborting the
        // whole account rather than falling back to the default.
        account.createdDate = readDate(j, d.createdDate, "CreatedDate");
        account.permissions = readString(j, d.permissions, "Permissions");
        account.metadata = readString(j, d.metadata, "Metadata");
        return account;
    }

    /**
     * Each read helper decides on has(key) alone: a present key is read with org.json's opt
     * conversion, an absent one returns the given default; a present value that cannot be
     * converted yields 0 rather than the default.
     */
    private static int readInt(JSONObject j, int v, String key) {
        return j.has(key) ? j.optInt(key) : v;
    }

    private static long readLong(JSONObject j, long v, String key) {
        return j.has(key) ? j.optLong(key) : v;
    }

    /**
     * A present value that is not a string comes back as its text form from optString.
     */
    private static String readString(JSONObject j, String v, String key) {
        return j.has(key) ? j.optString(key) : v;
    }

    /**
     * Ids arrive as strings and are parsed by Guid.parse; only absent keys fall back to the
     * default id.
     */
    private static Guid readId(JSONObject j, Guid id, String key) {
        return j.has(key) ? Guid.parse(j.optString(key)) : id;
    }

    /**
     * The JSON's integer replaces the default code when the key exists, then fromCode maps it, so
     * codes other than 1 and 2 become NONE.
     */
    private static SocialNetworkType readSocialNetworkType(JSONObject j, int type, String key) {
        type = j.has(key) ? j.optInt(key) : type;
        return SocialNetworkType.fromCode(type);
    }

    /**
     * Dates are read as strings and parsed by DateUtils.parseDate, whose ParseException propagates
     * to the caller.
     */
    private static Date readDate(JSONObject j, Date v, String key) throws ParseException {
        return j.has(key) ? DateUtils.parseDate(j.optString(key)) : v;
    }

}
