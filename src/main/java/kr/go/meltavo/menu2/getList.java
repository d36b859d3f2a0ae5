/*
 * Wraps a department name and icon by passing both to the GeneralListItem constructor.
 */
package kr.go.meltavo.menu2;

public class getList extends GeneralListItem
{
	int icon;
	String Division;
	
	getList(int _icon, String _division)
	{
		super(_icon,_division);
	}
}
