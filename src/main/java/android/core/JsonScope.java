/*
 * Enumerates nesting states of a JSON document, from empty array to closed.
 */
package android.core;

enum JsonScope
{
	EMPTY_ARRAY,
	NONEMPTY_ARRAY,
	EMPTY_OBJECT,
	DANGLING_NAME,
	NONEMPTY_OBJECT,
	EMPTY_DOCUMENT,
	NONEMPTY_DOCUMENT,
	CLOSED
}
