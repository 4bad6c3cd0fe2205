/*
 * Checks that one chained JsonWriter builds compact JSON for nested and empty arrays and objects,
 * null strings and null Guids written as null, Guids as quoted text, and quotes, backslashes and
 * newlines escaped.
 */
package android.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class JsonWriterTest {

	@Test
	public void writesNestedArraysNullStringsAndGuids() {
		String id = "b1000000000000000000000000000013";
		JsonWriter w = new JsonWriter();
		w.beginObject().name("a").beginArray().beginArray().value(1).value("x").endArray()
				.beginArray().endArray().beginObject().endObject().value((String) null).endArray();
		w.name("g").value(Guid.parse(id)).name("n").value((Guid) null).name("s").value("q\"\\\n").endObject();
		assertEquals("{\"a\":[[1,\"x\"],[],{},null],\"g\":\"" + id + "\",\"n\":null,\"s\":\"q\\\"\\\\\\n\"}", w.toJson());
	}
}
