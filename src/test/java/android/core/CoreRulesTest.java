/*
 * Robolectric-run checks of rules the core helpers keep: Guid parsing and printing, joining URLs
 * and paths with one separator, encoding a URL argument, and how ProductJsonParser maps a category
 * tree onto model objects.
 */
package android.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.catalog.json.ProductJsonParser;
import app.model.Favorite;
import app.model.Product;
import app.model.ProductTree;
import app.model.Resource;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

	@Test
	public void guidReadsHexDigitsInAnyCaseAndFormAndPrintsThemLowercase() {
		Guid g = Guid.parse("{0A1B2C3D-4E5F-6071-8293-A4B5C6D7E8F9}");
		assertEquals("0a1b2c3d4e5f60718293a4b5c6d7e8f9", g.toString());
		// An equal value and hash after a round trip let a Guid serve as a map key, which
		// p.properties.get relies on below.
		assertEquals(g, Guid.parse(g.toString()));
		assertEquals(g.hashCode(), Guid.parse(g.toString()).hashCode());
		try {
			Guid.parse("0a1b2c3d");
			assertTrue(false);
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void joinsKeepOneSeparatorAndUrlArgumentsAreEncoded() {
		assertEquals("http://h/a/b", UrlUtils.joinUrl("http://h/a/", "/b"));
		assertEquals("http://h/a/b", UrlUtils.joinUrl("http://h/a", "b"));
		// The argument becomes one path segment: its slash is encoded as %2F and its space as +.
		assertEquals("Apps/a%2Fb+c/Install", UrlUtils.formatUrl("Apps/{0}/Install", "a/b c"));
		String s = File.separator;
		assertEquals("d" + s + "f", FileUtils.joinPath("d" + s, s + "f"));
		assertEquals("d" + s + "f", FileUtils.joinPath("d", "f"));
	}

	@Test
	public void parserReadsTreeWithSubCategoriesProductsPropertiesAndRelations() throws Exception {
		String tree = "{SubCategories:[{Id:'" + id(2) + "',Logo:'" + id(3) + "',SubCategories:[{Id:'" + id(4)
				+ "'}],Products:[{Properties:[{PropertyId:'" + id(6) + "',StringValue:'poster'}],Relations:[{Id:'" + id(7)
				+ "',Values:[{Position:1},{Position:2,Information:'b'}]},{Id:'" + id(8) + "'}]}]}]}";
		ProductTree level = (ProductTree) ProductJsonParser.parseCategory(new JSONObject(tree)).children.get(0);
		// The level's productId comes from Logo, not from Id.
		assertEquals(id(3), level.productId.toString());
		assertEquals(id(4), ((ProductTree) level.children.get(0)).id.toString());
		Product p = (Product) level.products.get(0);
		assertEquals("poster", ((Resource) p.properties.get(Guid.parse(id(6)))).name);
		assertEquals(2, p.variants.size());
		Favorite second = (Favorite) p.variants.get(1);
		// Variants come from relation Values. The first relation's two values give two Favorites,
		// each carrying that relation's Id, with Position as count and Information as description;
		// the second relation has no Values and adds none.
		assertEquals(id(7) + " 2 b", second.id + " " + second.count + " " + second.description);
	}

	/**
	 * id(3) is 31 zeros then 3, the lowercase 32-digit form that Guid.toString prints.
	 */
	private static String id(int n) {
		return String.format("%032x", n);
	}
}
