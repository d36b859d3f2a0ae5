/*
 * Holds one directory entry: an icon resource id plus name, division, phone number, department,
 * position and duties strings. The fields are package-private and mutable, so NameList reads them
 * directly, and sortInitialArraylistByNum rewrites TelNo in place.
 */
package kr.go.meltavo.menu1;

/**************************************
 * 일반리스트용 ListItem
 **************************************/
class GeneralListItem{

	/*************************
	 * 멤버변수
	 ************************/
	int icon;
	String Name;
	String Division;
	String TelNo;
	String DeptName;
	String Position;
	String Affairs;

	/****************************
	 * 생성자
	 ***************************/

	GeneralListItem(int _icon, String _name, String _division, 
			String _telno, String _deptname, String _position, String _affairs) {
		icon = _icon;
		Name = _name;
		Division = _division;
		TelNo = _telno;
		DeptName = _deptname;
		Position = _position;
		Affairs = _affairs;
	}

	/** The name, which the index bar compares with its initials. */
	@Override
	public String toString() {
		return Name;
	}
}
