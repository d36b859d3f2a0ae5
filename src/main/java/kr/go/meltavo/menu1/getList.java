/*
 * A GeneralListItem subclass that DomParser builds. Its constructor fills the parent's fields; the
 * same-named fields declared here hide them and stay unset.
 */
package kr.go.meltavo.menu1;

public class getList extends GeneralListItem{
	int icon;
	String Name;
	String Division;
	String TelNo;
	String DeptName;
	String Position;
	String Affairs;

	getList(int _icon, String _name, String _division, 
			String _telno, String _deptname, String _position, String _affairs) {
		super(_icon, _name, _division, _telno, _deptname, _position, _affairs);
	}

}
