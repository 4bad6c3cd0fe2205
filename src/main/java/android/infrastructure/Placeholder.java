/*
 * Declares an empty final class with no fields or methods.
 */
package android.infrastructure;

public final class Placeholder
{
}
