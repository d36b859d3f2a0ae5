/*
 * Passes an icon plus name, division, telno, deptname, position and affairs strings, in that
 * order, to the GeneralListItem2 constructor.
 */
package kr.go.meltavo.menu2;

public class getList2 extends GeneralListItem2
{
	int icon;
	String Division;
	String DeptName;
	String TelNo;
	String Name;
	String Position;
	String Affairs;
	
	getList2(int _icon, String _name, String _division, String _telno, String _deptname, String _position, String _affairs)
	{
		super(_icon,_name,_division,_telno,_deptname,_position,_affairs);
	}
}
