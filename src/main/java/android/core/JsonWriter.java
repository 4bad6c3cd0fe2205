package android.core;

import java.util.ArrayList;

/**
 * Builds JSON text in memory. Each open array or object keeps a JsonScope on a stack, and the
 * scope on top decides whether a comma goes before the next name or value.
 */
public class JsonWriter
{
	private final StringBuilder out = new StringBuilder();
	private final ArrayList<JsonScope> stack = new ArrayList<JsonScope>();

	public JsonWriter()
	{
		stack.add(JsonScope.EMPTY_DOCUMENT);
	}

	public JsonWriter beginArray()
	{
		return open(JsonScope.EMPTY_ARRAY, '[');
	}

	public JsonWriter endArray()
	{
		return close(JsonScope.EMPTY_ARRAY, JsonScope.NONEMPTY_ARRAY, ']');
	}

	public JsonWriter beginObject()
	{
		return open(JsonScope.EMPTY_OBJECT, '{');
	}

	public JsonWriter endObject()
	{
		return close(JsonScope.EMPTY_OBJECT, JsonScope.NONEMPTY_OBJECT, '}');
	}

	/**
	 * Only valid directly inside an object; the next call must write the value.
	 */
	public JsonWriter name(String name)
	{
		if (name == null)
		{
			throw new NullPointerException("name == null");
		}
		JsonScope scope = peek();
		if (scope == JsonScope.NONEMPTY_OBJECT)
		{
			out.append(',');
		}
		else if (scope != JsonScope.EMPTY_OBJECT)
		{
			throw new IllegalStateException("Nesting problem");
		}
		replaceTop(JsonScope.DANGLING_NAME);
		string(name);
		out.append(':');
		return this;
	}

	/**
	 * A null string is written as JSON null.
	 */
	public JsonWriter value(String value)
	{
		if (value == null)
		{
			return nullValue();
		}
		beforeValue();
		string(value);
		return this;
	}

	public JsonWriter value(long value)
	{
		beforeValue();
		out.append(value);
		return this;
	}

	/**
	 * A Guid goes out as its 32-digit string; a null Guid as JSON null.
	 */
	public JsonWriter value(Guid value)
	{
		return value(value == null ? null : value.toString());
	}

	public String toJson()
	{
		return out.toString();
	}

	private JsonWriter nullValue()
	{
		beforeValue();
		out.append("null");
		return this;
	}

	private JsonWriter open(JsonScope empty, char bracket)
	{
		beforeValue();
		stack.add(empty);
		out.append(bracket);
		return this;
	}

	private JsonWriter close(JsonScope empty, JsonScope nonempty, char bracket)
	{
		JsonScope scope = peek();
		if (scope != empty && scope != nonempty)
		{
			throw new IllegalStateException("Nesting problem");
		}
		stack.remove(stack.size() - 1);
		out.append(bracket);
		return this;
	}

	private JsonScope peek()
	{
		return stack.get(stack.size() - 1);
	}

	private void replaceTop(JsonScope scope)
	{
		stack.set(stack.size() - 1, scope);
	}

	/**
	 * Moves the enclosing scope on before a value: the document takes one value only, array
	 * elements after the first get a comma, and a dangling name gets its value.
	 */
	private void beforeValue()
	{
		switch (peek())
		{
			case EMPTY_DOCUMENT:
				replaceTop(JsonScope.NONEMPTY_DOCUMENT);
				break;
			case EMPTY_ARRAY:
				replaceTop(JsonScope.NONEMPTY_ARRAY);
				break;
			case NONEMPTY_ARRAY:
				out.append(',');
				break;
			case DANGLING_NAME:
				replaceTop(JsonScope.NONEMPTY_OBJECT);
				break;
			case NONEMPTY_DOCUMENT:
				throw new IllegalStateException("JSON must have only one top-level value.");
			default:
				throw new IllegalStateException("Nesting problem");
		}
	}

	/**
	 * Quotes the text and escapes quotes, backslashes, control characters and the two line
	 * separators JavaScript does not accept inside a string.
	 */
	private void string(String value)
	{
		out.append('"');
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			switch (c)
			{
				case '"':
				case '\\':
					out.append('\\').append(c);
					break;
				case '\t':
					out.append("\\t");
					break;
				case '\b':
					out.append("\\b");
					break;
				case '\n':
					out.append("\\n");
					break;
				case '\r':
					out.append("\\r");
					break;
				case '\f':
					out.append("\\f");
					break;
				case '\u2028':
				case '\u2029':
					out.append(String.format("\\u%04x", (int) c));
					break;
				default:
					if (c < 0x20)
					{
						out.append(String.format("\\u%04x", (int) c));
					}
					else
					{
						out.append(c);
					}
					break;
			}
		}
		out.append('"');
	}
}
