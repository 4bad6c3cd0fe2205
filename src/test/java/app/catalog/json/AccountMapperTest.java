/*
 * Checks AccountMapper both ways: writing emits only the fields the AccountUpdateMask flags, and
 * reading fills absent keys from a defaults account, or leaves them null or NONE when there is
 * none. The JSON written under one mask is read back, so the round trip and the defaults merge are
 * tested together.
 */
package app.catalog.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.core.Guid;
import app.model.Account;
import app.model.SocialNetworkType;

import org.json.JSONObject;
import org.junit.Test;

public class AccountMapperTest {

	@Test
	public void writesOnlyMaskedFieldsAndReadsDefaultsForAbsentKeys() throws Exception {
		Account a = new Account();
		a.id = Guid.parse("d0000000000000000000000000000001");
		a.fullName = "张三";
		a.phone = "13800000000";
		a.customString0 = "无间道";
		a.socialNetwork1Type = SocialNetworkType.QQ;
		a.points = 7;
		// A fresh mask flags nothing, so even a filled account writes an empty object.
		assertEquals("{}", AccountMapper.toJsonString(a, new AccountUpdateMask()));

		AccountUpdateMask m = new AccountUpdateMask();
		m.id = m.fullName = m.customString0 = m.socialNetwork1Type = true;
		JSONObject out = new JSONObject(AccountMapper.toJsonString(a, m));
		// Four flags give exactly four keys; phone and points stay out.
		assertEquals(4, out.length());
		assertEquals(SocialNetworkType.QQ.getCode(), out.getInt("SocialNetwork1Type"));

		Account d = new Account();
		d.fullName = "默认";
		d.phone = "010";
		d.points = 3;
		d.socialNetwork2Type = SocialNetworkType.MSN;
		Account r = AccountMapper.parseAccountWithDefaults(out, d);
		assertEquals(a.id, r.id);
		assertEquals(a.fullName, r.fullName);
		assertEquals(a.customString0, r.customString0);
		assertEquals(SocialNetworkType.QQ, r.socialNetwork1Type);
		// phone, points and socialNetwork2Type are absent from out, so they come from d.
		assertEquals(d.phone, r.phone);
		assertEquals(d.points, r.points);
		assertEquals(SocialNetworkType.MSN, r.socialNetwork2Type);

		Account fresh = AccountMapper.parseAccount(new JSONObject("{}"));
		assertNull(fresh.fullName);
		assertNull(fresh.id);
		assertEquals(SocialNetworkType.NONE, fresh.socialNetwork0Type);
	}
}
