/*
 * Holds fixed drawable ids. ic_launcher is the icon used for each notification shown.
 */
package android.infrastructure;

public final class IconResources
{
	public static final int ic_launcher = 2130837645;
	public static final int ic_action_search = 2130837644;
}
